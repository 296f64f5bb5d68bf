package com.brinetix.basicinfoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinetix.basicinfoapp.item.AudioPlayerItem;
import com.brinetix.basicinfoapp.item.GalleryConnector;
import com.brinetix.basicinfoapp.item.GalleryItem;
import com.brinetix.basicinfoapp.item.ImageAdapter;
import com.brinetix.basicinfoapp.item.ImageItem;
import com.brinetix.basicinfoapp.item.TickerItem;
import com.brinetix.basicinfoapp.item.TopMenuItem;
import com.brinetix.basicinfoapp.item.TrackItem;
import com.brinetix.boximo.Boximo;
import com.brinetix.boximo.MarketCallbackInterface;
import com.brinetix.easyfacebbok.EasyFacebook;
import com.brinetix.tools.AndroidTools;
import com.brinetix.twitter.TwitterAPI;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.GoogleAdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

/**
 * BasicInfoApp class
 * Central engine to control an app of the "Basic Info App" type.
 * Coordinates Ticker, Audio Player, Facebook/Twitter, Marketplace commands and other elements.
 */
public class BasicInfoApp {
	
	/** Activity reference for the current app */
	public static Activity activity;
	
	/** Name of the current running app */
	public static String APPNAME;	
	
	/** Holds a reference to the interface */
	public static BasicInfoAppInterface app;
	
	/** Set to true if in PRO mode to suppress ads etc */
	public static boolean isPro = false;
	
	/** The current phone's width */
	public static int WIDTH = 0;
	
	/** The current phone's height */
	public static int HEIGHT = 0;
	
	/** Flag set when the display is taller than 480 pixels */
	public static boolean large;
	
	/** Flag to define if the app is running with a home tab structure */
	public static boolean hasHome;
	
	/** Flag to hold if the app has a Ticker */
	public static boolean hasTicker;
	
	/** If ticker is a URL we need to track this */
	public static boolean tickerIsUrl;
	
	/** Flag to hold if the app has a tracker */
	public static boolean hasTracker;
	
	/** Flag to hold if the app has audio */
	public static boolean hasAudioPlayer;

	/** Flag to hold if the app has a gallery */
	public static boolean hasGallery;
	
	/** Main holding RelativeLayout */
	public static RelativeLayout main;
	
	/** Left justified RelativeLayout */
	public static RelativeLayout left;
	
	/** Bottom justified RelativeLayout */
	public static RelativeLayout bottom;
	
	/** Right justified RelativeLayout */
	public static RelativeLayout right;
	
	/** Top justified RelativeLayout */
	public static RelativeLayout top;
	
	/** The container holding the gallery display */
	public static RelativeLayout galleryContainer;

	/** The gallery widget */
	public static Gallery gallery;

	/** Adapter for the gallery widget */
	public static ImageAdapter galleryAdapter;

    /* The gallery connector for this app */
    public static GalleryConnector CONNECTOR_GALLERY;
    
	/** The advert container */
	public static RelativeLayout adContainer;
	
	/** Flag set when we're in the middle of doing something - i.e. displaying the progress spinner */
	public static boolean LOADING = false;

	/** Loading dialogue */
	public static Dialog LOADING_DIALOGUE;
	
	/** Loading progress */
	public static int loadingProgress = 0;
	
	/** Flag set if the app is running or not */
	public static boolean isRunning = false;
	
	/** The webview holding all generic web content - managed out here, as is used by other classes */
	public static WebView WEBVIEW;
	
	/** RelativeLayout for the webview which we can set to hidden/shown */
	public static RelativeLayout WEBVIEW_CONTAINER;
	
	/** The root url for the webview - used as a callback to determine if we're at the homepage */
	public static String ROOT_URL;
	
	/** Flag to determine if we've gone deeper into the site */
	public static boolean goneDeeper = false;
	
	/** Defines if we have a popup */
	public static boolean popup = false;
	
	/** Flag to force redraw */
	public static boolean forceRedraw = false;
	
	/** Unique device identifier */
	public static String unique_id;
	
	/** Defines if the alert dialogue is visible or not - prevents repeat opening of dialogues from isUrl etc */
	public static boolean popupVisible = false;
	
	/** If a popup is visible, record details so we don't reopen the same popup */
	public static String popup_msg;
	public static String popup_title;
	
	/** Current state of active popup, and confirm dialog button */
	public static int popup_firstState;
	public static String popup_firstButton = null;
	
	/** Current state of active popup, and cancel dialog button */
	public static int popup_secondState = 0;
	public static String popup_secondButton = null;
	
	/** Current state of active popup, and cancel dialog button */
	public static int popup_thirdState = 0;
	public static String popup_thirdButton = null;
	
	/** Flags to determine which buttons are visible */
	public static boolean popup_first = false;
	public static boolean popup_second = false;
	public static boolean popup_third = false;
	
	/** Popup dialogue container */
	public static AlertDialog dialog;
	
	/** Dismissed state (i.e. generic/ok) */
	public static int popup_dismissedState = 0;
	
	/** Popup type - pro version market */
	public static final int POPUP_MARKET = 1;
	
	/** Already paid, test for market type and restore */
	public static final int POPUP_ALREADY = 2;
	
	/** Already paid OK! */
	public static final int POPUP_ALREADYOK = 3;
	
	/** Save image */
	public static final int POPUP_SAVEIMG = 4;
	
	/** Generic dismiss */
	public static final int POPUP_DISMISS = 0;
	
	/** The state number currently active in the app */
	public static int app_state;
	
	/** Defines the initial tab's active state */
	public static TopMenuItem app_initial_state;
	
	/** Defines the active tab we're currently on, and the previous, in case it's over-written */
	public static int tab_state = -1;
	public static int tab_previous = -1;

	/** State to return to */
	public static int returnState = -1;
	
	/** Tab type - one item per tab, so to identify if we have/which button that's active */
	public static final int TAB_HOME = 100;
	/**
	 * Consecutive values 100 to 110 are tab identifiers only; getTabVector uses its own indices 0
	 * to 10.
	 */
	public static final int TAB_TAB1 = 101;
	public static final int TAB_TAB2 = 102;
	public static final int TAB_TAB3 = 103;
	public static final int TAB_TAB4 = 104;
	public static final int TAB_TAB5 = 105;
	public static final int TAB_TABADDITIONAL = 106;
	public static final int TAB_TABADDITIONAL2 = 107;
	public static final int TAB_TABADDITIONAL3 = 108;
	public static final int TAB_TABADDITIONAL4 = 109;
	public static final int TAB_TABADDITIONAL5 = 110;	

	/** Defines which button in the gallery is currently 'selected' */
	public static int selected;
	
	/** Defines the current gallery 'in focus' */
	public static GalleryItem activeGallery;
	
	/** Number of items to scroll the gallery */
	public static int GALLERY_OFFSET;
	public static int GALLERY_MAX;

	/** Flag set if the active subnav is locked */
	public static boolean SUBNAV_ACTIVE_LOCK;
	
	/** Holds the active width of the subnav **/
	public static int SUBNAV_ACTIVE_WIDTH;
	
	/** Vector to hold all the currently visible subnav items */
	public static Vector<TopMenuItem> SUBNAV_ACTIVE = new Vector<TopMenuItem>();
	
	/** Vector to hold all the subnav items for the homepage*/
	public static Vector<TopMenuItem> SUBNAV_HOME;
	
	/** Vector to hold all the subnav items for tab 1*/
	public static Vector<TopMenuItem> SUBNAV_TAB1;
	
	/** Vector to hold all the subnav items for tab 2*/
	public static Vector<TopMenuItem> SUBNAV_TAB2;
	
	/** Vector to hold all the subnav items for tab 3*/
	public static Vector<TopMenuItem> SUBNAV_TAB3;
	
	/** Vector to hold all the subnav items for tab 4*/
	public static Vector<TopMenuItem> SUBNAV_TAB4;
	
	/** Vector to hold all the subnav items for tab 5*/
	public static Vector<TopMenuItem> SUBNAV_TAB5;
	
	/** Vector to hold all the subnav items for additional tab*/
	public static Vector<TopMenuItem> SUBNAV_TABADDITIONAL;
	
	/** If more than one additional tab is required enable a second one */
	public static Vector<TopMenuItem> SUBNAV_TABADDITIONAL2;
	
	/** If more than one additional tab is required enable a third one */
	public static Vector<TopMenuItem> SUBNAV_TABADDITIONAL3;
	
	/** If more than one additional tab is required enable a fourth one */
	public static Vector<TopMenuItem> SUBNAV_TABADDITIONAL4;
	
	/** If more than one additional tab is required enable a fifth one */
	public static Vector<TopMenuItem> SUBNAV_TABADDITIONAL5;
	
	/** The currently selected subnav item */
	public static TopMenuItem ITEM_ACTIVE;
	
