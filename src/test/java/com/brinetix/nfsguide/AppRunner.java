/*
 * launch resets the engine's static flags, builds the activity through its full start-up, advances
 * the main looper 100 ms and draws one frame. tap and drag also draw a frame first, then send
 * events straight to the engine's view, so touches hit what that frame laid out. All queued work
 * runs on the Robolectric main looper, which is advanced only by idle.
 */
package com.brinetix.nfsguide;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import com.brinetix.basicinfoapp.BasicInfoApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: starts the app as the launcher does, runs the engine's frames and touches its
 * view as a finger does. The engine's state is static and a phone starts each run in a new
 * process, so the state left by an earlier test is cleared first.
 */
public class AppRunner {

	/** The running activity's lifecycle, as the system drives it */
	public static ActivityController<GuideActivity> controller;

	public static GuideActivity launch() {
		// The popup, loading and audio flags go back to false, the loading dialog to null and both
		// tab indices to -1.
		BasicInfoApp.popup = false;
		BasicInfoApp.popupVisible = false;
		BasicInfoApp.LOADING = false;
		BasicInfoApp.LOADING_DIALOGUE = null;
		BasicInfoApp.AUDIO_ACTIVE = false;
		BasicInfoApp.tab_state = -1;
		BasicInfoApp.tab_previous = -1;
		// setup() takes the activity through create, start, resume and visible, so init has run
		// before this returns.
		controller = Robolectric.buildActivity(GuideActivity.class).setup();
		GuideActivity activity = controller.get();
		// the first frames: the screen is laid out and drawn
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		nextFrame();
		return activity;
	}

	/** Starts the app as on a later run, within 14 days of the first-run upsell */
	public static GuideActivity launchAgain() {
		RuntimeEnvironment.getApplication().getSharedPreferences("nfsguideprefs", 0).edit()
			.putLong("nfsguidehr", System.currentTimeMillis() + 24 * 60 * 60 * 1000L).commit();
		return launch();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the engine's next frame, which shows a waiting popup, and gives the dialog on top */
	public static android.app.Dialog nextFrame() {
		idle();
		// Drawing into a 320x470 bitmap canvas runs the engine's frame code directly; idling
		// before and after runs the work posted on either side of it.
		BasicInfoApp.mainView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		idle();
		return ShadowDialog.getLatestDialog();
	}

	public static void tap(int x, int y) {
		nextFrame();
		// Robolectric's WebView keeps a 0x0 frame; a phone's fills its container, and the
		// header's thirds are taken from its width
		BasicInfoApp.WEBVIEW.setRight(BasicInfoApp.WEBVIEW_CONTAINER.getWidth());
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share one down time and one position, making a tap with no movement.
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** A finger drawn sideways along y, from x to x + dx, then lifted */
	public static void drag(int x, int dx, int y) {
		nextFrame();
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		// Five MOVE steps at fifths of dx: with x = 100 and dx = −100 they reach 80, 60, 40, 20
		// and 0, and the integer division truncates toward zero.
		for (int i = 1; i <= 5; i++) touch(t, MotionEvent.ACTION_MOVE, x + dx * i / 5, y);
		touch(t, MotionEvent.ACTION_UP, x + dx, y);
		idle();
	}

	private static void touch(long downTime, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		BasicInfoApp.mainView.dispatchTouchEvent(e);
		// Each obtained event goes back to the pool once it has been dispatched.
		e.recycle();
	}
}
