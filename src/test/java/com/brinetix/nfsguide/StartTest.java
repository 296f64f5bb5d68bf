/*
 * Starts GuideActivity from the package's launch intent, idles the main looper, draws the whole
 * decor view into a bitmap and writes it to target/start.png. It then prints each tab's items, the
 * active item, the loaded URL and the share link. It asserts that every tab has items, that home
 * is the active tab and that home.html is loaded. Native graphics mode gives real pixels, so the
 * last checks sample actual colours.
 */
package com.brinetix.nfsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.item.TopMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the README runs it: the launcher intent starts the app, which draws its first
 * screen; prints the tabs, the active item and the page loaded, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void launcherStartsTheAppOnItsHomeTab() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brinetix.nfsguide");
		// getLaunchIntentForPackage gives null when the package has no launcher activity.
		assertNotNull(launch);
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		// Work posted during setup runs here, before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(frame));
		// mkdirs creates target if it is missing, which the FileOutputStream below needs.
		new File("target").mkdirs();
		FileOutputStream png = new FileOutputStream("target/start.png");
		frame.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();

		String[] names = { "Home", "Tab 1", "Tab 2", "Tab 3", "Tab 4", "Tab 5", "Match", "Preview" };
		// tabs[i] is the index given to getTabVector for names[i]: Home is 6, Tab 1 to Tab 5 are 0
		// to 4, Match is 5 and Preview is 7.
		int[] tabs = { 6, 0, 1, 2, 3, 4, 5, 7 };
		for (int i = 0; i < tabs.length; i++) {
			StringBuilder items = new StringBuilder();
			for (TopMenuItem item : BasicInfoApp.getTabVector(tabs[i])) items.append(" [").append(item.getName()).append("]");
			System.out.println(names[i] + ":" + items);
			assertTrue(names[i], BasicInfoApp.getTabVector(tabs[i]).size() > 0);
		}
		String url = shadowOf(BasicInfoApp.WEBVIEW).getLastLoadedUrl();
		System.out.println("Active item: " + BasicInfoApp.ITEM_ACTIVE.getName() + ", WebView loaded: " + url);
		System.out.println("Share link: " + BasicInfoApp.shareAppTinyUrl);
		System.out.println("Screen " + frame.getWidth() + "x" + frame.getHeight() + " written to target/start.png");

		assertEquals(BasicInfoApp.TAB_HOME, BasicInfoApp.tab_state);
		assertEquals("file:/android_asset/home.html", url);
		// header, strip and tab bar are drawn in their placeholder colours
		assertEquals(0xff0d47a1, frame.getPixel(160, 2));
		// (160,2) lies in the top row and (2, HEIGHT-2) in the bottom-left corner.
		assertEquals(0xff212121, frame.getPixel(2, BasicInfoApp.HEIGHT - 2));
	}
}
