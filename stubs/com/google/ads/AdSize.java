package com.google.ads;

/**
 * STAND-IN for the old Google ads SDK (com.google.ads): the size of a banner.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
