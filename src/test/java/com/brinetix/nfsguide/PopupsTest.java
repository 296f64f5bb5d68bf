/*
 * Shows that showPopup only records a request, and that the dialog appears when
 * AppRunner.nextFrame draws. A repeated identical request while the popup is up gives back the
 * same dialog, not a second one. Dismissing it clears BasicInfoApp.popup. The loading dialog
 * follows the LOADING flag frame by frame, and LOADING_DIALOGUE is nulled when it closes.
 */
package com.brinetix.nfsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.brinetix.basicinfoapp.BasicInfoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Popups are recorded by showPopup and shown by the view's next frame; the loading dialog shows
 * while LOADING.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

	@Test
	public void aPopupShowsOnceOnTheNextFrameWithItsButtonsAndDismisses() {
		AppRunner.launchAgain();
		// The three label and action pairs map, in argument order, to the positive, neutral and
		// negative buttons.
		BasicInfoApp.showPopup("Notice", "Pages updated.", "OK", BasicInfoApp.POPUP_DISMISS, "Later", BasicInfoApp.POPUP_DISMISS, "Never", BasicInfoApp.POPUP_DISMISS);
		AlertDialog popup = (AlertDialog) AppRunner.nextFrame();
		assertEquals("Notice", shadowOf(popup).getTitle());
		assertEquals("Pages updated.", shadowOf(popup).getMessage());
		assertEquals("OK", popup.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Later", popup.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals("Never", popup.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

		BasicInfoApp.showPopup("Notice", "Pages updated.", "OK", BasicInfoApp.POPUP_DISMISS, "Later", BasicInfoApp.POPUP_DISMISS, "Never", BasicInfoApp.POPUP_DISMISS);
		// The same instance comes back, so the repeated request built no new dialog.
		assertSame(popup, AppRunner.nextFrame());

		popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.idle();
		assertFalse(popup.isShowing());
		assertFalse(BasicInfoApp.popup);
		// After dismissal nextFrame still returns this dialog, so no new popup is built.
		assertSame(popup, AppRunner.nextFrame());
	}

	@Test
	public void theLoadingDialogShowsWhileLoading() {
		AppRunner.launchAgain();
		BasicInfoApp.LOADING = true;
		Dialog loading = AppRunner.nextFrame();
		assertTrue(loading instanceof ProgressDialog);
		assertTrue(loading.isShowing());
		BasicInfoApp.LOADING = false;
		AppRunner.nextFrame();
		assertFalse(loading.isShowing());
		assertNull(BasicInfoApp.LOADING_DIALOGUE);
		// The latest dialog is still this one, so clearing LOADING did not create another.
		assertSame(loading, ShadowDialog.getLatestDialog());
	}
}
