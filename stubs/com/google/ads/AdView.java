package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;

/**
 * STAND-IN for the old Google ads SDK's AdMob banner (com.google.ads.AdView). There is no ad
 * server: the view shows a plain placeholder banner, a solid box with the word "Ad", and every
 * loadAd is answered with onReceiveAd.
 */
public class AdView extends View implements Ad {

	private final AdSize size;
	private AdListener listener;
	private AdRequest request;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		// Answers at once, before loadAd returns, where the SDK would first fetch an ad over the
		// network.
		if (listener != null) listener.onReceiveAd(this);
	}

	public AdRequest getAdRequest() {
		return request;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size.width, size.height);
	}

	@Override
	protected void onDraw(Canvas c) {
		Placeholder.draw(c, getWidth(), getHeight());
	}
}
