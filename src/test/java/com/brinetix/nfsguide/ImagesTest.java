/*
 * Serves the app icon under three image names, plus a two-item gallery feed, from a LocalServer,
 * prepares /sdcard on the host and then launches the app. The gallery test switches to a gallery
 * item, waits for its adapter and saves both images through the Save Image popup. viewImage is
 * judged by the intent the activity starts.
 */
package com.brinetix.nfsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.item.TopMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Gallery items (thumbnails shown, a tapped image saved to the phone's storage) and viewImage,
 * with the gallery feed and images served locally.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	private LocalServer site;
	private GuideActivity activity;

	@Before
	public void start() throws Exception {
		// The icon is read from the source tree, so the tests must run from the project root.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		site = new LocalServer().serve("/wall1.png", png).serve("/thumb1.png", png).serve("/escape.png", png);
		// The feed is served after the server exists, because it embeds site.url.
		site.serve("/gallery.xml", "<gallery><item><thumb>" + site.url + "/thumb1.png</thumb><image>" + site.url + "/wall1.png</image></item>"
			+ "<item><thumb>" + site.url + "/thumb1.png</thumb><image>" + site.url + "/escape.png</image></item></gallery>");
		// the phone's external storage, which this host provides
		new File("/sdcard").mkdirs();
		// Deleted first, so a nonzero length afterwards shows a new save.
		new File("/sdcard/wall1.png").delete();
		// a name under /sdcard/ that leads out of it
		Files.deleteIfExists(Paths.get("/sdcard/escape.png"));
		// escaped.png starts empty, so a length of 0 after the second save shows nothing was
		// written through the link.
		Files.write(Paths.get("target/escaped.png"), new byte[0]);
		Files.createSymbolicLink(Paths.get("/sdcard/escape.png"), Paths.get("target/escaped.png").toAbsolutePath());
		activity = AppRunner.launchAgain();
	}

	@After
	public void stop() {
		site.stop();
	}

	/**
	 * Polls up to 100 times at 50 ms for the toast, idling the looper each time, then asserts it.
	 */
	private static void waitFor(String toast) throws Exception {
		for (int i = 0; i < 100 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			AppRunner.idle();
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void tapAndSave(int position) {
		// Clicks with no view, passing the position as the id, which matches getItemId.
		BasicInfoApp.gallery.performItemClick(null, position, position);
		// The next frame shows the waiting popup, and it must be the Save Image dialog.
		AlertDialog popup = (AlertDialog) AppRunner.nextFrame();
		assertEquals("Save Image", shadowOf(popup).getTitle());
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aGalleryShowsItsThumbnailsAndSavesATappedImage() throws Exception {
		BasicInfoApp.ITEM_ACTIVE = new TopMenuItem("Wallpapers", site.url + "/gallery.xml", 0xffffffff, TopMenuItem.TYPE_GALLERY);
		BasicInfoApp.app.switchState(BasicInfoApp.ITEM_ACTIVE);
		// The adapter is set from another thread, so this polls for up to 5 seconds.
		for (int i = 0; i < 100 && BasicInfoApp.gallery.getAdapter() == null; i++) {
			Thread.sleep(50);
			AppRunner.idle();
		}
		assertTrue(BasicInfoApp.galleryContainer.isShown());
		assertEquals(2, BasicInfoApp.gallery.getAdapter().getCount());
		ImageView thumb = (ImageView) BasicInfoApp.gallery.getAdapter().getView(0, null, BasicInfoApp.gallery);
		assertEquals(48, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		tapAndSave(0);
		waitFor("Image saved OK!");
		assertTrue(new File("/sdcard/wall1.png").length() > 0);

		tapAndSave(1);
		waitFor("Unable to save image!");
		assertEquals(0, new File("target/escaped.png").length());
	}

	@Test
	public void viewImageOpensTheSavedImageOrElseTheUrl() throws Exception {
		BasicInfoApp.viewImage(site.url + "/wall1.png");
		Intent view = null;
		// getNextStartedActivity pops the intent it returns, so the second loop waits for a new
		// one.
		for (int i = 0; i < 100 && (view = shadowOf(activity).getNextStartedActivity()) == null; i++) Thread.sleep(50);
		// The type is image/jpg even though a PNG was served, and the data points to the saved
		// file.
		assertEquals("image/jpg", view.getType());
		assertTrue(new File(view.getData().getPath()).length() > 0);

		BasicInfoApp.viewImage(site.url + "/missing.png");
		for (int i = 0; i < 100 && (view = shadowOf(activity).getNextStartedActivity()) == null; i++) Thread.sleep(50);
		// When the download fails, the intent carries the URL itself.
		assertEquals(site.url + "/missing.png", view.getDataString());
	}
}
