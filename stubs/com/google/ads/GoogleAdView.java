package com.google.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * STAND-IN for the old Google ads SDK's AdSense view (com.google.ads.GoogleAdView). There is no
 * ad server: the view shows a plain placeholder banner, a solid box with the word "Ad".
 */
public class GoogleAdView extends View {

	public GoogleAdView(Context context) {
		super(context);
	}

	/**
	 * The spec is ignored and only the placeholder is redrawn, where the SDK would request ads
	 * with it.
	 */
	public void showAds(AdSenseSpec spec) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(AdSize.BANNER.width, AdSize.BANNER.height);
	}

	@Override
	protected void onDraw(Canvas c) {
		Placeholder.draw(c, getWidth(), getHeight());
	}
}
