/*
 * Checks AndroidTools' static helpers against literal expectations. Widths come from a plain Paint
 * in legacy mode, where each character measures one pixel, so a width of 10 fits ten characters.
 * The HTTP cases use a LocalServer with a fixed page, an open echo and an echo that demands Basic
 * credentials. The short-link case starts a StandInServer, and the toast case builds a bare
 * Activity.
 */
package com.brinetix.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;

import com.brinetix.nfsguide.LocalServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * AndroidTools' text, hashing, stream and HTTP helpers. Text is measured by Robolectric's legacy
 * Paint, one pixel a character, so widths below are character counts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AndroidToolsTest {

	private final Paint font = new Paint();

	@Test
	public void textIsCleanedFittedAndCapitalised() {
		assertEquals("\u00A310 Tips and  Tricks", AndroidTools.cleanupString("&pound;10&nbsp;Tips&amp; Tricks"));
		// "one two" is 7 wide, and adding " three" reaches 13, which is over 10, so the text is
		// cut at the word break. A width of 13 fits the whole string. "Supercharged" is 12 wide
		// with no space to break at, so the result is "".
		assertEquals("one two", AndroidTools.fitStringToWidth("one two three", 10, font, false));
		assertEquals("one two three", AndroidTools.fitStringToWidth("one two three", 13, font, false));
		assertEquals("", AndroidTools.fitStringToWidth("Supercharged", 10, font, false));
		// With the ellipsis flag, 5 characters are kept and "..." is appended.
		assertEquals("one t...", AndroidTools.fitStringToWidth("one two three", 5, font, true));
		assertEquals("one two three", AndroidTools.fitStringToWidth("one two three", 13, font, true));
		assertEquals("Hello World", AndroidTools.capitaliseString("hELLO wORLD"));
	}

	@Test
	public void wrapStringBreaksAtMarksNewlinesSpacesAndElseHard() {
		assertArrayEquals(new String[] { "one two", "three" }, AndroidTools.wrapString(font, "one two three", 9));
		assertArrayEquals(new String[] { "ab", " ", "cd" }, AndroidTools.wrapString(font, "ab\ncd", 4));
		assertArrayEquals(new String[] { "ab", "cd ef" }, AndroidTools.wrapString(font, "ab\u00ACcd ef", 7));
		assertArrayEquals(new String[] { "www.site", "/path" }, AndroidTools.wrapString(font, "www.site/path", 10));
		assertArrayEquals(new String[] { "abcde", "fgh" }, AndroidTools.wrapString(font, "abcdefgh", 5));
	}

	@Test
	public void hashesAndStreams() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AndroidTools.makeMD5String("abc"));
		assertEquals("\u00A35 caf\u00E9", AndroidTools.streamToString(AndroidTools.stringToStream("\u00A35 caf\u00E9")));
		assertEquals("", AndroidTools.streamToString(null));
	}

	@Test
	public void openHttpGetsPostsSignsInAndGivesNullOnFailure() throws Exception {
		LocalServer site = new LocalServer().serve("/page", "hello").echo("/echo", false).echo("/private", true);
		try {
			assertEquals("hello", AndroidTools.streamToString(AndroidTools.openHTTP(site.url + "/page")));
			BasicNameValuePair[] params = { new BasicNameValuePair("q", "car parts"), new BasicNameValuePair("n", "2") };
			// Form parameters are URL-encoded, with the space becoming "+", and joined by "&".
			// auth echoes null because no credentials are given.
			assertEquals("POST q=car+parts&n=2 null", AndroidTools.streamToString(AndroidTools.openHTTP(AndroidTools.HTTP_POST, site.url + "/echo", null, null, params, false)));
			// The first request has no Authorization header and gets the 401 challenge. The echoed
			// header shows the credentials sent on the retry, and the GET's empty body leaves two
			// spaces.
			assertEquals("GET  Basic dXNlcjpwYXNz", AndroidTools.streamToString(AndroidTools.openHTTP(site.url + "/private", "user", "pass", false)));
			// Both a refused port and an unparseable URL give null.
			assertNull(AndroidTools.openHTTP("http://127.0.0.1:1/page"));
			assertNull(AndroidTools.openHTTP("not a url"));

			byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
			site.serve("/icon.png", png);
			// icon.png decodes 48 pixels wide. A 404 gives a 1-pixel-wide bitmap rather than null.
			assertEquals(48, AndroidTools.getDrawableFromUrl(site.url + "/icon.png").getBitmap().getWidth());
			assertEquals(1, AndroidTools.getDrawableFromUrl(site.url + "/missing.png").getBitmap().getWidth());
		} finally {
			site.stop();
		}
	}

	@Test
	public void aTinyUrlStandsForTheWholeLongUrl() throws Exception {
		StandInServer tinyUrl = StandInServer.start();
		try {
			String page2 = AndroidTools.makeTinyUrl("http://example.com/story?id=1&page=2");
			assertTrue(page2.startsWith("http://tinyurl.com/"));
			// A different query must give a different short link, and a URL containing a space
			// still gets one.
			assertNotEquals(page2, AndroidTools.makeTinyUrl("http://example.com/story?id=1&page=3"));
			assertTrue(AndroidTools.makeTinyUrl("http://example.com/lap record").startsWith("http://tinyurl.com/"));
		} finally {
			tinyUrl.stop();
		}
	}

	@Test
	public void toastShowsOnTheUiThread() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidTools.toast(activity, "Saved");
		// Idling the main looper runs the toast that was posted to the UI thread.
		ShadowLooper.idleMainLooper();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}
}
