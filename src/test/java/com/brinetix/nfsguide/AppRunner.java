package com.brinetix.nfsguide;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.brinetix.basicinfoapp.BasicInfoApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: starts the app as the launcher does and runs the engine's frames. The engine's
 * state is static and a phone starts each run in a new process, so the popup state left by an
 * earlier test is cleared first.
 */
public class AppRunner {

	public static GuideActivity launch() {
		BasicInfoApp.popup = false;
		BasicInfoApp.popupVisible = false;
		BasicInfoApp.LOADING = false;
		BasicInfoApp.LOADING_DIALOGUE = null;
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the engine's next frame, which shows a waiting popup, and gives the dialog on top */
	public static android.app.Dialog nextFrame() {
		idle();
		BasicInfoApp.mainView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		idle();
		return ShadowDialog.getLatestDialog();
	}
}
