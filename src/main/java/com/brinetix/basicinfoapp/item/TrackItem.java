/*
 * A plain holder read through getters; the no-argument form gives an empty url and title and a
 * length of 0.
 */
package com.brinetix.basicinfoapp.item;

/**
 * One audio track for the audio player: where it streams from, its title and its length in
 * seconds.
 */
public class TrackItem {

	private String url;
	private String title;
	private int length;

	public TrackItem() {
		this("", "", 0);
	}

	public TrackItem(String url, String title, int length) {
		this.url = url;
		this.title = title;
		this.length = length;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public int getLength() {
		return length;
	}
}
