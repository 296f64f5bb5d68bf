package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for Google Analytics for Android (GoogleAnalyticsTracker), which no registry serves.
 * There is no analytics server: each page view is written to the log, under the tag
 * "GoogleAnalyticsTracker", with the account it was tracked for.
 */
public class GoogleAnalyticsTracker {

	public static final String TAG = "GoogleAnalyticsTracker";

	private static GoogleAnalyticsTracker instance;

	private String accountId;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
		Log.i(TAG, "Tracking started for " + accountId + ", dispatch every " + dispatchPeriod + " s");
	}

	public void trackPageView(String page) {
		// Only logged: nothing is queued or dispatched as the real tracker does, and before
		// start() the account shows as null.
		Log.i(TAG, "Page view " + page + " for " + accountId);
	}
}
