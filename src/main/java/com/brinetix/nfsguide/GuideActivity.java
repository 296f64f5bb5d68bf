/*
 * The activity builds the screen for a static engine: onCreate only starts BasicInfoApp, passing
 * this activity as both the context and the BasicInfoAppInterface callback. init stores the
 * layout's views and all the frame and button images in static fields of BasicInfoApp. It then
 * runs the three spec parsers in turn, normalises the tabs, sets up the ticker, sharing, market,
 * tracker and ads, and calls go() last. After that the activity mostly forwards events: the back
 * key, the menu entries, the Twitter redirect and the Facebook login all go to the engine.
 */
package com.brinetix.nfsguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.BasicInfoAppInterface;
import com.brinetix.basicinfoapp.BasicInfoAppView;
import com.brinetix.basicinfoapp.R;
import com.brinetix.basicinfoapp.item.ImageItem;
import com.brinetix.basicinfoapp.item.TopMenuItem;
import com.brinetix.basicinfoapp.xml.ExtraTabsParser;
import com.brinetix.basicinfoapp.xml.GuiSpecParser;
import com.brinetix.basicinfoapp.xml.TabSpecParser;
import com.brinetix.nfsguide.market.Market;
import com.brinetix.twitter.TwitterAPI;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;

/**
 * The app's one activity: starts the BasicInfoApp engine, hands it the screen, and passes it the
 * back key, the options menu and the Twitter and Facebook sign-in answers.
 */
public class GuideActivity extends Activity implements BasicInfoAppInterface, LoginListener {

