package com.google.ads;

import java.util.Set;

/**
 * STAND-IN for the old Google ads SDK (com.google.ads): what an ad is asked for with.
 */
public class AdRequest {

	/** Why no ad came */
	public enum ErrorCode {
		/**
		 * Only NO_FILL exists here; the SDK also names other failures.
		 */
		NO_FILL
	}

	private Set<String> keywords;

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}

	public Set<String> getKeywords() {
		return keywords;
	}
}
