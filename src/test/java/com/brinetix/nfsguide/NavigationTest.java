/*
 * Drives navigation the way a user would: it taps screen coordinates through AppRunner, sends
 * back-key events to the activity and calls the WebView client's callbacks by hand. It then checks
 * BasicInfoApp's static state: tab_state, ITEM_ACTIVE, SUBNAV_OFFSET and the URL the WebView last
 * loaded. The taps follow the screen layout: header at y=20, strip at y=60 and tab bar at
 * HEIGHT-10. Every test starts from launchAgain.
 */
package com.brinetix.nfsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.R;
import com.brinetix.basicinfoapp.item.TopMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Tabs, strip, header, back key and options menu, touched and pressed as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest {

	private static String loaded() {
		return shadowOf(BasicInfoApp.WEBVIEW).getLastLoadedUrl();
	}

	/** The WebView's callbacks once the page it was given has loaded */
	private static void pageFinished() {
		// Robolectric's WebView loads nothing, so this replays onPageFinished with the last loaded
		// URL to make the app record the page as finished.
		shadowOf(BasicInfoApp.WEBVIEW).getWebViewClient().onPageFinished(BasicInfoApp.WEBVIEW, loaded());
	}

	private static void back(GuideActivity activity) {
		// Only a down event is dispatched, so the back handling must act on ACTION_DOWN for these
		// tests to see it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.idle();
	}

	@Test
	public void tabBarHomeButtonAndStripItemsSwitchWhatIsShown() {
		AppRunner.launchAgain();
		// The left end of the tab bar selects TAB_TAB1, and x=300 at the right end selects
		// TAB_TAB5.
		AppRunner.tap(30, BasicInfoApp.HEIGHT - 10);
		assertEquals(BasicInfoApp.TAB_TAB1, BasicInfoApp.tab_state);
		assertEquals("file:/android_asset/guides.html", loaded());
		AppRunner.tap(300, BasicInfoApp.HEIGHT - 10);
		assertEquals(BasicInfoApp.TAB_TAB5, BasicInfoApp.tab_state);
		AppRunner.nextFrame();
		AppRunner.tap(20, 20);
		assertEquals(BasicInfoApp.TAB_HOME, BasicInfoApp.tab_state);

		// At (240,60) the home strip picks News. That both loads news.html and logs a tracker line
		// containing "/News".
		AppRunner.tap(240, 60);
		assertEquals("News", BasicInfoApp.ITEM_ACTIVE.getName());
		assertEquals("file:/android_asset/news.html", loaded());
		boolean tracked = false;
		// The |= means any one matching log line is enough.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) tracked |= item.msg.contains("/News");
		assertTrue(tracked);
	}

	@Test
	public void aStripWiderThanTheScreenScrollsWhenDragged() {
		AppRunner.launchAgain();
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB1);
		assertFalse(BasicInfoApp.SUBNAV_ACTIVE_LOCK);
		AppRunner.drag(250, -150, 60);
		for (int i = 0; i < 5; i++) AppRunner.nextFrame();
		// The offset is read after five frames and must have moved past -10.
		assertTrue(BasicInfoApp.SUBNAV_OFFSET < -10);
	}

	@Test
	public void aHomeStripThatFitsDoesNotMoveWhenDragged() {
		AppRunner.launchAgain();
		// the second extra tab's lock slot, which home's was once read from, says "scrolls"
		BasicInfoApp.SUBNAV_LOCK[7] = false;
		BasicInfoApp.switchTab(BasicInfoApp.TAB_HOME);
		AppRunner.drag(100, 150, 60);
		AppRunner.nextFrame();
		// The offset must stay exactly 0.
		assertEquals(0, BasicInfoApp.SUBNAV_OFFSET);
	}

	@Test
	public void withTheStripScrolledTheHeaderLeftThirdStillGoesHome() {
		AppRunner.launchAgain();
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB1);
		AppRunner.nextFrame();
		// Setting the offset directly simulates a scrolled strip. The header tap at x=20 must
		// still go home, so the header's hit test does not shift with the strip.
		BasicInfoApp.SUBNAV_OFFSET = -100;
		AppRunner.tap(20, 20);
		assertEquals(BasicInfoApp.TAB_HOME, BasicInfoApp.tab_state);
	}

	@Test
	public void headerRefreshesScrollsToTopAndOpensTheOptions() {
		AppRunner.launchAgain();
		AppRunner.nextFrame();
		// The right third clears the cache and reloads exactly once, the centre scrolls the page
		// to the top, and the left third on the home tab opens the Go Pro dialog on the next
		// frame.
		AppRunner.tap(300, 20);
		assertTrue(shadowOf(BasicInfoApp.WEBVIEW).wasClearCacheCalled());
		assertEquals(1, shadowOf(BasicInfoApp.WEBVIEW).getReloadInvocations());

		BasicInfoApp.WEBVIEW.scrollTo(0, 300);
		AppRunner.tap(160, 20);
		assertEquals(0, BasicInfoApp.WEBVIEW.getScrollY());

		AppRunner.tap(20, 20);
		assertEquals("Go Pro", shadowOf((AlertDialog) AppRunner.nextFrame()).getTitle());
	}

	@Test
	public void onAnItemWithoutHomeTheHeaderLeftThirdOpensTheOptions() {
		AppRunner.launchAgain();
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB1);
		AppRunner.nextFrame();
		// an item the app added without a home button, picked as a strip tap picks it
		BasicInfoApp.ITEM_ACTIVE = new TopMenuItem("Settings", "about.html", true, false, 0xffffffff, false);
		BasicInfoApp.app.switchState(BasicInfoApp.ITEM_ACTIVE);
		AppRunner.tap(20, 20);
		// The tab stays TAB_TAB1; the tap opens the options instead of going home.
		assertEquals(BasicInfoApp.TAB_TAB1, BasicInfoApp.tab_state);
		assertEquals("Go Pro", shadowOf((AlertDialog) AppRunner.nextFrame()).getTitle());
	}

	@Test
	public void backKeyStepsBackThroughPagesAndTabsThenFinishes() {
		GuideActivity activity = AppRunner.launchAgain();
		WebViewClient client = shadowOf(BasicInfoApp.WEBVIEW).getWebViewClient();
		client.onPageFinished(BasicInfoApp.WEBVIEW, "file:///android_asset/home.html");
		// With two pages recorded, the first back returns to home.html instead of leaving.
		client.onPageFinished(BasicInfoApp.WEBVIEW, "http://example.com/deeper.html");
		back(activity);
		pageFinished();
		assertEquals("file:/android_asset/home.html", loaded());
		assertFalse(activity.isFinishing());

		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB1);
		BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB2);
		pageFinished();
		back(activity);
		// Trace: TAB1 then TAB2, back gives TAB1, back again gives HOME, and a back at home
		// finishes the activity.
		assertEquals(BasicInfoApp.TAB_TAB1, BasicInfoApp.tab_state);
		pageFinished();
		back(activity);
		assertEquals(BasicInfoApp.TAB_HOME, BasicInfoApp.tab_state);
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFromAHomeStripItemGoesHomeAtTheFirstPress() {
		GuideActivity activity = AppRunner.launchAgain();
		AppRunner.tap(240, 60);
		assertEquals("News", BasicInfoApp.ITEM_ACTIVE.getName());
		back(activity);
		assertEquals(BasicInfoApp.TAB_HOME, BasicInfoApp.tab_state);
		assertEquals("Home", BasicInfoApp.ITEM_ACTIVE.getName());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuQuitFinishes() {
		GuideActivity activity = AppRunner.launchAgain();
		shadowOf(activity).clickMenuItem(R.id.menuquit);
		assertTrue(activity.isFinishing());
	}
}
