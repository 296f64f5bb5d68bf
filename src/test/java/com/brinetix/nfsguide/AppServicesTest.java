/*
 * Each test launches the app and judges a service only by what the app hands it: the AdView in
 * adContainer and its request keywords, log lines under GoogleAnalyticsTracker and GraphApi, and
 * toasts. Keyword files come from a LocalServer, which is stopped in finally.
 */
package com.brinetix.nfsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.google.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ads, page-view tracking and Facebook share jobs, through their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

	/**
	 * Matches a substring against every message under the tag, so lines logged earlier in the test
	 * count too.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
		return false;
	}

	@Test
	public void adMobBannerIsShownInTheAdContainerWithTheKeywords() {
		AppRunner.launch();
		assertEquals(View.VISIBLE, BasicInfoApp.adContainer.getVisibility());
		AdView banner = (AdView) BasicInfoApp.adContainer.getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The default keywords include race.
		assertTrue(banner.getAdRequest().getKeywords().contains("race"));
	}

	/** The keywords of the banner the engine added last */
	private static java.util.Set<String> keywords() {
		return ((AdView) BasicInfoApp.adContainer.getChildAt(BasicInfoApp.adContainer.getChildCount() - 1)).getAdRequest().getKeywords();
	}

	@Test
	public void adKeywordsAreFetchedFromAUrlOrElseTheDefaults() throws Exception {
		LocalServer site = new LocalServer().serve("/keywords.txt", " Drift,Rally \n");
		try {
			AppRunner.launchAgain();
			BasicInfoApp.adAppKeywords = site.url + "/keywords.txt";
			BasicInfoApp.showAd();
			// " Drift,Rally \n" turns into {drift, rally}: the text is split on commas, trimmed
			// and lower-cased.
			assertEquals(new HashSet<String>(Arrays.asList("drift", "rally")), keywords());
			BasicInfoApp.adAppKeywords = site.url + "/missing.txt";
			// A file that cannot be fetched falls back to the defaults, which include race.
			BasicInfoApp.showAd();
			assertTrue(keywords().contains("race"));
		} finally {
			site.stop();
		}
	}

	@Test
	public void adsAreHiddenForPro() throws Exception {
		// The Pro flag is stored before launch, so the engine reads it on start-up.
		RuntimeEnvironment.getApplication().getSharedPreferences("nfsguideprefs", 0).edit().putBoolean("nfsguidepro", true).commit();
		AppRunner.launchAgain();
		// the engine's hiding thread looks every 2.5 seconds
		for (int i = 0; i < 40 && BasicInfoApp.adContainer.getVisibility() != View.GONE; i++) {
			// Up to 40 polls of 250 ms, 10 seconds in all, idling each time so that posted
			// visibility changes run.
			Thread.sleep(250);
			AppRunner.idle();
		}
		assertEquals(View.GONE, BasicInfoApp.adContainer.getVisibility());
	}

	@Test
	public void eachItemShownIsTrackedAsAPageView() {
		AppRunner.launch();
		// tracker-id is the tracker_id string that GuideActivity passes to addTracker, and each
		// page view is logged with its path.
		assertTrue(logged("GoogleAnalyticsTracker", "Page view /Home for tracker-id"));
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB2);
		assertTrue(logged("GoogleAnalyticsTracker", "Page view /Videos for tracker-id"));
	}

	@Test
	public void sharePageFacebookLinkSignsInAndPostsTheAppMessage() {
		AppRunner.launch();
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB4);
		assertEquals("file:/android_asset/share.html", shadowOf(BasicInfoApp.WEBVIEW).getLastLoadedUrl());
		WebViewClient client = shadowOf(BasicInfoApp.WEBVIEW).getWebViewClient();
		// The shareApp?Facebook link is consumed; the sign-in and the post finish only after the
		// looper idles.
		assertTrue(client.shouldOverrideUrlLoading(BasicInfoApp.WEBVIEW, "file:///android_asset/shareApp?Facebook"));
		AppRunner.idle();
		assertTrue(BasicInfoApp.easyFacebook.isLoggedIn());
		assertTrue(logged("GraphApi", "Checkout this Android Guide App"));
		assertEquals("Successfully posted to Facebook!", ShadowToast.getTextOfLatestToast());
	}
}
