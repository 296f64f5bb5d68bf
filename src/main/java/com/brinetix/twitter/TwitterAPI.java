/*
 * Signs in to Twitter with OAuth through signpost and posts status updates through twitter4j,
 * keeping all state in static fields shared by every caller. init must run first: it stores the
 * activity and app credentials, builds the consumer and provider, and reuses saved access keys if
 * both are given. Without keys, getOAuth fetches a request token and opens the authorize page in a
 * browser. When the activity comes back, onResume trades the callback's verifier for access keys.
 * It can then post a pending message. toast reports each outcome on the UI thread.
 */
package com.brinetix.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class TwitterAPI {

	public static boolean canTweet;
	public static Activity activity;
	public static String appKey;
	public static String appSecret;
	public static String accessToken;
	public static String accessSecret;
	public static String requestToken;
	public static String requestSecret;
	public static String callbackUrl;

	public static CommonsHttpOAuthConsumer twitterConsumer;
	public static CommonsHttpOAuthProvider twitterProvider;

	public static Twitter twitter;

	/**
	 * The secret comes before the key in this parameter list.
	 */
	public static void init(
		Activity activity,
		String appSecret,
		String appKey,
		String callbackUrl,
		String accessToken,
		String accessSecret) {

		TwitterAPI.activity = activity;
		TwitterAPI.appSecret = appSecret;
		TwitterAPI.appKey = appKey;
		TwitterAPI.callbackUrl = callbackUrl;

		twitterConsumer = new CommonsHttpOAuthConsumer(appKey, appSecret);
		twitterProvider = new CommonsHttpOAuthProvider("https://twitter.com/oauth/request_token",
			"https://twitter.com/oauth/access_token", "https://twitter.com/oauth/authorize");
		canTweet = false;

		// Use previously stored access keys, if any
		if (accessToken != null && accessSecret != null)
			setAccessKeys(accessToken, accessSecret);

	}

	public static void setAccessKeys(String accessToken, String accessSecret) {

		// Keys of length 0 or 1 are ignored, and canTweet stays false.
		if (accessToken.length() > 1 && accessSecret.length() > 1) {
			TwitterAPI.accessToken = accessToken;
			TwitterAPI.accessSecret = accessSecret;

			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(appKey, appSecret);

			AccessToken to = new AccessToken(accessToken, accessSecret);
			twitter.setOAuthAccessToken(to);

			canTweet = true;
		}

	}

	/**
	 * The request token and secret are saved in static fields so onResume can finish the exchange
	 * later.
	 */
	public static void getOAuth() {
		try {
			String authUrl = twitterProvider.retrieveRequestToken(twitterConsumer, callbackUrl);
			requestToken = twitterConsumer.getToken();
			requestSecret = twitterConsumer.getTokenSecret();

			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
		} catch (Exception e) {
			e.printStackTrace();
			toast("Unable to tweet just now.");
		}
	}

	public static void onResume(Uri urlData, String publishMessage) {
		// Only URIs that start with callbackUrl are handled; any other resume does nothing.
		if (urlData != null && urlData.toString().startsWith(callbackUrl)) {
			String verifier = urlData.getQueryParameter("oauth_verifier");
			try {
				// A fresh consumer is loaded with the saved request pair, so the exchange uses the
				// token that getOAuth obtained.
				twitterConsumer = new CommonsHttpOAuthConsumer(appKey, appSecret);
				twitterConsumer.setTokenWithSecret(requestToken, requestSecret);

				twitterProvider.retrieveAccessToken(twitterConsumer, verifier);
				setAccessKeys(twitterConsumer.getToken(), twitterConsumer.getTokenSecret());

				if (publishMessage != null)
					tweet(publishMessage);

			} catch (Exception e) {
				e.printStackTrace();
				toast("Unable to tweet just now.");
			}
		}
	}

	/**
	 * This needs twitter, which only setAccessKeys creates.
	 */
	public static void tweet(String message) {
		try {
			twitter.updateStatus(message);
			toast("Successfully tweeted.");
		} catch (TwitterException e) {
			// When the error message contains "-1", the post is retried once; a second failure
			// only shows a toast.
			if (e.getMessage().indexOf("-1") > -1) {
				try {
					twitter.updateStatus(message);
					toast("Successfully tweeted.");
				} catch (TwitterException e2) {
					toast("Unable to tweet just now.");
				}
			} else {
				toast("Unable to tweet just now.");
				e.printStackTrace();
			}
		}
	}

	public static void toast(final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Looper.prepare throws if the thread already has a looper, and that exception
					// is swallowed here.
					Looper.prepare();
				} catch (Exception e) {
					// its already been prepared
				}
				try {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// something wrong with activity
				}
			}
		});
	}

}
