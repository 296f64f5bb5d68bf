package com.google.ads;

/**
 * STAND-IN for the old Google ads SDK (com.google.ads): the settings of an AdSense request. There
 * is no ad server to send them to, so the chained setters only hand the spec back.
 */
public class AdSenseSpec {

	/** What kind of ads to show */
	public enum AdType {
		TEXT_IMAGE
	}

	/**
	 * The id is dropped, where the SDK's spec would carry it into the ad request.
	 */
	public AdSenseSpec(String companyId) {
	}

	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		return this;
	}
}
