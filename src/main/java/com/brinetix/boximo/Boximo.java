/*
 * Runs an account and premium-subscription popup for one app ID. It keeps the user ID in the
 * activity's private preferences, loads the list of purchasable pages in the background, and
 * checks or records payments through blocking HTTP calls. The constructor restores the stored user
 * ID and starts the page download. showBoximoPopup then builds a dialog around a WebView whose
 * client captures the user ID from cookies, closes the dialog on the command URL and passes
 * payment links to the MarketCallbackInterface. The caller later reports the market result through
 * addPayment or addPaymentFailed. The dialog, WebView, activity and loader are static, so every
 * instance shares them.
 */
package com.brinetix.boximo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinetix.tools.AndroidTools;

import java.util.Vector;

public class Boximo {

	/**
	 * Popup types accepted by showBoximoPopup; any other value loads no page.
	 */
	public static final int BOXIMO_ACCOUNT = 0;
	public static final int BOXIMO_PREMIUM = 1;

	/**
	 * Query strings are completed by appending "&name=value" pairs, except URL_PAGES, whose
	 * trailing appid= takes the app ID directly.
	 */
	public static final String URL_ACCOUNT = "https://webapp2.boximo.com/webapp/payment/index.php?isAndroid=1&type=account";
	public static final String URL_PREMIUM = "https://webapp2.boximo.com/webapp/payment/index.php?isAndroid=1&type=premium";
	public static final String URL_PAGES = "https://webapp2.boximo.com/webapp/account/api/getpages.php?apikey=1&appid=";
	public static final String URL_CHECK = "https://webapp2.boximo.com/webapp/payment/api/checkpayment.php?isAndroid=1";
	public static final String URL_ADDPAYMENT = "https://webapp2.boximo.com/webapp/payment/api/addpayment.php?isAndroid=1";

	private CookieManager cm;
	private static WebView webview;
	
	private static Dialog dialogue;
	private static Activity activity;
	private static Dialog loading;
	
	private String boximoAppID;
	/**
	 * Empty until a stored or cookie-supplied ID is known, and emptied again on logout or when the
	 * cookie cannot be parsed.
	 */
	private String boximoUserID;

	private boolean verbose;
	private boolean visible;
	private boolean isReady;

	/**
	 * Replaced by the background thread in getPackagesAndPages with the vector returned by the
	 * parser.
	 */
	public Vector<BoximoPageItem> boximoAppPages;

	private MarketCallbackInterface market;
	
	public Boximo(Activity a, MarketCallbackInterface m, String appID, boolean debug) {

		activity = a;
		boximoAppID = appID;
		market = m;
		visible = false;
		verbose = debug;
		
		// load the stored user id
		boximoUserID = activity.getPreferences(Activity.MODE_PRIVATE).getString("b" + boximoAppID, "");
		
		log("Boximo UID: " + boximoUserID);
		
		cm = CookieManager.getInstance();

		// The page list is fetched as soon as the object is built, off the calling thread.
		getPackagesAndPages();
		
	}
	
	public void getPackagesAndPages() {
		isReady = false;
		// start thread and init boximo		
		new Thread(new Runnable() {

			public void run() {

				log("Initting pages " + URL_PAGES + boximoAppID);
								
				boximoAppPages = new Vector<BoximoPageItem>();
				// get returns an empty vector on any network or parse failure, so a failed
				// download leaves an empty list.
				boximoAppPages = (new BoximoPageParser()).get(URL_PAGES + boximoAppID);

			}

		}).start();

	}

	public void log(String msg) {
		// Messages are logged only when the object was built with debug set to true.
		if (verbose) Log.i("** Boximo Popup **", "" + msg);
	}

