/*
 * Holds one purchasable page from the server's list: its display name, its pageref key, and the
 * last result of checkSubscription.
 */
package com.brinetix.boximo;

public class BoximoPageItem {

	private String name;
	private String pageref;
	private boolean subscribed;
	/**
	 * Set to -1 by the two-argument constructor and left at 0 by the no-argument one.
	 */
	private long lastChecked;
	
	public BoximoPageItem() {
		setName("");
		setPageref("");
		// Subscription status starts false until checkSubscription sets it.
		subscribed = false;
	}
	
	public BoximoPageItem(String n, String p) {
		setPageref(p);
		setName(n);
		setSubscribed(false);
		setLastChecked(-1);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPageref() {
		return pageref;
	}

	public void setPageref(String pageref) {
		this.pageref = pageref;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public long getLastChecked() {
		return lastChecked;
	}

	public void setLastChecked(long lastChecked) {
		this.lastChecked = lastChecked;
	}
	
}