	/** Twitter consumer key and secret: placeholders for the app's own */
	private static final String TWITTER_KEY = "twitter-consumer-key";
	private static final String TWITTER_SECRET = "twitter-consumer-secret";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing else happens here; the screen is built in init, not in onCreate.
		BasicInfoApp.init(this, this, "nfsguide", false);
	}

	/**
	 * Called back by BasicInfoApp.init: builds the screen, the images and the tabs, then starts.
	 */
	public void init() {
		// The layout must be set first, or the findViewById calls below would return null.
		setContentView(R.layout.main);
		// Each container and widget goes into a static field of BasicInfoApp, so the engine
		// reaches them without a reference to this activity.
		BasicInfoApp.main = (RelativeLayout) findViewById(R.id.mainbit);
		BasicInfoApp.left = (RelativeLayout) findViewById(R.id.leftbit);
		BasicInfoApp.right = (RelativeLayout) findViewById(R.id.rightbit);
		BasicInfoApp.top = (RelativeLayout) findViewById(R.id.topbit);
		BasicInfoApp.bottom = (RelativeLayout) findViewById(R.id.bottombit);
		BasicInfoApp.adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		BasicInfoApp.galleryContainer = (RelativeLayout) findViewById(R.id.gallerycontainer);
		BasicInfoApp.gallery = (Gallery) findViewById(R.id.gallery);
		BasicInfoApp.WEBVIEW_CONTAINER = (RelativeLayout) findViewById(R.id.webcontainer);
		BasicInfoApp.WEBVIEW = (WebView) findViewById(R.id.web);
		// The view is drawn over the rest of the main column, as its last child
		BasicInfoApp.mainView = (BasicInfoAppView) BasicInfoApp.main.getChildAt(BasicInfoApp.main.getChildCount() - 1);

		// Images with small and large drawables take both ids; -1 is passed wherever there is only
		// one drawable.
		BasicInfoApp.FRAME_HEADER = new ImageItem(R.drawable.frame_header_sml, R.drawable.frame_header_lrg);
		BasicInfoApp.FRAME_SUBNAV = new ImageItem(R.drawable.frame_subnav, -1);
		BasicInfoApp.FRAME_MAIN = new ImageItem(R.drawable.frame_main, -1);
		BasicInfoApp.FRAME_INFOBAR = new ImageItem(R.drawable.frame_infobar, -1);
		BasicInfoApp.FRAME_NAV = new ImageItem(R.drawable.frame_nav, -1);
		BasicInfoApp.TOP_FADE = new ImageItem(R.drawable.top_fade, -1);
		BasicInfoApp.TICKER_FADE = new ImageItem(R.drawable.ticker_fade, -1);
		BasicInfoApp.TAB_OVERLAY = new ImageItem(R.drawable.tab_overlay, -1);
		BasicInfoApp.OVERLAY_SUBNAV_L = new ImageItem(R.drawable.overlay_subnav_l, -1);
		BasicInfoApp.OVERLAY_SUBNAV_R = new ImageItem(R.drawable.overlay_subnav_r, -1);
		BasicInfoApp.BUTTON_SUBNAV_L = new ImageItem(R.drawable.button_subnav_l, -1);
		BasicInfoApp.BUTTON_SUBNAV_M = new ImageItem(R.drawable.button_subnav_m, -1);
		BasicInfoApp.BUTTON_SUBNAV_R = new ImageItem(R.drawable.button_subnav_r, -1);
		BasicInfoApp.BUTTON_SUBNAV_L_S = new ImageItem(R.drawable.button_subnav_l_s, -1);
		BasicInfoApp.BUTTON_SUBNAV_M_S = new ImageItem(R.drawable.button_subnav_m_s, -1);
		BasicInfoApp.BUTTON_SUBNAV_R_S = new ImageItem(R.drawable.button_subnav_r_s, -1);
		BasicInfoApp.BUTTON_L = new ImageItem(R.drawable.button_l, -1);
		BasicInfoApp.BUTTON_M = new ImageItem(R.drawable.button_m, -1);
		BasicInfoApp.BUTTON_R = new ImageItem(R.drawable.button_r, -1);
		BasicInfoApp.BUTTON_L_S = new ImageItem(R.drawable.button_l_s, -1);
		BasicInfoApp.BUTTON_M_S = new ImageItem(R.drawable.button_m_s, -1);
		BasicInfoApp.BUTTON_R_S = new ImageItem(R.drawable.button_r_s, -1);
		// The tab icons have one image for both states: the tab background shows the selection
		BasicInfoApp.BUTTON_1 = BasicInfoApp.BUTTON_1_S = new ImageItem(R.drawable.button_1_sml, R.drawable.button_1_lrg);
		BasicInfoApp.BUTTON_2 = BasicInfoApp.BUTTON_2_S = new ImageItem(R.drawable.button_2_sml, R.drawable.button_2_lrg);
		BasicInfoApp.BUTTON_3 = BasicInfoApp.BUTTON_3_S = new ImageItem(R.drawable.button_3_sml, R.drawable.button_3_lrg);
		BasicInfoApp.BUTTON_4 = BasicInfoApp.BUTTON_4_S = new ImageItem(R.drawable.button_4_sml, R.drawable.button_4_lrg);
		BasicInfoApp.BUTTON_5 = BasicInfoApp.BUTTON_5_S = new ImageItem(R.drawable.button_5_sml, R.drawable.button_5_lrg);
		BasicInfoApp.BTN_HEADER_BACKGROUND = new ImageItem(R.drawable.back_button, -1);
		BasicInfoApp.BTN_HOME = new ImageItem(R.drawable.btn_home_sml, R.drawable.btn_home_lrg);
		BasicInfoApp.BUTTON_REFRESH = new ImageItem(R.drawable.btn_refresh, -1);
		BasicInfoApp.BUTTON_SHARE = new ImageItem(R.drawable.btn_share_article, -1);
		BasicInfoApp.BUTTON_ACCOUNTSETTINGS = new ImageItem(R.drawable.btn_options, -1);

		// The three parsers run in this order and normaliseTabs runs only after all of them, so it
		// sees the extra tabs too; a ticker is added only when tickerUrl is non-null after
		// parsing.
		new TabSpecParser().parse(this);
		new GuiSpecParser().parse(this);
		new ExtraTabsParser().parse(this);
		BasicInfoApp.normaliseTabs();
		if (BasicInfoApp.tickerUrl != null) BasicInfoApp.addTicker(BasicInfoApp.tickerUrl);

		// Share, market, tracker and ad ids are all read from string resources, and every one is
		// set before go() is called.
		BasicInfoApp.enableShare(getString(R.string.app_name), getPackageName(), getString(R.string.app_id), TWITTER_KEY, TWITTER_SECRET);
		BasicInfoApp.addMarket(new Market(), getString(R.string.market_id));
		BasicInfoApp.addTracker(getString(R.string.tracker_id));
		BasicInfoApp.adState = BasicInfoApp.AD_ADMOB;
		BasicInfoApp.adAppChannel = getString(R.string.ad_id);
		// The keywords start as the engine's defaults; AppServicesTest replaces them with a URL to
		// have them fetched.
		BasicInfoApp.adAppKeywords = BasicInfoApp.adDefaultKeywords;
		BasicInfoApp.go();
	}

	/**
	 * The Pro upsell, offered on the first run and from the options; none once Pro
	 */
	public void doOptions() {
		// For Pro users the call does nothing; otherwise each of the three buttons carries a
		// POPUP_ constant that tells the engine what to do.
		if (!BasicInfoApp.isPro) BasicInfoApp.showPopup("Go Pro", "Upgrade to Pro to remove the ads.", "Buy", BasicInfoApp.POPUP_MARKET, "Already Paid", BasicInfoApp.POPUP_ALREADY, "Cancel", BasicInfoApp.POPUP_DISMISS);
	}

	public void firstLaunch() {
		// The first launch shows the same upsell as the options menu.
		doOptions();
	}

	public void switchState(TopMenuItem item) {
		BasicInfoApp.switchState(item);
	}

	public boolean goBack() {
		// onKeyDown returns this result for the back key without calling super, so the engine
		// alone decides whether the press is used.
		return BasicInfoApp.goBack();
	}

	public boolean shouldInterruptUrlLoading(String url) {
		// Returning false lets the web view load every URL itself.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches that reach the activity are never consumed here.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) return goBack();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu show.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item is still reported as handled, because true is returned for every id.
		if (item.getItemId() == R.id.menuoptions) doOptions();
		else if (item.getItemId() == R.id.menuquit) finish();
		return true;
	}

	/**
	 * The browser's return from the Twitter sign-in, bai://nfsguide?...
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The redirect's data URI is handed to TwitterAPI together with the engine's Twitter share
		// object, and saveTwitter runs only after that call returns.
		TwitterAPI.onResume(intent.getData(), BasicInfoApp.shareAppTwitter);
		BasicInfoApp.saveTwitter();
	}

	public void loginSuccess(Facebook facebook) {
		// The signed-in session is passed straight to the engine's EasyFacebook.
		BasicInfoApp.easyFacebook.facebookLoginSuccess(facebook);
	}
}
