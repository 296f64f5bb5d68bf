package com.google.ads;

/**
 * STAND-IN for the old Google ads SDK (com.google.ads): the callbacks of an ad's life.
 */
public interface AdListener {
	public void onDismissScreen(Ad ad);

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	public void onLeaveApplication(Ad ad);

	public void onPresentScreen(Ad ad);

	public void onReceiveAd(Ad ad);
}
