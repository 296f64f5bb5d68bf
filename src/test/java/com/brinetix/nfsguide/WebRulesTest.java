/*
 * Calls the WebView client's shouldOverrideUrlLoading, onReceivedError and onPageFinished
 * directly, as a real WebView would. It checks what follows: an intent the activity started, the
 * URL the WebView was told to load, or fields of BasicInfoApp. follow asserts that the client kept
 * the link and returns the next started intent, so each call consumes one started activity. The
 * share test runs a LocalServer for the article and a StandInServer named tinyUrl, and stops both
 * in finally.
 */
package com.brinetix.nfsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.R;
import com.brinetix.basicinfoapp.item.TopMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * What the page WebView does with the links it is asked to follow, and with the pages it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

	private static WebView web() {
		return BasicInfoApp.WEBVIEW;
	}

	private static WebViewClient client() {
		return shadowOf(web()).getWebViewClient();
	}

	private static Intent follow(GuideActivity activity, String url) {
		// True means the app took the link itself instead of letting the WebView load it.
		assertTrue(client().shouldOverrideUrlLoading(web(), url));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void videoAndMarketLinksOpenOtherApps() {
		GuideActivity activity = AppRunner.launchAgain();
		Intent video = follow(activity, "http://www.youtube.com/watch?v=abc");
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=abc", video.getDataString());
		assertEquals("market://details?id=com.example.game", follow(activity, "https://market.android.com/details?id=com.example.game").getDataString());
		assertEquals("market://search?q=racing", follow(activity, "market://search?q=racing").getDataString());
	}

	@Test
	public void aSecureItemUrlIsLoadedFromTheWebNotTheAssets() {
		AppRunner.launchAgain();
		BasicInfoApp.ITEM_ACTIVE = new TopMenuItem("Secure", "https://example.com/page.html");
		BasicInfoApp.app.switchState(BasicInfoApp.ITEM_ACTIVE);
		// The secure URL is loaded from the web with platform=android and a UDID appended as query
		// parameters.
		assertTrue(shadowOf(web()).getLastLoadedUrl().startsWith("https://example.com/page.html?platform=android&UDID="));
	}

	@Test
	public void anArticlePageFillsTheShareFieldsAndItsShareButtonOffersFourWays() throws Exception {
		StandInServer tinyUrl = StandInServer.start();
		LocalServer site = new LocalServer().serve("/news-article.php",
			"<html><div class=\"news-title\">Lap record falls</div><div class=\"news-date\">today</div></html>");
		try {
			GuideActivity activity = AppRunner.launchAgain();
			String article = site.url + "/news-article.php?link=http://example.com/story1&from=home";
			// False lets the WebView load the article while the share fields are filled in. The
			// loop waits up to 5 s for shareItemEnabled.
			assertFalse(client().shouldOverrideUrlLoading(web(), article));
			for (int i = 0; i < 100 && !BasicInfoApp.shareItemEnabled; i++) Thread.sleep(50);
			assertEquals("Lap record falls", BasicInfoApp.shareItemTitle);
			// The link parameter's value, up to the next "&", becomes the share URL.
			assertEquals("http://example.com/story1", BasicInfoApp.shareItemUrl);
			assertTrue(BasicInfoApp.shareItemTinyUrl.startsWith("http://tinyurl.com/"));

			// The footer tap at x=270 opens the Share Article dialog.
			AppRunner.tap(270, BasicInfoApp.footerPos + 10);
			Dialog share = ShadowDialog.getLatestDialog();
			assertEquals("Share Article", shadowOf(share).getTitle());
			for (int id : new int[] { R.id.button_facebook, R.id.button_twitter, R.id.button_cancel }) assertTrue(share.findViewById(id).isShown());
			((Button) share.findViewById(R.id.button_email)).performClick();
			// The email button starts a chooser that carries the mail intent as EXTRA_INTENT.
			Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("Lap record falls", mail.getStringExtra(Intent.EXTRA_SUBJECT));
			assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Full article here " + BasicInfoApp.shareItemTinyUrl));
		} finally {
			site.stop();
			tinyUrl.stop();
		}
	}

	@Test
	public void shareAppEmailOpensTheMailChooserWithTheAppMessage() {
		GuideActivity activity = AppRunner.launchAgain();
		Intent chooser = follow(activity, "file:///android_asset/shareApp?Email");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Check out this Android Guide App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("I thought you might like this Android Guide App"));
	}

	@Test
	public void goTabsOpensTheExtraTabWithTheFid() {
		AppRunner.launchAgain();
		// goTabs(MatchTabs,123) in the link switches to TAB_TABADDITIONAL and passes 123 as fid to
		// match.html.
		assertTrue(client().shouldOverrideUrlLoading(web(), "http://www.boximocommandapp.php/?goTabs(MatchTabs,123)"));
		assertEquals(BasicInfoApp.TAB_TABADDITIONAL, BasicInfoApp.tab_state);
		assertEquals("file:/android_asset/match.html?fid=123", shadowOf(web()).getLastLoadedUrl());
	}

	@Test
	public void loadErrorsAndPremiumItemsShowTheBundledPages() {
		AppRunner.launchAgain();
		// A load error replaces the page with error404.html. TAB_TAB3 shows upsell.html when the
		// user is not pro.
		client().onReceivedError(web(), WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://example.com/");
		assertEquals("file:///android_asset/error404.html", shadowOf(web()).getLastLoadedUrl());
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB3);
		assertEquals("file:///android_asset/upsell.html", shadowOf(web()).getLastLoadedUrl());
	}

	@Test
	public void theRootPageTurnsZoomOffAndADeeperPageOn() {
		AppRunner.launchAgain();
		// The root page turns zoom off. A page outside the assets turns it on and sets goneDeeper.
		client().onPageFinished(web(), "file:///android_asset/home.html");
		assertFalse(web().getSettings().supportZoom());
		client().onPageFinished(web(), "http://example.com/deeper.html");
		assertTrue(web().getSettings().supportZoom());
		assertTrue(BasicInfoApp.goneDeeper);
	}
}