	/** Width of the homepage tab */
	public static int SUBNAV_HOME_WIDTH;
	
	/** Width in pixels of the tabs */
	public static int SUBNAV_TAB1_WIDTH;
	public static int SUBNAV_TAB2_WIDTH;
	public static int SUBNAV_TAB3_WIDTH;
	public static int SUBNAV_TAB4_WIDTH;
	public static int SUBNAV_TAB5_WIDTH;
	public static int SUBNAV_TABADDITIONAL_WIDTH;
	public static int SUBNAV_TABADDITIONAL2_WIDTH;
	public static int SUBNAV_TABADDITIONAL3_WIDTH;
	public static int SUBNAV_TABADDITIONAL4_WIDTH;
	public static int SUBNAV_TABADDITIONAL5_WIDTH;
	
	/** Lock flags, one per tab, set when the tab's items fit without scrolling */
	public static boolean [] SUBNAV_LOCK = new boolean[10];
	
	/** Offset to scroll the tabs around */
	public static int SUBNAV_OFFSET;
	public static int SUBNAV_MAX;
	
	/** Pro version market */
	public static BasicInfoAppMarket market;
	
	/** Boximo objects */
	public static Boximo boximo;
	
	/** Market item ID for the pro purchase */
	public static String MARKET_ID;

	/** App ID */
	public static String appid;
	
	/** ARGB values for various texts in the navigation area and footer */
	public static Paint FONT_SUBNAV;
	public static Paint FONT_HEADER;
	
	/** Audio player - only one instance needed, used across all links as a static link */
	public static AudioPlayerItem AUDIOPLAYER;
	
	/** Single reference to play the last used album URL */
	public static TrackItem AUDIOTRACK;
	
	/** The ticker item */
	public static TickerItem TICKER;
	
	/** Grey overlay for audio background */
	public static ImageItem AUDIO_BG;
	
	/** Audio state mode */
	public static boolean AUDIO_ACTIVE = false;
	
	/** Fades and audio button images */
	public static ImageItem TICKER_FADE;
	public static ImageItem AUDIO_FADE;
	public static ImageItem TOP_FADE;
	public static ImageItem AUDIO_PLAY;
	public static ImageItem AUDIO_PAUSE;
	public static ImageItem AUDIO_CLOSE;
	
	/** Initialise items for the header bar */
	public static ImageItem FRAME_HEADER;
	
	/** Frame displaying the main content - i.e. main */
	public static ImageItem FRAME_MAIN;
	
	/** Frame displaying the nav, should match assets */
	public static ImageItem FRAME_NAV;
	
	/** Frame displaying the infobar, should match assets */
	public static ImageItem FRAME_INFOBAR;
	
	/** Frame displaying the subnav, should match assets */
	public static ImageItem FRAME_SUBNAV;
	
	/** Buttons at the top of the screen */
	public static ImageItem BUTTON_1;
	public static ImageItem BUTTON_2;
	public static ImageItem BUTTON_3;
	public static ImageItem BUTTON_4;
	public static ImageItem BUTTON_5;

	/** Buttons at the top of the screen (selected status) */
	public static ImageItem BUTTON_1_S;
	public static ImageItem BUTTON_2_S;
	public static ImageItem BUTTON_3_S;
	public static ImageItem BUTTON_4_S;
	public static ImageItem BUTTON_5_S;
	
	/** Currently used overlay */
	public static ImageItem TAB_OVERLAY;
	
	/** Overlay for subnav tab buttons' highlighting */
	public static ImageItem OVERLAY_SUBNAV_L;
	public static ImageItem OVERLAY_SUBNAV_R;
	
	/** Share article buttons: Buttons for subnav items */
	public static ImageItem BUTTON_L;
	public static ImageItem BUTTON_M;
	public static ImageItem BUTTON_R;
	
	/** Buttons for subnav items */
	public static ImageItem BUTTON_SUBNAV_L;
	public static ImageItem BUTTON_SUBNAV_R;
	public static ImageItem BUTTON_SUBNAV_M;
	
	/** Buttons for subnav items (glow status) */
	public static ImageItem BUTTON_L_S;
	public static ImageItem BUTTON_R_S;
	public static ImageItem BUTTON_M_S;
	
	/** Buttons for subnav items (glow status) */
	public static ImageItem BUTTON_SUBNAV_L_S;
	public static ImageItem BUTTON_SUBNAV_R_S;
	public static ImageItem BUTTON_SUBNAV_M_S;
	
	/** Backgrounds for the various states */
	public static ImageItem BTN_HEADER_BACKGROUND;
	public static ImageItem BACKGROUND;
	public static ImageItem BTN_HOME;
	
	/** Hold back buttons, refresh button */
	public static ImageItem BUTTON_REFRESH;
	public static ImageItem BUTTON_SHARE;
	public static ImageItem BUTTON_LIVE;
	public static ImageItem BUTTON_ACCOUNTSETTINGS;
	
	/** Initialise the surface view holder */
	public static BasicInfoAppView mainView;
	
	/** Footer position */
	public static int footerPos;
	
	/** Verbose logging flag */
	private static boolean verbose = false;
	
	/** Counter for states */
	private static int stateCount;
	
	/** Number of additional tabs loaded */
	public static int SUBNAV_TABADDITIONAL_NUMBER = -1;
	
	/** Additional URL to go to for the additional tabs */
	public static String URL_ADDITIONAL = "";
	
	/** Google analytics tracker */
	public static GoogleAnalyticsTracker tracker;
	/** Initialise Google analytics ID */
	public static String trackerID;

	/** Android preferences so we can store whether we've been pro purchased */
	public static SharedPreferences prefs;
	
	/** Depending on whether the marketplace is android or boximo vary the way the app works */
	public static int marketType;
	public static final int MARKET_ANDROID = 0;
	public static final int MARKET_BOXIMO = 1;
	/**
	 * Default set by init; addMarket and addBoximo replace it.
	 */
	public static final int MARKET_NONE = -1;
	
	/** Holder for the Ticker URL */
	public static String tickerUrl;

	/** Holder for the EASYFACEBOOK REF */
	public static EasyFacebook easyFacebook;
	
	/** Holder for the share app facebook text */
	public static String shareAppFacebook;
	
	/** Holder for the share app facebook text title*/
	public static String shareAppFacebookTitle;
	
	/** Holder for the share app package name */
	public static String shareAppPackage;
	public static String shareAppName;
	public static String shareAppTinyUrl;
	
	/** Holder for the share app EMAIL text */
	public static String shareAppEmailSubject;
	public static String shareAppEmailBody;
	
	/** Holder for the share app twitter text */
	public static String shareAppTwitter;
	
	/** Share of item, currently in focus */
	public static String shareItemUrl;
	public static String shareItemTitle;
	public static String shareItemTinyUrl;
	public static boolean shareItemEnabled = false;

	/** Defines an ad display */
	public static int adState;
	public static final int AD_NONE = 0;
	public static final int AD_GOOGLE = 1;
	public static final int AD_ADMOB = 2;

	/** Google ad details */
	public static String adAppName;
	public static String adCompanyID;
	public static String adCompanyName;
	public static String adAppChannel;
	public static String adAppKeywords;

	/** If ad keywords are pointed at a web url, wait for this to gather keywords. adAppKeywords will be used instead for failover */
	public static volatile boolean adWaiting = false;
	
	/** Default keywords for ads, required if url doesn't contain them */
	public static final String adDefaultKeywords = "race,car,motor,sport,football,soccer,strategy,cheats,guide,tips,achievements,trophies,android,game,console,xbox,ps3,playstation,microsoft,sony,games,nintendo,sega,wii,3ds,ds,atari,ea,electronic,activision,blizzard,epic,id,ubisoft,apple,google,iphone,ipod";
	
	/** Webview credentials */
	public static String [] WEBVIEW_CREDENTIALS;
	
