/*
 * Drives the upgrade offer through its dialogs. Successive AppRunner.launch calls within one test
 * share BasicInfoApp.prefs, so three launches show the first-run offer and then its suppression.
 * The restore test wraps BasicInfoApp.market in a delegating market that only notes restore calls.
 * The purchase test calls ResponseHandler.purchaseResponse directly, then checks isPro, the saved
 * pref and the ad container.
 */
package com.brinetix.nfsguide.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.BasicInfoAppMarket;
import com.brinetix.basicinfoapp.R;
import com.brinetix.nfsguide.AppRunner;
import com.brinetix.nfsguide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProUpgradeTest {

	private static String title(android.app.Dialog d) {
		return shadowOf((AlertDialog) d).getTitle().toString();
	}

	@Test
	public void theUpsellIsOfferedOnAFirstRunAndNotAgainWithin14Days() {
		AppRunner.launch();
		assertEquals("Go Pro", title(AppRunner.nextFrame()));
		AppRunner.launch();
		assertFalse(BasicInfoApp.popup);
		// Writing nfsguidehr as one millisecond before now makes the next launch offer the upgrade
		// again.
		BasicInfoApp.prefs.edit().putLong("nfsguidehr", System.currentTimeMillis() - 1).commit();
		AppRunner.launch();
		assertTrue(BasicInfoApp.popup);
	}

	@Test
	public void alreadyPaidAsksTheMarketToRestore() {
		AppRunner.launch();
		final boolean[] restored = { false };
		final BasicInfoAppMarket market = BasicInfoApp.market;
		// Each method forwards to the real market, and only restore also sets the flag.
		BasicInfoApp.market = new BasicInfoAppMarket() {
			public void requestMarketPayment(String id) { market.requestMarketPayment(id); }
			public void restore() { restored[0] = true; market.restore(); }
			public String getKey() { return market.getKey(); }
		};
		((AlertDialog) AppRunner.nextFrame()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AppRunner.idle();
		AlertDialog confirm = (AlertDialog) AppRunner.nextFrame();
		assertEquals("Already Paid?", title(confirm));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertTrue(restored[0]);
		assertFalse(BasicInfoApp.isPro);
	}

	@Test
	public void buyIsCancelledByTheUnpaidMarketAndOnlyAPurchaseTurnsProOn() throws Exception {
		GuideActivity activity = AppRunner.launch();
		AlertDialog firstRun = (AlertDialog) AppRunner.nextFrame();
		assertEquals("Go Pro", title(firstRun));
		// The negative button dismisses the first-run offer. The options menu item opens it again,
		// and its positive button ends in Cancelled.
		firstRun.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.idle();

		shadowOf(activity).clickMenuItem(R.id.menuoptions);
		AlertDialog upsell = (AlertDialog) AppRunner.nextFrame();
		assertEquals("Go Pro", title(upsell));
		upsell.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Cancelled", title(AppRunner.nextFrame()));
		assertFalse(BasicInfoApp.isPro);

		// the Market's broadcast of a purchase, which only a test makes here
		ResponseHandler.purchaseResponse(Consts.PurchaseState.PURCHASED, "pro_upgrade", 1, System.currentTimeMillis(), "");
		assertEquals("Thank You!", title(AppRunner.nextFrame()));
		assertTrue(BasicInfoApp.isPro);
		assertTrue(BasicInfoApp.prefs.getBoolean("nfsguidepro", false));
		// the ad container is hidden by the engine's polling thread
		for (int i = 0; i < 40 && BasicInfoApp.adContainer.getVisibility() != View.GONE; i++) {
			Thread.sleep(250);
			AppRunner.idle();
		}
		assertEquals(View.GONE, BasicInfoApp.adContainer.getVisibility());
	}
}
