/*
 * Before each test the app is relaunched as on a later run, this test is registered as Boximo's
 * market callback for app id nfsguide, and the page list is awaited, with the StandIn rule in
 * place around every test. The Boximo dialogs are driven through the Robolectric shadow of their
 * web view client, so URL interception, the cookie check and the loading dialog all run without a
 * browser. Results are read back from preferences, the latest dialog and the payment string
 * recorded by requestMarketPayment.
 */
package com.brinetix.boximo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.nfsguide.AppRunner;
import com.brinetix.nfsguide.GuideActivity;
import com.brinetix.nfsguide.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Boximo, with this test as the caller that hands in the market callback: its dialog and URL
 * rules, the user id cookie, and pages, subscription and payment against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BoximoTest implements MarketCallbackInterface {

	@Rule
	public StandIn standIn = new StandIn();
	private GuideActivity activity;
	/**
	 * The last requestMarketPayment call joined by spaces, so one string comparison checks all
	 * five fields and their order.
	 */
	private String payment;

	/**
	 * Boximo calls this when a googlepayment link is intercepted, as the second test shows.
	 */
	public void requestMarketPayment(String paymentID, String pageRef, String price, String length, String androidid) {
		payment = paymentID + " " + pageRef + " " + price + " " + length + " " + androidid;
	}

	public void addTransactionID(String transactionID) {
	}

	public void addPaymentDone() {
	}

	public String getKey() {
		return "";
	}

	@Before
	public void start() throws Exception {
		activity = AppRunner.launchAgain();
		BasicInfoApp.addBoximo(this, "nfsguide");
		// Polls up to 100 times at 50 ms, about 5 seconds; if no pages arrive, setup still passes
		// and the tests' own assertions fail instead.
		for (int i = 0; i < 100 && (BasicInfoApp.boximo.boximoAppPages == null || BasicInfoApp.boximo.boximoAppPages.isEmpty()); i++) Thread.sleep(50);
	}

	/**
	 * Idles the main looper so the dialog is actually shown, then finds the web view in the latest
	 * dialog, so the Boximo dialog must be the most recent one.
	 */
	private static WebView popup(int type, String pageref) {
		BasicInfoApp.boximo.showBoximoPopup(type, pageref);
		AppRunner.idle();
		return (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.boximo_webview);
	}

	@Test
	public void pagesAreFetchedAndPaymentUnlocksTheSubscriptionOfTheCookiesUser() {
		assertEquals(2, BasicInfoApp.boximo.boximoAppPages.size());
		assertEquals("pro-guides", BasicInfoApp.boximo.boximoAppPages.get(0).getPageref());
		assertEquals("Pro Guides", BasicInfoApp.boximo.boximoAppPages.get(0).getName());

		WebView web = popup(Boximo.BOXIMO_PREMIUM, "pro-guides");
		// The cookie must be set before the login URL is intercepted: that check copies the boximo
		// cookie's value, u42, into the activity preference bnfsguide.
		CookieManager.getInstance().setCookie("https://webapp2.boximo.com/webapp/payment/", "boximo=u42");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://webapp2.boximo.com/webapp/payment/login.php");
		assertEquals("u42", activity.getPreferences(Activity.MODE_PRIVATE).getString("bnfsguide", ""));

		// There is no subscription before payment; addPayment shows the Successful! dialog and
		// unlocks only the pageref it names, so an unknown page stays locked.
		assertFalse(BasicInfoApp.boximo.checkSubscription("pro-guides"));
		BasicInfoApp.boximo.addPayment("p1", "pro-guides", "0.99", "30", "pro_upgrade", "t1");
		assertEquals("Successful!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		assertTrue(BasicInfoApp.boximo.checkSubscription("pro-guides"));
		assertFalse(BasicInfoApp.boximo.checkSubscription("no-such-page"));
	}

	@Test
	public void theDialogLoadsTheAccountOrPremiumPageAndFollowsTheUrlRules() {
		WebView web = popup(Boximo.BOXIMO_ACCOUNT, "");
		// The account URL gets only appid, while the premium URL gets appid and then pageref, in
		// that order.
		assertEquals(Boximo.URL_ACCOUNT + "&appid=nfsguide", shadowOf(web).getLastLoadedUrl());
		web = popup(Boximo.BOXIMO_PREMIUM, "pro-guides");
		assertEquals(Boximo.URL_PREMIUM + "&appid=nfsguide&pageref=pro-guides", shadowOf(web).getLastLoadedUrl());
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebViewClient client = shadowOf(web).getWebViewClient();

		// onPageStarted shows a ProgressDialog, which becomes the latest dialog, and
		// onPageFinished dismisses that same dialog.
		client.onPageStarted(web, Boximo.URL_PREMIUM, null);
		ProgressDialog loader = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loader.isShowing());
		client.onPageFinished(web, Boximo.URL_PREMIUM);
		assertFalse(loader.isShowing());

		// The googlepayment link is consumed (true), and its query values reach
		// requestMarketPayment in the order paymentid, pageref, price, length, android.
		assertTrue(client.shouldOverrideUrlLoading(web, "boximo://googlepayment?paymentid=p7&pageref=pro-guides&price=1.49&length=30&android=pro_upgrade"));
		assertEquals("p7 pro-guides 1.49 30 pro_upgrade", payment);
		// Other payment-site links are loaded in the same web view rather than handed out.
		client.shouldOverrideUrlLoading(web, "https://webapp2.boximo.com/webapp/payment/next.php");
		assertEquals("https://webapp2.boximo.com/webapp/payment/next.php", shadowOf(web).getLastLoadedUrl());
		// The close command dismisses the Boximo dialog captured earlier, not the loader.
		client.shouldOverrideUrlLoading(web, "http://www.boximocommand.php/?close");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void signingOutClearsTheKeptUserId() {
		// A user id is stored first; the assertion's default of "x" would show if logout removed
		// the key, so reading "" proves the value was overwritten with an empty string.
		activity.getPreferences(Activity.MODE_PRIVATE).edit().putString("bnfsguide", "u42").commit();
		BasicInfoApp.boximo.checkCookie("https://webapp2.boximo.com/webapp/account/logout.php?out=true");
		assertEquals("", activity.getPreferences(Activity.MODE_PRIVATE).getString("bnfsguide", "x"));
	}

	@Test
	public void aFailedPaymentIsReportedInADialog() {
		// The title and the message are shown in the dialog exactly as they were passed in.
		BasicInfoApp.boximo.addPaymentFailed("Payment failed", "Please try again.");
		AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Payment failed", shadowOf(failed).getTitle());
		assertEquals("Please try again.", shadowOf(failed).getMessage());
	}
}