	/**
	 * Description: Initialises the BasicInfoApp engine
	 * @param app A reference to the implementing class (basically a BasicInfoApp template for the app in question)
	 * @param _activity Reference to the activity context for the template
	 * @param appname Name of the app (a-z, no spaces or special chars, little case)
	 * @param _verbose Enables logging
	 */
	public static void init(final BasicInfoAppInterface app, final Activity _activity, String appname, boolean _verbose) {
		BasicInfoApp.app = app;
		BasicInfoApp.activity = _activity;
		BasicInfoApp.APPNAME = appname;
		verbose = _verbose;
		
		// prefs must be loaded before setProApp, which writes through it; the pro flag defaults to
		// false when it was never stored.
		prefs = BasicInfoApp.activity.getSharedPreferences(BasicInfoApp.APPNAME + "prefs", 0);
		setProApp(prefs.getBoolean(BasicInfoApp.APPNAME + "pro", false));

		//Set loading to beginning
		loadingProgress = 0;
		
		log("************ LAUNCHING " + APPNAME);
		
		//Need to set this BEFORE we create the view!!
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		//Read the device ID
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		unique_id = tm.getDeviceId();

		//Sort out device display size
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		WIDTH = metrics.widthPixels;
	    HEIGHT = metrics.heightPixels;
	    // "large" only when the height is over 480 pixels: 800 gives true, 480 gives false.
	    if (HEIGHT>480) {
	    	large = true;
	    }else {
	    	large = false;
	    }
		log("Display size: " + WIDTH + "*" + HEIGHT);
		
		isRunning = true;
		forceRedraw = true;
		
		// Starts at -1 so that the first generateState call returns 0.
		stateCount = -1;
		
		//Set up fonts for general draw view
		FONT_SUBNAV = new Paint();
		FONT_SUBNAV.setARGB(255, 255, 255, 255);
		FONT_SUBNAV.setAntiAlias(true);
		FONT_SUBNAV.setTextSize(15);
		FONT_SUBNAV.setTextAlign(Align.CENTER);
		FONT_SUBNAV.setTypeface(Typeface.DEFAULT_BOLD);
		
		FONT_HEADER = new Paint();
		FONT_HEADER.setARGB(255, 255, 255, 255);
		FONT_HEADER.setAntiAlias(true);
		FONT_HEADER.setTextSize(15);
		FONT_HEADER.setTypeface(Typeface.DEFAULT_BOLD);
		FONT_HEADER.setTextAlign(Align.CENTER);
		
		//Subnav limits
		SUBNAV_HOME_WIDTH = 0;
		SUBNAV_TAB1_WIDTH = 0;
		SUBNAV_TAB2_WIDTH = 0;
		SUBNAV_TAB3_WIDTH = 0;
		SUBNAV_TAB4_WIDTH = 0;
		SUBNAV_TAB5_WIDTH = 0;;
		SUBNAV_TABADDITIONAL_WIDTH = 0;
		SUBNAV_TABADDITIONAL2_WIDTH = 0;
		SUBNAV_TABADDITIONAL3_WIDTH = 0;
		SUBNAV_TABADDITIONAL4_WIDTH = 0;
		SUBNAV_TABADDITIONAL5_WIDTH = 0;;
				
		//Init subnav vectors
      	SUBNAV_HOME = new Vector<TopMenuItem>();
      	SUBNAV_TAB1 = new Vector<TopMenuItem>();
      	SUBNAV_TAB2 = new Vector<TopMenuItem>();
      	SUBNAV_TAB3 = new Vector<TopMenuItem>();
      	SUBNAV_TAB4 = new Vector<TopMenuItem>();
      	SUBNAV_TAB5 = new Vector<TopMenuItem>();
      	SUBNAV_TABADDITIONAL = new Vector<TopMenuItem>();
      	SUBNAV_TABADDITIONAL2 = new Vector<TopMenuItem>();
      	SUBNAV_TABADDITIONAL3 = new Vector<TopMenuItem>();
      	SUBNAV_TABADDITIONAL4 = new Vector<TopMenuItem>();
      	SUBNAV_TABADDITIONAL5 = new Vector<TopMenuItem>();      	
      	
		//Init locks to false
      	SUBNAV_LOCK[0] = false;
      	SUBNAV_LOCK[1] = false;
      	SUBNAV_LOCK[2] = false;
      	SUBNAV_LOCK[3] = false;
      	SUBNAV_LOCK[4] = false;
      	SUBNAV_LOCK[5] = false;
      	SUBNAV_LOCK[6] = false;
      	SUBNAV_LOCK[7] = false;
      	SUBNAV_LOCK[8] = false;
      	SUBNAV_LOCK[9] = false;
		
		//Set some Booleans for the subnavs
		hasTicker = false;
		hasTracker = false;
      	hasHome = false;
      	hasAudioPlayer = false;
      	hasGallery = false;
      	marketType = MARKET_NONE;

      	//Let the implementing activity ref initialise
      	app.init();
	}
	
	/**
	 * Description: Enables or disables pro version mode to run the app
	 */
	public static void setProApp(boolean _isPro){
		isPro = _isPro;
		SharedPreferences.Editor edit = prefs.edit();
		//If setting to pro, hide ads
		if (_isPro) hideAd();
		edit.putBoolean(BasicInfoApp.APPNAME + "pro", _isPro);
		edit.commit();
	}
	
	/**
	 * Hide ads
	 */
	public static void hideAd(){
		//Keep hiding the ad container until it's gone
        new Thread(new Runnable(){
            public void run(){  
                 // The loop stops only once the container exists and is GONE; each pass waits 2.5
                 // seconds first, so a container created or shown later is hidden on the next
                 // pass.
                 while (BasicInfoApp.adContainer == null || BasicInfoApp.adContainer.getVisibility() != RelativeLayout.GONE){
	                 try {
	                     Thread.sleep(2500);
	                 } catch (Exception e) {}
	                 // View changes are posted to the UI thread; a null container at that point
	                 // throws inside the try and is retried on the next pass.
	                 activity.runOnUiThread(new Runnable() {
	                  public void run() {
	                  	try {
	                      adContainer.setVisibility(RelativeLayout.GONE);
	                  	}catch(Exception e) {
	                  		e.printStackTrace();
	                  	}
	                  }
	                  }); 
                 }
           }
        }).start();
	}
	