	public void addPayment(String paymentid, String pageref, String price, String length, String androidid, String transactionid) {

		log("Adding boximo payment: " + paymentid + ", " + pageref + ", " + price + ", " + length + ", " + androidid + ", " + transactionid);
		
		// The request sends the user, app, payment and transaction IDs; the price, length, pageref
		// and androidid values are only logged.
		String addUrl = Uri.parse(URL_ADDPAYMENT + "&userid=" + boximoUserID + "&appid=" + boximoAppID + "&paymentid=" + paymentid + "&transactionid=" + transactionid).toString();  

		log("Add URL: " + addUrl);
		
		// Blocks the calling thread until the whole reply has been read.
		String addpayment = AndroidTools.streamToString(AndroidTools.openHTTP(addUrl));

		log("REPLY " + addpayment);
		
		// Relies on showBoximoPopup having created the dialog before the payment completes.
		dialogue.dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Your payment was successful, you are now subscribed!")
               .setTitle("Successful!")
               .setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            }
        });
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void addPaymentFailed(String title, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
               .setTitle(title)
               .setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            }
        });
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Finds the page with a matching pageref and asks the server for the user's status. Any reply
	 * containing "ok" in any case counts as subscribed, so "OK:1" gives true. The result is also
	 * stored on the page item, and the network call blocks.
	 */
	public boolean checkSubscription(String pageref) {

		log("Checking subscription for ref:" + pageref);
		
		// With no pages loaded, the answer is false and no request is made.
		if (boximoAppPages.size() < 1) return false;
		
		for (int i = 0; i < boximoAppPages.size(); i++) {
			if (boximoAppPages.elementAt(i).getPageref().equals(pageref)) {
				
				String url = URL_CHECK + "&appid=" + boximoAppID + "&userid=" + boximoUserID;
				
				log("Checking " + pageref + " against " + boximoUserID + "url: " + url);
				
				String sub = AndroidTools.streamToString(AndroidTools.openHTTP(url));
				
				log("REPLY " + sub);
				
				boximoAppPages.elementAt(i).setSubscribed(sub.toLowerCase().indexOf("ok") > -1);
				
				log("Subscription status " + boximoAppPages.elementAt(i).isSubscribed());
				
				return boximoAppPages.elementAt(i).isSubscribed();

			}
		}

		log("No subscription found");
		
		return false;

	}

	
	public boolean isVisible() {
		return visible;
	}

	public void showLoader() {

		// Only one loader exists at a time; cancelling it clears the reference so that the next
		// page start can show a fresh one.
		if (loading == null) loading = ProgressDialog.show(activity, "", "Loading...", true, true, new DialogInterface.OnCancelListener() {
	        public void onCancel(DialogInterface dialog) {
	        	dismissLoader();
	        }
	    });
		
	}

	public void dismissLoader() {
		
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
		
	}

	public void showBoximoPopup(int type) {
		showBoximoPopup(type, "");
	}

	public void showBoximoPopup(final int type, final String pageref) {
				
		log("Showing Popup");		
		
		// Dialog and view creation must run on the UI thread, and the callers may be on other
		// threads, so the work is posted there.
		activity.runOnUiThread(new Runnable() {

			public void run() {

				// create new dialog
				dialogue = new Dialog(activity);

				// inflate it
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.boximo_popup, null);
				webview = (WebView) layout.findViewById(R.id.boximo_webview);	
				webview.setVerticalScrollBarEnabled(false);
				webview.setHorizontalScrollBarEnabled(false);
			
				// setup client 
				webview.setWebViewClient(new WebViewClient() {
					
					public void onPageFinished(WebView view, String url) {
						dismissLoader();
					}
					
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						log("Boximo URL: " + url);
						showLoader();
					}
			
					// Every navigation is handled here and true is returned, so the WebView never
					// follows a link on its own.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
						if (url.startsWith("http://www.boximocommand.php")) {
							
							dialogue.dismiss();
						
						} else if (url.startsWith("boximo://googlepayment?paymentid")) {
							
							log("Url: " + url);
							try {

								// Splits the query after '?' on "&" and "=":
								// "paymentid=7&price=1.99" gives paymentid "7" and price "1.99". A
								// pair without "=" throws on as[1] and shows the error alert.
								// Unknown keys are ignored, and the androidid value comes from the
								// key "android".
								String[] attrs = (url.substring(url.indexOf('?') + 1)).split("&");

								String paymentid = "";
								// This local variable shadows the pageref parameter of the
								// enclosing method.
								String pageref = "";
								String price = "";
								String length = "";
								String androidid = "";
								
								for (int i = 0; i < attrs.length; i++) {
									
									String[] as = attrs[i].split("=");
									
									if (as[0].equalsIgnoreCase("paymentid")) {
										paymentid = as[1];
									} else if (as[0].equalsIgnoreCase("pageref")) {
										pageref = as[1];
									} else if (as[0].equalsIgnoreCase("price")) {
										price = as[1];
									} else if (as[0].equalsIgnoreCase("length")) {
										length = as[1];
									} else if (as[0].equalsIgnoreCase("android")) {
										androidid = as[1];
									}

								}
								
								market.requestMarketPayment(paymentid, pageref, price, length, androidid);

								return true;

							} catch (Exception e) {
								
								e.printStackTrace();

								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						        builder.setMessage("Sorry there has been a problem processing the request, please try again later.")
						               .setTitle("Error!")
						               .setCancelable(true);
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int id) {
						            	dialog.dismiss();
						            }
						        });
								AlertDialog alert = builder.create();
								alert.show();
								
							}
							
						} else {
						
							log("Loading " + url);
							
							// The cookie is read before the next page loads, which captures any
							// user ID set by the page just left.
							checkCookie(url);
							
							webview.loadUrl(url);
						
						}
						
						return true;
						
					}
				});
			
				switch (type) {
					case BOXIMO_ACCOUNT:
						loadUrl(URL_ACCOUNT + "&appid=" + boximoAppID);
						break;
					case BOXIMO_PREMIUM:
						loadUrl(URL_PREMIUM + "&appid=" + boximoAppID + "&pageref=" + pageref);
						break;
				}
			
				// Android requires the window feature to be requested before setContentView.
				dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogue.setContentView(layout);
				dialogue.show();
			
			}

		});

	}
	
	/**
	 * If the URL contains "out=true", the user ID is cleared in memory and in preferences.
	 * Otherwise the cookie for the URL is read, and if it starts with "boximo=", the value up to
	 * the first ';' is kept and stored. For example, "boximo=abc123; x=1" stores "abc123". Only a
	 * boximo cookie at the very start of the cookie string is recognised.
	 */
	public void checkCookie(String url) {

		log("Checking for cookie");
		
		if (url.indexOf("out=true") > -1) {
			boximoUserID = "";
			SharedPreferences.Editor edit = activity.getPreferences(Activity.MODE_PRIVATE).edit();
			// Same preference key, "b" plus the app ID, that the constructor reads.
			edit.putString("b" + boximoAppID, boximoUserID);
			edit.commit();
			log("Trashed boximo cookie");
		} else {

			String cookie = cm.getCookie(url);
			
			log("Found cookie: " + cookie);
			
			if (cookie != null) {
					
				if (cookie.toLowerCase().startsWith("boximo=")) {
	
					try {
						
						if (cookie.indexOf(';') > -1) {
							boximoUserID = (cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'))).trim();
						} else {
							boximoUserID = (cookie.substring(cookie.indexOf('=') + 1)).trim();
						}
							
						// store it locally
						SharedPreferences.Editor edit = activity.getPreferences(Activity.MODE_PRIVATE).edit();
						edit.putString("b" + boximoAppID, boximoUserID);
						edit.commit();
						
						log("Found boximo cookie and stored " + boximoUserID);
						
					} catch (Exception e) {
						boximoUserID = "";
					}
						
				}
					
			}

		}

	}
		
	public void loadUrl(String url) {
		
		log("Loading URL: " + url);
		
		// The cache is cleared and JavaScript enabled before every load made through this method.
		webview.clearCache(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);

	}
		
}
