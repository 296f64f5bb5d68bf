package com.google.ads;

/**
 * STAND-IN for the old Google ads SDK (com.google.ads): the settings of an AdSense request.
 */
public class AdSenseSpec {

	/** What kind of ads to show */
	public enum AdType {
		TEXT_IMAGE
	}

	private final String companyId;
	private String companyName;
	private String appName;
	private String keywords;
	private String channel;
	private AdType adType;
	private boolean adTestEnabled;

	public AdSenseSpec(String companyId) {
		this.companyId = companyId;
	}

	public AdSenseSpec setCompanyName(String companyName) {
		this.companyName = companyName;
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		this.appName = appName;
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		this.adType = adType;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean adTestEnabled) {
		this.adTestEnabled = adTestEnabled;
		return this;
	}
}