	/**
	 * Show ads
	 */
	public static void showAd(){
		// For pro apps the container is still set VISIBLE below, and the polling thread started
		// here hides it again on its next pass.
		if (isPro) hideAd();
		//If ad keywords are a URL then fetch them here, then display the ad
		if (adAppKeywords!=null && adAppKeywords.startsWith("http://")){
			log("Ads are from " + adAppKeywords);
			adWaiting = true;
			new Thread(new Runnable(){
			    public void run(){
			    	try {
			    		URL ad = new URL(adAppKeywords);
		    			String reply = AndroidTools.streamToString(ad.openStream());
		    			log("Reply from url: " + reply);
		    			// The fetched reply is lowercased and trimmed; on any failure the built-in
		    			// default keywords are used, and adWaiting is cleared on both paths.
		    			adAppKeywords = reply.toLowerCase().trim();
		    			adWaiting = false;
			    	}catch (Exception e){
			    		//Failed to grab keywords, failover on the defaults
			    		adAppKeywords = adDefaultKeywords;
			    		adWaiting = false;
			    	}
			    }
			}).start();
		}else{
			log("Ads are hard coded");
			adWaiting = false;
		}
        
        //Initialise the xml variables whilst the above are loading - once done, then we'll init the ad
		activity.runOnUiThread(new Runnable() {
	      public void run() {
	      	try {
	      		adContainer.setVisibility(RelativeLayout.VISIBLE);
	      	}catch (Exception e){}
	              GoogleAdView gav;
	              try {
	      		// On the UI thread a Looper already exists, so prepare throws and the empty catch
	      		// ignores it.
	      		Looper.prepare();
	      	}catch(Exception e){}
	              log("Waiting for ad grabber to finish");
	              while (BasicInfoApp.adWaiting){}
	              if (adState==AD_GOOGLE){
	                  log("Initting adview with keywords: " + adAppKeywords);
	                  // Create the adView
	                  gav = new GoogleAdView(BasicInfoApp.activity);
	                  
	                  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	                                  LayoutParams.WRAP_CONTENT);
	                  lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	                  gav.setLayoutParams(lp);
	                  adContainer.addView(gav);
	                  gav.showAds(  new AdSenseSpec(adCompanyID)                                          
	                                          .setCompanyName(adCompanyName)                                          
	                                          .setAppName(adAppName)                                          
	                                          .setKeywords(adAppKeywords)                                          
	                                          .setChannel(adAppChannel)                                          
	                                          .setAdType(AdSenseSpec.AdType.TEXT_IMAGE)                                          
	                                          .setAdTestEnabled(false));
	              }else if (BasicInfoApp.adState == BasicInfoApp.AD_ADMOB){
	                  // Create the ad request.
	                  AdRequest adRequest = new AdRequest();
	                  // Create the adView
	                  AdView AdMobAd = new AdView(BasicInfoApp.activity, AdSize.BANNER, BasicInfoApp.adAppChannel);
	                  AdMobAd.setAdListener(new AdListener(){
	                     public void onDismissScreen(Ad ad) {}
	                     public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
								try {
	                     			// A failed ad load hides the container for good through the
	                     			// hiding thread.
	                     			hideAd();
								}catch(Exception e){}
	                     }
	                     public void onLeaveApplication(Ad ad) {}
	                     public void onPresentScreen(Ad ad) {}
	                     public void onReceiveAd(Ad ad) {}          
	                  });
	                  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	                                  LayoutParams.WRAP_CONTENT);                                                                   
	                  lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	                  AdMobAd.setLayoutParams(lp);
	                  
	                  adContainer.addView(AdMobAd);
	                  // AdMob keywords are the comma-separated list as a set, so repeated keywords
	                  // count once.
	                  adRequest.setKeywords(new HashSet<String>(Arrays.asList( BasicInfoApp.adAppKeywords.split(",") )));
	                  AdMobAd.loadAd(adRequest);
	              }else {
				// Any ad state other than Google or AdMob hides the ad container.
				try {
	    			hideAd();
				}catch(Exception e){}
	              }
	      }
		});
        
	}
	
	/**
	 * Check if a URL is part of the main menu
	 */
	public static boolean isUrlAMenuItem(String url){
		log("Checking for match " + url);
		// Indices 0 to 6 only: tabs 1 to 5, the first additional tab and home. Additional tabs 2
		// to 5 are never matched. Call only after init has created the vectors.
		for (int i=0;i<7;i++){
			Vector<TopMenuItem> t = getTabVector(i);	
			for (int k=0;k<t.size();k++){
		    // try we're not referencing a vector that's not been init
		    try {
		    	// The catch covers items whose URL is null; matching ignores case but must cover
		    	// the whole string.
		    	if (t.elementAt(k).getURL().equalsIgnoreCase(url)) {
		    		log("Matched with Menu Item");
		    		return true;
		    	}
		    }
		    catch (Exception e) {
		     	//This removes warnings for unititialised vars - a blank catch is usually bad practice, but
		 		//in this case it's a generic exception that the try/catch can't really be bettered
		    }
		}
		}
		return false;
	}
	
	/**
	 * Create the main elements and begin executing the app
	 */
	public static void go() {
		//Work out offsets for left and right hand side content
		try {
			// The side margins share whatever is wider than 320 pixels: a width of 480 gives 80 on
			// each side, and 320 or less gives 0.
			RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams((WIDTH > 320) ? (WIDTH - 320) / 2 : 0, BasicInfoApp.HEIGHT);
	        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams((WIDTH > 320) ? (WIDTH - 320) / 2 : 0, BasicInfoApp.HEIGHT);
	        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			BasicInfoApp.left.setLayoutParams(left);
			BasicInfoApp.right.setLayoutParams(right);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// The footer sits above the nav and infobar frames; a height of 800 with frames of 50 and
		// 30 gives 720.
		BasicInfoApp.footerPos = BasicInfoApp.HEIGHT - (BasicInfoApp.FRAME_NAV.getHeight() + BasicInfoApp.FRAME_INFOBAR.getHeight());
		BasicInfoApp.CONNECTOR_GALLERY = new GalleryConnector();
        
      	//Start up the webview
        BasicInfoApp.WEBVIEW.getSettings().setJavaScriptEnabled(true);
        BasicInfoApp.WEBVIEW.setFocusable(true); 
        BasicInfoApp.WEBVIEW.setClickable(true); 
        WebView.enablePlatformNotifications();
        
        //See if we have ads/purchases
        showAd();
        
        log("Ready to go!");
        //What state to return to the 'home' button
        //Land on the right tab
    	if (hasHome){
    	  // Needs at least one item on the home tab (or on tab 1 without home); elementAt(0)
    	  // throws on an empty vector.
    	  app_initial_state = BasicInfoApp.SUBNAV_HOME.elementAt(0);
    	  BasicInfoApp.switchTab(BasicInfoApp.TAB_HOME); 
    	}else {
    	  app_initial_state = BasicInfoApp.SUBNAV_TAB1.elementAt(0);
    	  BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB1); 
    	}
    	
    	//Start running
    	isRunning = true;
	}
	

	/**
	 * Enable running an audio player
	 */
	public static void enableAudioPlayer(int [] background_argb, int [] foreground_argb){
		hasAudioPlayer = true;
		log("Adding audio widget");
		BasicInfoApp.AUDIOPLAYER = new AudioPlayerItem(background_argb, foreground_argb);
	}
	
	public static void shareTweet(String msg){
		// Without Twitter authorisation the message is not sent; OAuth is started instead.
		if (TwitterAPI.canTweet) {
			LOADING = true;
			// TWITTER FUNCTION
			TwitterAPI.tweet(msg);
			LOADING = false;
		}else {
			TwitterAPI.getOAuth();
		}
	}
	
	public static void shareFacebook(String title, String msg){
		easyFacebook.connectToFacebookAndPost(title, msg);
	}
	
	public static void shareEMail(String subject, String body){
		LOADING = true;
		
		// EMAIL FUNCTION PART 1
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.putExtra(android.content.Intent.EXTRA_SUBJECT,subject);  
		i.setType("plain/text");
		i.putExtra(android.content.Intent.EXTRA_TEXT,body);
		activity.startActivity(Intent.createChooser(i, "Send Mail With..."));
		
		// LOADING is cleared as soon as the chooser has been started, not when the mail is sent.
		LOADING = false;
	}
	
	public static void setTwitterAppShareMessage(String msg){
		shareAppTwitter = msg;
	}
	
	public static void setFacebookAppShareMessage(String title, String msg){
		shareAppFacebookTitle = title;
		shareAppFacebook = msg;
	}
	
	public static void setEMailAppShareMessage(String subject, String body){
		shareAppEmailBody = body;
		shareAppEmailSubject = subject;
	}
	
	/**
	 * Enable the Email, Facebook and Twitter buttons
	 * @param _appName The app name used in share messages
	 * @param _package The app package, used to build the market link
	 * @param _facebookAppID The Facebook app ID
	 * @param _twitterAppID The Twitter app ID
	 * @param _twitterSecret The Twitter app secret
	 */
	public static void enableShare(String _appName, String _package, String _facebookAppID, String _twitterAppID, String _twitterSecret){
	    shareAppName = _appName;
	    shareAppPackage = _package;
	    log("Share app name = " + shareAppName + " with package " + shareAppPackage);
	    //Get Tiny Url
	    shareAppTinyUrl = AndroidTools.makeTinyUrl("https://market.android.com/details?id=" + _package);
	    log("Share tinyurl = " + shareAppTinyUrl);
	    
		log("Initting facebook");
		easyFacebook = new EasyFacebook(activity, R.layout.black, _facebookAppID, new String[] {  
	            "read_stream",  
	            "publish_stream",  
	            "offline_access" });
		log("Initting twitter");
		// The stored token and secret use the same keys saveTwitter writes; empty strings are
		// passed when none were saved.
		TwitterAPI.init(activity, _twitterSecret, _twitterAppID, "bai://" + APPNAME, prefs.getString("sharetk", ""), prefs.getString("sharets", ""));
		// SETUP SHARE MESSAGES
	    setTwitterAppShareMessage("Checkout this Android " + shareAppName + " App - " + shareAppTinyUrl + " #android");
		setFacebookAppShareMessage(_appName, "Checkout this Android " + shareAppName + " App - " + shareAppTinyUrl);
		setEMailAppShareMessage("Check out this Android " + shareAppName + " App", "I thought you might like this Android " + shareAppName + " App - " + shareAppTinyUrl);
	}
	
	public static void setItemShare(String link){
	}
	
	/**
	 * Add a google analytics tracker to the app
	 */
	public static void addTracker(String _trackerID){
		hasTracker = true;
		log("Adding Google Analytics Tracker with ID " + _trackerID);
		tracker = GoogleAnalyticsTracker.getInstance();
		BasicInfoApp.trackerID = _trackerID;
		// The analytics tracker is started for this activity as soon as it is added.
		tracker.start(_trackerID, 20, activity);
	}
	
	/**
	 * Link an android market to the app for premium purchases
	 */
	public static void addMarket(BasicInfoAppMarket _market, String _id){
		MARKET_ID = _id;
		marketType = MARKET_ANDROID;
		market = _market;
		if (!isPro){
			//Timed Upsell for non pro apps post 2 weeks
			long hasRun = prefs.getLong(BasicInfoApp.APPNAME + "hr", -1);
			// With no stored time (-1) the first non-pro run always counts as new, and firstLaunch
			// then runs at most once per 14 days.
			if (System.currentTimeMillis() > hasRun){
				log("New run!");
				//Set the next time to run at
				SharedPreferences.Editor edit = prefs.edit();
				// 14 days in milliseconds, 1,209,600,000, fits in an int before it is added to the
				// long time.
				edit.putLong(BasicInfoApp.APPNAME + "hr", new Long(System.currentTimeMillis()+(2*7*24*60*60*1000)));
				edit.commit();
			    //This activity and thus app hasn't run for at least 2 weeks
			    app.firstLaunch();
			}else {
				log("We've already run this app more than once");
			}
		}else{
			log("App is Pro");
		}
	}
	
	/**
	 * Track when the back button is pressed an deal with app states
	 */
	public static boolean goBack(){
		//If we've gone deeper in the parent site, just page back, rather than to the app start state
		if (goneDeeper){
			// A deeper page reloads the active item's URL through refreshWebView, rather than
			// stepping back through WebView history.
			refreshWebView();
		}else if (app_state == app_initial_state.getState()) {
			BasicInfoApp.activity.finish();
		}else if (tab_previous > -1 && tab_previous != TAB_TABADDITIONAL){
			switchTab(tab_previous);
			tab_previous = -1;
		}else {
			//The user was on a deeper page, but needs to go back to the initial state, or exit the app
			if (hasHome){
				switchTab(TAB_HOME);
			}else {
				switchTab(TAB_TAB1);
			}
			tab_previous = -1;
		}
		// Always true, so the back key is always consumed here.
		return(true);
	}

	/**
	 * Switch to the new state within the app
	 */
	public static void switchState(TopMenuItem newState){
		// isUrlAMenuItem runs every time, even with logging off, because Java builds the log
		// argument before calling log.
		log("Checking.... " + isUrlAMenuItem(newState.getURL()));
		//Track this item
		track(newState);
		
		//Enable or disable the webview
		if (newState.getType() == TopMenuItem.TYPE_NORMAL){
			if (WEBVIEW_CONTAINER.getVisibility() != RelativeLayout.VISIBLE) WEBVIEW_CONTAINER.setVisibility(RelativeLayout.VISIBLE);
			if (galleryContainer.getVisibility() != RelativeLayout.INVISIBLE) galleryContainer.setVisibility(RelativeLayout.INVISIBLE);
			//Set new url
			WEBVIEW.setBackgroundColor(newState.getColour());
			// History is cleared before the reload so that WebView back history does not reach
			// pages from the previous item.
			WEBVIEW.clearHistory();
			refreshWebView();
			
		}else if (newState.getType() == TopMenuItem.TYPE_GALLERY){
			if (WEBVIEW_CONTAINER.getVisibility() != RelativeLayout.INVISIBLE) WEBVIEW_CONTAINER.setVisibility(RelativeLayout.INVISIBLE);
			if (galleryContainer.getVisibility() != RelativeLayout.VISIBLE) galleryContainer.setVisibility(RelativeLayout.VISIBLE);
			CONNECTOR_GALLERY.get(newState.getURL());
		}
		
		//Switch states
		BasicInfoApp.app_state = newState.getState();
	}
	
	/**
	 * Track item that's been clicked on
	 */
	public static void track(TopMenuItem t){
		if (hasTracker){
			BasicInfoApp.tracker.trackPageView(makeTrackerString(t.getName()));
		}
	}
	
	/**
	 * Directly set whether the app has a home tab. This is used as an initial state
	 */
	public static void hasHome(boolean val){
		hasHome = val;
	}
	
	/**
	 * Link a Boximo marketplace to the app for premium purchases
	 */
	public static void addBoximo(MarketCallbackInterface _callback, String _boximoid){
		marketType = MARKET_BOXIMO;
		boximo = new Boximo(activity, _callback, _boximoid, verbose);
	}
	
	/**
	 * Description: Show ad layout
	 */
	public static void showAdLayout(){
	}
	
	/**
	 * Description: Hide ad layout
	 */
	public static void hideAdLayout(){
	}
	
	/**
	 * Description: Make a Tracker String for this top item
	 */
	public static String makeTrackerString(String url){
		// Spaces are removed and a slash is added, so "Latest News" is tracked as "/LatestNews".
		String r = "/" + url.replaceAll(" ", "");
		BasicInfoApp.log("Tracking " + r);
		return(r);
	}

	/**
	 * Description: Adds a ticker feed to the main app
	 */
	public static void addTicker(String _ticker){
		hasTicker = true;
		if (_ticker.contains("http://")) {
			BasicInfoApp.log("Adding Ticker URL " + _ticker);
			BasicInfoApp.tickerIsUrl = true;
			BasicInfoApp.TICKER = new TickerItem(_ticker, "Ticker feed is currently unavailable.                ", 30, 2, 12, new int[]{139, 150, 155}, true, BasicInfoApp.FRAME_INFOBAR, TICKER_FADE, TICKER_FADE.getWidth());
		}else {
			BasicInfoApp.log("Adding Ticker Text " + _ticker);
			BasicInfoApp.tickerIsUrl = false;
			BasicInfoApp.TICKER = new TickerItem(_ticker + "   ", 30, 4, 12, new int[]{139, 150, 155}, true, BasicInfoApp.FRAME_INFOBAR, TICKER_FADE, TICKER_FADE.getWidth());
		}
	}
	
	/**
	 * Description: Adds a new tab to the tab bar
	 */
	public static void addItem(int tab, TopMenuItem item){
		// A state number is used even when the tab value matches no case, in which case the item
		// is dropped.
		item.setState(generateState());
		// Add to the Home
		switch (tab){
			case(BasicInfoApp.TAB_HOME):
				// Each item's offset is the total width of the items before it; widths 100 and 80
				// give offsets 0 and 100 and a total of 180.
				item.setOffset(SUBNAV_HOME_WIDTH);
				SUBNAV_HOME.addElement(item);
				SUBNAV_HOME_WIDTH += SUBNAV_HOME.lastElement().getWidth();
				break;
			case(BasicInfoApp.TAB_TAB1): 
				item.setOffset(SUBNAV_TAB1_WIDTH);
				SUBNAV_TAB1.addElement(item);
				SUBNAV_TAB1_WIDTH += SUBNAV_TAB1.lastElement().getWidth();
				break;
			case(BasicInfoApp.TAB_TAB2): 
				item.setOffset(SUBNAV_TAB2_WIDTH);
				SUBNAV_TAB2.addElement(item);
				SUBNAV_TAB2_WIDTH += SUBNAV_TAB2.lastElement().getWidth();
				break;
			case(BasicInfoApp.TAB_TAB3): 
				item.setOffset(SUBNAV_TAB3_WIDTH);
				SUBNAV_TAB3.addElement(item);
				SUBNAV_TAB3_WIDTH += SUBNAV_TAB3.lastElement().getWidth();
				break;
			case(BasicInfoApp.TAB_TAB4): 
				item.setOffset(SUBNAV_TAB4_WIDTH);
				SUBNAV_TAB4.addElement(item);
				SUBNAV_TAB4_WIDTH += SUBNAV_TAB4.lastElement().getWidth();
				break;
			case(BasicInfoApp.TAB_TAB5): 
				item.setOffset(SUBNAV_TAB5_WIDTH);
				SUBNAV_TAB5.addElement(item);
				SUBNAV_TAB5_WIDTH += SUBNAV_TAB5.lastElement().getWidth();				
				break;
			case(BasicInfoApp.TAB_TABADDITIONAL): 
				item.setOffset(SUBNAV_TABADDITIONAL_WIDTH);
				SUBNAV_TABADDITIONAL.addElement(item);
				SUBNAV_TABADDITIONAL_WIDTH += SUBNAV_TABADDITIONAL.lastElement().getWidth();				
				break;
			case(BasicInfoApp.TAB_TABADDITIONAL2):
				item.setOffset(SUBNAV_TABADDITIONAL2_WIDTH);
				SUBNAV_TABADDITIONAL2.addElement(item);
				SUBNAV_TABADDITIONAL2_WIDTH += SUBNAV_TABADDITIONAL2.lastElement().getWidth();				
				break;
			case(BasicInfoApp.TAB_TABADDITIONAL3): 
				item.setOffset(SUBNAV_TABADDITIONAL3_WIDTH);
				SUBNAV_TABADDITIONAL3.addElement(item);
				SUBNAV_TABADDITIONAL3_WIDTH += SUBNAV_TABADDITIONAL3.lastElement().getWidth();				
				break;
			case(BasicInfoApp.TAB_TABADDITIONAL4): 
				item.setOffset(SUBNAV_TABADDITIONAL4_WIDTH);
				SUBNAV_TABADDITIONAL4.addElement(item);
				SUBNAV_TABADDITIONAL4_WIDTH += SUBNAV_TABADDITIONAL4.lastElement().getWidth();				
				break;
			case(BasicInfoApp.TAB_TABADDITIONAL5): 
				item.setOffset(SUBNAV_TABADDITIONAL5_WIDTH);
				SUBNAV_TABADDITIONAL5.addElement(item);
				SUBNAV_TABADDITIONAL5_WIDTH += SUBNAV_TABADDITIONAL5.lastElement().getWidth();				
				break;
		} 
		
	}
		      	
	/**
	 * Description: Function to generate a new state
	 */
	private static int generateState(){
		stateCount++;
		return(stateCount);
	}
	
	/**
	 * Description: Function to switch active tab to reference correct vectors and reload webviews etc
	 */
	public static void switchTab(int tab){
		// An unknown tab leaves the active vector unchanged, but the current ITEM_ACTIVE is still
		// switched to again.
		switch (tab){
			case BasicInfoApp.TAB_HOME: 
				SUBNAV_ACTIVE = SUBNAV_HOME;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_HOME_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[6];
				URL_ADDITIONAL = "";
				// firstElement throws when the tab has no items, so every tab that is switched to
				// needs at least one addItem call.
				ITEM_ACTIVE = SUBNAV_HOME.firstElement();
				break;
			case BasicInfoApp.TAB_TAB1: 
				SUBNAV_ACTIVE = SUBNAV_TAB1;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TAB1_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[0];
				URL_ADDITIONAL="";
				ITEM_ACTIVE = SUBNAV_TAB1.firstElement();
				break;
			case BasicInfoApp.TAB_TAB2: 
				SUBNAV_ACTIVE = SUBNAV_TAB2;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TAB2_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[1];
				URL_ADDITIONAL="";
				ITEM_ACTIVE = SUBNAV_TAB2.firstElement();
				break;
			case BasicInfoApp.TAB_TAB3: 
				SUBNAV_ACTIVE = SUBNAV_TAB3;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TAB3_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[2];
				URL_ADDITIONAL="";
				ITEM_ACTIVE = SUBNAV_TAB3.firstElement();
				break;				
			case BasicInfoApp.TAB_TAB4: 
				SUBNAV_ACTIVE = SUBNAV_TAB4;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TAB4_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[3];
				URL_ADDITIONAL="";
				ITEM_ACTIVE = SUBNAV_TAB4.firstElement();
				break;
			case BasicInfoApp.TAB_TAB5: 
				SUBNAV_ACTIVE = SUBNAV_TAB5;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TAB5_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[4];
				URL_ADDITIONAL="";
				ITEM_ACTIVE = SUBNAV_TAB5.firstElement();
				break;
			// The additional tabs keep URL_ADDITIONAL so the fid set from a command URL reaches
			// the page; the main tabs clear it.
			case BasicInfoApp.TAB_TABADDITIONAL: 
				SUBNAV_ACTIVE = SUBNAV_TABADDITIONAL;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TABADDITIONAL_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[5];
				ITEM_ACTIVE = SUBNAV_TABADDITIONAL.firstElement();
				break;
			case BasicInfoApp.TAB_TABADDITIONAL2: 
				SUBNAV_ACTIVE = SUBNAV_TABADDITIONAL2;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TABADDITIONAL2_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[7];
				ITEM_ACTIVE = SUBNAV_TABADDITIONAL2.firstElement();
				break;
			case BasicInfoApp.TAB_TABADDITIONAL3: 
				SUBNAV_ACTIVE = SUBNAV_TABADDITIONAL3;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TABADDITIONAL3_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[8];
				ITEM_ACTIVE = SUBNAV_TABADDITIONAL3.firstElement();

				break;
			case BasicInfoApp.TAB_TABADDITIONAL4: 
				SUBNAV_ACTIVE = SUBNAV_TABADDITIONAL4;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TABADDITIONAL4_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[9];
				ITEM_ACTIVE = SUBNAV_TABADDITIONAL4.firstElement();

				break;
			case BasicInfoApp.TAB_TABADDITIONAL5: 
				SUBNAV_ACTIVE = SUBNAV_TABADDITIONAL5;
				SUBNAV_ACTIVE_WIDTH = SUBNAV_TABADDITIONAL5_WIDTH;
				SUBNAV_ACTIVE_LOCK = SUBNAV_LOCK[9];
				ITEM_ACTIVE = SUBNAV_TABADDITIONAL5.firstElement();
				break;				
		}
	    //Reset any previously exstant article shares
	    shareItemUrl = "";
	    shareItemTinyUrl = "";
	    shareItemTitle = "";
	    shareItemEnabled = false;
		// The share fields are reset before the new item is switched to, so the new page can fill
		// them again.
		app.switchState(BasicInfoApp.ITEM_ACTIVE);
		SUBNAV_OFFSET = 0;	
		// tab_previous must take the old tab_state before tab_state is overwritten; goBack depends
		// on this order.
		tab_previous = tab_state;
		tab_state = tab;
    	BasicInfoApp.forceRedraw = true;
	}

	/**
	 * Optional method to filter verbosity
	 */
	public static void log(String msg){
		if (verbose){
			 // Uses activity for the tag, so log must not be called with verbose on before init
			 // sets activity.
			 Log.i("" + activity.getApplication().getString(R.string.app_name), "" + msg);
		}
	 }
	
	/**
	* Function to return the active tab's vector
	*/
	public static Vector<TopMenuItem> getTabVector(int tab){
		Vector<TopMenuItem> vector;
		switch (tab){
			// These indices do not match the TAB_ constants (100 to 110), and home is index 6, not
			// 0.
			case 0: vector = SUBNAV_TAB1; break;
			case 1: vector = SUBNAV_TAB2; break;
			case 2: vector = SUBNAV_TAB3; break;
			case 3: vector = SUBNAV_TAB4; break;
			case 4: vector = SUBNAV_TAB5; break;
			case 5: vector = SUBNAV_TABADDITIONAL; break;
			case 6: vector = SUBNAV_HOME; break;
			case 7: vector = SUBNAV_TABADDITIONAL2; break;
			case 8: vector = SUBNAV_TABADDITIONAL3; break;
			case 9: vector = SUBNAV_TABADDITIONAL4; break;
			case 10: vector = SUBNAV_TABADDITIONAL5; break;
			// Any other index returns the vector of the active tab.
			default: vector = SUBNAV_ACTIVE; break;
		}
		return(vector);
	}

	/**
	* Description: Function to set webviews to client
	*/
	public static void refreshWebView() {
		// An empty ROOT_URL marks the next finished page as the tab's root, which turns zoom off
		// and clears goneDeeper.
		ROOT_URL = "";
		WEBVIEW.clearView();
		WEBVIEW.requestFocus();
		WEBVIEW.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WEBVIEW.getSettings().setUseWideViewPort(true);
		WEBVIEW.setWebViewClient(new WebViewClient() {
			//Load finished
			public void onPageFinished(WebView view, String url)
			{
				BasicInfoApp.log("Page Finished: " + url);
				//We've loaded the first page - which is always going to be the home page
				if (ROOT_URL == ""){
					//Set the root to make sure we go into a specific URL when going back
					ROOT_URL = url;
					//Mark the fact we're at the root page
					goneDeeper = false;
			        //Disable and hide the zoom controls
			        WEBVIEW.getSettings().setSupportZoom(false);
			        WEBVIEW.getSettings().setBuiltInZoomControls(false);
				}else {
					//Mark ourselves as having gone deeper into the site
					goneDeeper = true;
					//Enable and show the zoom controls
			        WEBVIEW.getSettings().setSupportZoom(true);
			        WEBVIEW.getSettings().setBuiltInZoomControls(true);
				}
				
		        //Thread pages always count as deeper pages
		        if (url.contains("thread.php")){
		    	    goneDeeper = true;
		        }
		        
				//Turn off the loading screen
				LOADING = false;
			}
			//Load start
			public void onPageStarted (WebView view, String url, Bitmap favicon) {
				BasicInfoApp.log("Page Started: " + url);
				//We've started loading a page, turn on loading screen
				LOADING = true; 
			}
			//Error loading
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error replaces the page with the bundled error page, which then also
				// reaches onPageFinished.
				view.loadUrl(Uri.parse("file:///android_asset/error404.html").toString());
			}			
			//Overide url
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("youtube.com/watch")) {
					//Hand videos over to an external viewer
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
					return(true);
				}else if (url.indexOf("market.android.com")>-1 || url.indexOf("market://")>-1){
					//Reformat the URL for market calls; other market links, such as searches, go as they are
					if (url.indexOf("details")>-1) url = "market://" + url.substring(url.indexOf("details"));
					//Launch a market widget
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
					return(true);
				}else if (url.indexOf("mirror_page.php")>-1 || url.indexOf("team_talk_page.php")>-1 || url.indexOf("news-article.php")>-1 || url.indexOf("news-article3.php")>-1 || url.indexOf("news-view.php")>-1){
					//We can use this page to pull in and share meta data!
					BasicInfoApp.log("We can use this to share!");
					final String u = url;
					new Thread(new Runnable(){
					    public void run(){
							if (u.indexOf("news-view.php")<=-1){
								try {
									shareItemUrl = u.substring(u.indexOf("link=") + 5);
									if (shareItemUrl.indexOf('&') > -1) shareItemUrl = shareItemUrl.substring(0, shareItemUrl.indexOf('&'));
									shareItemTinyUrl = AndroidTools.makeTinyUrl(shareItemUrl);
									BasicInfoApp.log("Share Link is: " + shareItemUrl);
									BasicInfoApp.log("Tiny Url is: " + shareItemTinyUrl);
									InputStream in = AndroidTools.openHTTP(u);
									String body = AndroidTools.streamToString(in);
			 
									// The offset 24 is the length of the opening news-title div
									// tag, so the title starts just after it; the cut stops at the
									// next closing div.
									shareItemTitle = body.substring(body.indexOf("<div class=\"news-title\">") + 24, body.indexOf("<div class=\"news-date\">"));
									shareItemTitle = shareItemTitle.substring(0, shareItemTitle.indexOf("</div>"));
									BasicInfoApp.log("Share Title is: " + shareItemTitle);
		
									// Sharing is enabled only when link, tiny URL and title were
									// all found; any exception instead clears all four share
									// fields together.
									shareItemEnabled = true;
								}catch(Exception e){
									shareItemUrl = "";
								    shareItemTinyUrl = "";
								    shareItemTitle = "";
								    shareItemEnabled = false;
								}
							}
						}
					}).start();
					// Returning false lets the WebView load the article at once, while the share
					// fields are filled in later by the thread; news-view.php pages are loaded but
					// never set sharing.
					return(false);
				}else if (url.indexOf("upsellPopup")>-1) {
					//Show a recommendation to subscribe or buy the pro version	
					switch (marketType){
						case BasicInfoApp.MARKET_BOXIMO:
							boximo.showBoximoPopup(Boximo.BOXIMO_PREMIUM);
						break;
					} 
					return(true);
				}else if (url.indexOf("shareApp")>-1) {
					//Show share menu for email, facebook etc
				    shareItemUrl = "";
				    shareItemTinyUrl = "";
				    shareItemTitle = "";
				    shareItemEnabled = false;
				    if (url.indexOf("Twitter")>-1){
				    	shareTweet(shareAppTwitter);
				    	return(true);
				    }else if (url.indexOf("Facebook")>-1){
				    	// Only the message is posted; the title argument is null for the app
				    	// share.
				    	shareFacebook(null, shareAppFacebook);
				    	return(true);
				    }else if (url.indexOf("Email")>-1){
				    	shareEMail(shareAppEmailSubject,shareAppEmailBody);
				    	return(true);
				    }
					// A shareApp URL that names no known service is loaded by the WebView as
					// normal.
					return(false);
				}else if (url.contains("http://www.boximocommandapp.php/?goTabs(MatchTabs,")) {
					try {
						// The fid is the text between the first comma and the first ")" in the
						// whole URL, so "...goTabs(MatchTabs,123)" gives "fid=123"; a parse
						// failure leaves it empty.
						URL_ADDITIONAL = "fid=" + url.substring(url.indexOf(",")+1,url.indexOf(")"));
					}catch (Exception e){
						URL_ADDITIONAL = "";
					}
					// URL_ADDITIONAL must be set before switchTab, because the additional-tab
					// cases keep it and refreshWebView appends it to the loaded URL.
					switchTab(TAB_TABADDITIONAL);
					return(true);
				}else if (url.contains("http://www.boximocommandapp.php/?goTabs(PreviewTabs,")) {
					try {
						URL_ADDITIONAL = "fid=" + url.substring(url.indexOf(",")+1,url.indexOf(")"));
					}catch (Exception e){
						URL_ADDITIONAL = "";
					}
					switchTab(TAB_TABADDITIONAL2);
					return(true);
				}else {
				    //Reset any previously exstant article shares
				    shareItemUrl = "";
				    shareItemTinyUrl = "";
				    shareItemTitle = "";
				    shareItemEnabled = false;
					// Every other URL is left to the implementing app: true stops the WebView from
					// loading it, false lets it load.
					return(app.shouldInterruptUrlLoading(url));
				}
			}
		});
        WEBVIEW.getSettings().setPluginsEnabled(false);
        String url;
		try {
			// Trims and normalises the item URL; if it is not a valid URL, the raw string is
			// loaded unchanged.
			url = stringToURL(BasicInfoApp.ITEM_ACTIVE.getURL());
		}catch (Exception e){
			url = BasicInfoApp.ITEM_ACTIVE.getURL();
		}
		//Load any additional data required, say for Match ID etc
		if (URL_ADDITIONAL.length()>1){
			if (url.indexOf("?")>-1) {
				url += "&"; 
			}else{
				url += "?";
			}
			url += URL_ADDITIONAL;
		}
      	
      	//Redirect to premium page for premium items
      	WEBVIEW.loadUrl(BasicInfoApp.ITEM_ACTIVE.isPremium() ? "file:///android_asset/upsell.html" : url);
      	log("Loading " + url);
	}
	
	/**
     * Make the tabs of a normalised width, keyed into the amount of tabs and the width of the tab array
     */
	public static void normaliseTabs() {
		BasicInfoApp.log("Normalising tabs for width 320");
		//We need to normalise each tab - so need to do each tab and its items individually
		for (int i=0;i<9;i++){
			//Tab is valid
			if (getTabVector(i).size()>0){
				// If we have a width which underfits the screen, we need to expand it
				int width = 0;
				for (int j = 0; j < getTabVector(i).size(); j++) {
					width += getTabVector(i).elementAt(j).getWidth();
				}
				//Adjust exactly to 2 buttons
            	if (getTabVector(i).size() == 2){
            		int w = 310;
      		      	SUBNAV_LOCK[i] = true;
            		getTabVector(i).elementAt(0).setWidth(w / 2);
            		getTabVector(i).elementAt(1).setWidth(w / 2);
            		getTabVector(i).elementAt(1).setOffset(w / 2);
            	}else if (width <= 315) {
            		SUBNAV_LOCK[i] = true;
	                int addme = 0;

	                int seperation = 0;
	                
	                //Calculate width difference, and amount to add to each tab
	                int difference = 315 - width;
	                // Integer division drops the remainder. Example: 4 items totalling 305 give a
	                // difference of 10 and 2 added to each.
	                addme = difference / getTabVector(i).size();
	                
	                //Add this amount on to each tab
					for (int k = 0; k < getTabVector(i).size(); k++) {
	                    getTabVector(i).elementAt(k).modWidth(addme);
	                }
					
					//Detect odd final length, and add on the extra to the largest item
					if ((difference % getTabVector(i).size()) != 0) {
						//calculate remainder from odd division and remove
						difference -= getTabVector(i).size() * addme;
						
						int index = 0;
						int largest = 0;
						//Get largest item
						for (int k = 0; k < getTabVector(i).size(); k++) {
							if (getTabVector(i).elementAt(k).getWidth() > largest) {
								largest = getTabVector(i).elementAt(k).getWidth();
								index = k;
							}
						}
						getTabVector(i).elementAt(index).modWidth(difference);
					}
	                
	                //Run back through now we've set the width, and set the offset
	                seperation = 0;
	                for (int k = 0; k < getTabVector(i).size(); k++) {
	                	getTabVector(i).elementAt(k).setOffset(seperation);
	                    seperation += getTabVector(i).elementAt(k).getWidth();
	                }
	            }
				log("NORMALISING TABS " + i + " LOCKED?:" + SUBNAV_LOCK[i] + " WIDTH:" + width);
			}
		}
		
	}

	/**
	 * Convert an input stream to a string to parse
	 */
	public static String streamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();
		
		// A null stream gives an empty string. readLine strips line breaks, so the lines are
		// joined with no separator.
		if (is!=null){
		// Wrap a BufferedReader around the InputStream
		BufferedReader rd;
		try {
			rd = new BufferedReader(new InputStreamReader(is));
			// Read response until the end
			while ((line = rd.readLine()) != null) { 
			    total.append(line); 
			}
		}catch (Exception e) {
			// On a read error the text read so far is returned; the stream is closed in every
			// case.
			total.append("");
		}finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	        }
	    }
		}
		// Return full string
		return(total.toString());   	
	 }
	
	/**
	 * Produce a connection to a URL
	 */
	public static InputStream connectHTTP(String url) {
		log("Connecting to: " + url);
		InputStream in = null;
		// Perform connection
		try
		{
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			if (conn instanceof HttpURLConnection) {
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				httpConn.setAllowUserInteraction(false);
				httpConn.setInstanceFollowRedirects(true);
				httpConn.setRequestMethod("GET");
				httpConn.connect();
				// Returns null for a malformed URL, a non-HTTP URL, any non-200 response or any
				// exception, so callers must handle null.
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) 
					in = httpConn.getInputStream();
			}else {
				throw new IOException("Not an HTTP connection");
			}
		}catch (Exception e)
		{

		}
		// Return result
		return(in);
	}

	/**
	 * Trim a string and return it in external URL form
	 */
	public static String stringToURL(String source) throws Exception {
		// Surrounding whitespace is trimmed; an invalid URL throws MalformedURLException.
		URL u = new URL(source.trim());
		return u.toExternalForm();
	}
	   
	/**
	 * Store the Twitter access token and secret in the preferences
	 */
	public static void saveTwitter(){
		SharedPreferences.Editor edit = prefs.edit();
		// These keys are read back by enableShare when Twitter is set up.
		edit.putString("sharetk", TwitterAPI.accessToken);
		edit.putString("sharets", TwitterAPI.accessSecret);
		edit.commit();
	}
	
	
	/**
	 * Open an image in the default gallery, in a new thread
	 */
	public static void viewImage(String url){
		final String u = url;
        new Thread(new Runnable(){
            public void run(){  
            	try{
	    			FileOutputStream out = null;
	    			try{        	
	        	    	// Every image goes to the same file in external storage and overwrites the
	        	    	// one before.
	        	    	File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmpimge.jpg");
	    		    	out = new FileOutputStream(f);
	    		    	InputStream is = BasicInfoApp.connectHTTP(u);
	    		    	byte buf[]=new byte[1024];
	    			    int len;
	    			    while((len=is.read(buf))>0)
	    			        out.write(buf,0,len);
	    			    out.flush();
	    			    out.close();
	    			    is.close();
	    			    LOADING = false;
	    				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
	    				i.setDataAndType(Uri.parse("file://"+f.getAbsolutePath()), "image/jpg");
	    				activity.startActivity(i);
	    			}catch (Exception e){
	    				// Any failure, including a null stream from connectHTTP, falls back to
	    				// opening the image URL itself.
	    				LOADING = false;
	    				Intent i = new Intent(android.content.Intent.ACTION_VIEW); 
	    				i.setData(Uri.parse(u)); 
	    				activity.startActivity(i);
	    			}finally{
	    				if (out != null) out.close();
	    			}
            	}catch (Exception e){
            		e.printStackTrace();
            	}
            }
        }).start();

	}

	/**
	 * Show a standard popup dialogue with one OK button (dismissed)
	 */
	public static void showPopup(String title, String msg){
		showPopup(title, msg, "OK", POPUP_DISMISS);
	}
	
	/**
	 * Show a standard popup dialogue with one custom button (dismissed)
	 */
	public static void showPopup(String title, String msg, String button1, int state1){
		showPopup(title, msg, button1, state1, null, -1, null, -1);
	}
	
	/**
	 * Show a standard popup dialogue with two buttons
	 */
	public static void showPopup(String title, String msg, String button1, int state1, String button2, int state2){
		showPopup(title, msg, button1, state1, button2, state2, null, -1);
	}
	
	/**
	 * Show a standard popup dialogue with three buttons
	 */
	public static void showPopup(String title, String msg, String button1, int state1, String button2, int state2, String button3, int state3){
		// A call repeating the title and message of the popup already shown is ignored; a null
		// title throws here.
		if (popupVisible && popup && title.equals(popup_title) && msg.equals(popup_msg))
			return;

		log("Showing popup");
		LOADING = false;
		popup = true;
		// This only records the text, buttons and states and sets popup; no dialog is built here.
		// A null button label hides that button.
		popupVisible = false;
		popup_title = title;
		popup_msg = msg;
		if (button1 == null) {
			popup_first = false;
		}else {
			popup_first = true;
		}
		if (button2 == null) {
			popup_second = false;
		}else {
			popup_second = true;
		}
		if (button3 == null) {
			popup_third = false;
		}else {
			popup_third = true;
		}
		popup_firstButton = button1;
		popup_firstState = state1;
		popup_secondButton = button2;
		popup_secondState = state2;
		popup_thirdButton = button3;
		popup_thirdState = state3;
		
	}

	/**
	 * Show the share popup dialogue
	 */
	public static void popupShare(){
		// The flag stops a second share dialog from opening; every button clears it again.
		if (popupVisible) return;

		popupVisible = true;
		activity.runOnUiThread(new Runnable() {
		  public void run() {

			final Dialog d = new Dialog(activity);

			LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = inflater.inflate(R.layout.sharepopup, null);
			
	        Button email = (Button) v.findViewById(R.id.button_email);
	        email.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	d.dismiss();
	            	popupVisible = false;
	    		    shareEMail(shareItemTitle,"I saw this article when using the Android " + shareAppName + " app, get it at " + shareAppTinyUrl + " to read every breaking news article. Full article here " + shareItemTinyUrl);
	            }
	        });
	        
	        Button fb = (Button) v.findViewById(R.id.button_facebook);
	        fb.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	d.dismiss();
	            	popupVisible = false;
	            	shareFacebook(null, "I saw this article when using the Android " + shareAppName + " app, get it at " + shareAppTinyUrl + " to read every breaking news article. Full article here " + shareItemTinyUrl);
	            }
	        });
	        
	        Button tw = (Button) v.findViewById(R.id.button_twitter);
	        tw.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	d.dismiss();
	            	popupVisible = false;
                //Tweet from a background thread, shortening the message if it's too long
                new Thread(new Runnable(){
                    public void run(){

                        String tweet = shareItemTitle + " " + shareItemTinyUrl + " via " + shareAppName + " " + shareAppTinyUrl;
                        // Tweets longer than 130 characters drop the app name, but the shorter
                        // text is not checked again.
                        if (tweet.length() > 130)
                        tweet = shareItemTitle + " " + shareItemTinyUrl + " via " + shareAppTinyUrl;
                        shareTweet(tweet);
                    }
                }).start();
	            }
	        });
	        
	        Button cancel = (Button) v.findViewById(R.id.button_cancel);
	        cancel.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	d.dismiss();
	            	popupVisible = false;
	            }
	        });

	        d.setTitle("Share Article");
	        d.setContentView(v);
	        d.show();
		  }
		});
	}

	/**
	 * Hide the currently showing popup
	 */
	public static void dismissPopup(int state) {
		// dialog must already be assigned; the fields below are reset before the chosen state is
		// acted on.
		dialog.dismiss();
		popup = false;
		popupVisible = false;
		popup_msg = "";
		popup_title = "";
		popup_secondState = -1;
		popup_firstState = -1;
		if (state == POPUP_MARKET) {
			market.requestMarketPayment(MARKET_ID);
		} else if (state == POPUP_DISMISS) {
			//Do nothing
		}else if (state == POPUP_SAVEIMG){
			//Execute an image save
			new Thread(new Runnable(){
	            public void run(){
	            	BasicInfoApp.log("SAVING IMAGE");
	            	try{
		            	BasicInfoApp.LOADING = true;
		            	String path = "/sdcard/" + activeGallery.getFilenameShort();
		                File file = new File(path);
		                String basePath = new File("/sdcard/").getCanonicalPath();
		                // The canonical path must stay inside /sdcard/, so a short filename such
		                // as "../x.jpg" resolves outside it and is rejected before any download or
		                // write happens.
		                if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
		                	throw new IOException("Invalid image file name");
		                }
		                InputStream imageIn = new URL(activeGallery.getFilename()).openStream();
		                Bitmap bmp = BitmapFactory.decodeStream(imageIn);
		                imageIn.close();
		                FileOutputStream fos = new FileOutputStream(file);
		                // The image is saved as JPEG at quality 90, whatever its source format.
		                try {
		                	bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		                } finally {
		                	fos.close();
		                }
		        		BasicInfoApp.log("Saved to " + path);
		        		// The media-mounted broadcast asks the system to rescan external storage
		        		// so the saved image shows in galleries.
		        		BasicInfoApp.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		        		BasicInfoApp.activity.runOnUiThread(new Runnable() {
		        			  public void run() {
			        			try {
			      		        	Looper.prepare();
			      				} catch (Exception e) {}
			        				try {
				      				Toast.makeText(BasicInfoApp.activity, "Image saved OK!", Toast.LENGTH_SHORT).show();	
		        				}catch (Exception e){}
		        			  }
		        		});
	            	}catch (Exception e) {
	            		BasicInfoApp.activity.runOnUiThread(new Runnable() {
        			  		public void run() {
	        			  			try {
	      		        				Looper.prepare();
	      							} catch (Exception e) {}
	      							try {
					  					Toast.makeText(BasicInfoApp.activity, "Unable to save image!", Toast.LENGTH_SHORT).show();
	      							}catch (Exception e){}
	        			  		}
	            		});
	            	}finally{
	            		// LOADING is cleared whether the save worked or not.
	            		BasicInfoApp.LOADING = false;
	            	}
	            }
			}).start();
		} else if (state == POPUP_ALREADY) {
			// Confirming this second popup with OK leads to POPUP_ALREADYOK, which asks the market
			// to restore the purchase.
			showPopup("Already Paid?", "Please wait a few moments while we confirm with Google and unlock you!", "OK", POPUP_ALREADYOK);
		} else if (state == POPUP_ALREADYOK) {
			market.restore();
		}
	}

}
