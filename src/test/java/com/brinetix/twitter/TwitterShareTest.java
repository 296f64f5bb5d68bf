/*
 * Runs the Twitter share against StandIn's server with the test playing the browser: the share
 * link handed to the WebView's client must start a VIEW intent to the authorize page,
 * followAsTheBrowser takes that page's redirect, and the bai callback comes back through
 * newIntent. After AppRunner.idle() the test reads the latest toast, the server's recorded
 * statuses and the kept tokens. The other tests expect the same failure toast and no status
 * posted.
 */
package com.brinetix.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.nfsguide.AppRunner;
import com.brinetix.nfsguide.GuideActivity;
import com.brinetix.nfsguide.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Twitter share: sign-in round trip through the browser and the bai://nfsguide callback, and
 * the tweet, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {

	/**
	 * As a JUnit rule it is applied around every test, and its server field is where the tests
	 * read the recorded statuses and call stop().
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/** The browser opens the sign-in page and is sent back to the callback */
	private static Uri followAsTheBrowser(Uri page) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(page.toString()).openConnection();
		// Redirects are not followed, so the 302 itself can be asserted and its Location, the
		// app's bai callback, is returned instead of opened.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return Uri.parse(c.getHeaderField("Location"));
	}

	@Test
	public void sharePageTwitterLinkSignsInThroughTheBrowserAndTweets() throws Exception {
		GuideActivity activity = AppRunner.launchAgain();
		// Only the shape of the link is checked, since its code is whatever the server's
		// api-create.php issued.
		assertTrue(BasicInfoApp.shareAppTwitter.matches("Checkout this Android Guide App - http://tinyurl.com/\\w+ #android"));
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB4);
		WebViewClient client = shadowOf(BasicInfoApp.WEBVIEW).getWebViewClient();
		// True means the client took the link over instead of letting the WebView load it; what
		// the app did about it is the browser intent read next.
		assertTrue(client.shouldOverrideUrlLoading(BasicInfoApp.WEBVIEW, "file:///android_asset/shareApp?Twitter"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("https://twitter.com/oauth/authorize?oauth_token="));

		Uri callback = followAsTheBrowser(browser.getData());
		assertEquals("bai", callback.getScheme());
		AppRunner.controller.newIntent(new Intent(Intent.ACTION_VIEW, callback));
		AppRunner.idle();
		assertEquals("Successfully tweeted.", ShadowToast.getTextOfLatestToast());
		assertEquals(BasicInfoApp.shareAppTwitter, standIn.server.statuses.get(standIn.server.statuses.size() - 1));
		// The access token and secret are kept under sharetk and sharets, the same keys the last
		// test plants by hand.
		assertEquals(TwitterAPI.accessToken, BasicInfoApp.prefs.getString("sharetk", ""));
		assertEquals(TwitterAPI.accessSecret, BasicInfoApp.prefs.getString("sharets", ""));
	}

	@Test
	public void aDeniedSignInOrAnUnreachableTwitterIsReported() {
		GuideActivity activity = AppRunner.launchAgain();
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB4);
		WebViewClient client = shadowOf(BasicInfoApp.WEBVIEW).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(BasicInfoApp.WEBVIEW, "file:///android_asset/shareApp?Twitter"));
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://twitter.com/oauth/authorize"));
		// the user refuses, and the browser comes back without a verifier
		AppRunner.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bai://nfsguide?denied=abc")));
		AppRunner.idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Unable to tweet just now.", ShadowToast.getTextOfLatestToast());

		standIn.server.stop();
		assertTrue(client.shouldOverrideUrlLoading(BasicInfoApp.WEBVIEW, "file:///android_asset/shareApp?Twitter"));
		AppRunner.idle();
		// With the server stopped the request token can't be fetched, so no browser is started and
		// only a second failure toast is added.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Unable to tweet just now.", ShadowToast.getTextOfLatestToast());
		assertTrue(standIn.server.statuses.isEmpty());
	}

	@Test
	public void keptTokensTheServerNeverIssuedCannotTweet() {
		// Written before launchAgain so the app starts with them; the server accepts a status only
		// with an access token it issued itself, so this post is answered 401.
		RuntimeEnvironment.getApplication().getSharedPreferences("nfsguideprefs", 0).edit()
			.putString("sharetk", "made-up-token").putString("sharets", "made-up-secret").commit();
		AppRunner.launchAgain();
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB4);
		assertTrue(shadowOf(BasicInfoApp.WEBVIEW).getWebViewClient().shouldOverrideUrlLoading(BasicInfoApp.WEBVIEW, "file:///android_asset/shareApp?Twitter"));
		AppRunner.idle();
		assertEquals("Unable to tweet just now.", ShadowToast.getTextOfLatestToast());
		assertTrue(standIn.server.statuses.isEmpty());
	}
}
