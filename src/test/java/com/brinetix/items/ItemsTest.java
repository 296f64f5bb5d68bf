/*
 * Checks this package's ImageItem and TickerItem on plain bitmaps, and the engine's ImageItem
 * after a launch. Drawing is checked by reading pixels back from a real ARGB canvas under native
 * graphics. The ticker is checked in legacy mode through the first text event that the shadow
 * canvas records.
 */
package com.brinetix.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.R;
import com.brinetix.nfsguide.AppRunner;
import com.brinetix.nfsguide.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/**
 * com.brinetix.items: ImageItem's size modes and where it draws, and TickerItem's scrolling text;
 * and the engine's ImageItem scaled to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

	/**
	 * Solid red, so every drawn pixel reads Color.RED while untouched pixels of a new ARGB bitmap
	 * read 0.
	 */
	private static Bitmap solid(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		return b;
	}

	private static String size(ImageItem item) {
		return item.getWidth() + "x" + item.getHeight();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageSizesFollowTheirModesAndDrawWhereAsked() {
		Bitmap img = solid(200, 100);
		// With no size modes the bitmap keeps its own 200x100; with both FULLSCREEN modes it takes
		// the 480x800 screen.
		assertEquals("200x100", size(new ImageItem(img, 480, 800)));
		assertEquals("480x800", size(new ImageItem(img, ImageItem.WIDTH_FULLSCREEN, ImageItem.HEIGHT_FULLSCREEN, 480, 800)));
		// a scaled side keeps the bitmap's aspect, also for a bitmap larger than the screen
		assertEquals("480x240", size(new ImageItem(img, ImageItem.WIDTH_FULLSCREEN, ImageItem.HEIGHT_SCALED, 480, 800)));
		// Height fixed at 800, width scaled: 200 × 800 / 100 = 1600. Below, a 60x600 bitmap at
		// width 480 gets a height of 600 × 480 / 60 = 4800.
		assertEquals("1600x800", size(new ImageItem(img, ImageItem.WIDTH_SCALED, ImageItem.HEIGHT_FULLSCREEN, 480, 800)));
		assertEquals("480x4800", size(new ImageItem(solid(60, 600), ImageItem.WIDTH_FULLSCREEN, ImageItem.HEIGHT_SCALED, 480, 800)));
		// An item built from a bitmap does not match a file name.
		assertFalse(new ImageItem(img, 480, 800).checkFilename("wall1.png"));

		Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screen);
		// A 10x10 bitmap given a 40x20 size and drawn at (100,100) covers x 100..139 and y
		// 100..119, so (139,119) is its last pixel and (141,100) lies past its right edge.
		ImageItem item = new ImageItem(solid(10, 10), 40, 20, 320, 480);
		item.drawBitmap(c, 100, 100);
		assertEquals(Color.RED, screen.getPixel(139, 119));
		assertEquals(0, screen.getPixel(141, 100));
		item.drawBitmapCentre(c, true, 30, 30, 20, 20);
		assertEquals(Color.RED, screen.getPixel(21, 21));
		assertEquals(0, screen.getPixel(19, 30));
		// drawBitmapFull at (0,180) leaves x = 11 empty, so it is not stretched to the item's 40
		// width.
		item.drawBitmapFull(c, false, 0, 180);
		assertEquals(Color.RED, screen.getPixel(9, 189));
		assertEquals(0, screen.getPixel(11, 189));
	}

	@Test
	public void theEngineImageScaledToTheScreenKeepsTheAspectOfItsBitmap() {
		AppRunner.launchAgain();
		// boximo.png is 100x30
		com.brinetix.basicinfoapp.item.ImageItem wide = new com.brinetix.basicinfoapp.item.ImageItem(R.drawable.boximo, -1,
			com.brinetix.basicinfoapp.item.ImageItem.WIDTH_FULLSCREEN, com.brinetix.basicinfoapp.item.ImageItem.HEIGHT_SCALED);
		// boximo.png at full width W gets a height of W × 30 / 100 (480 gives 144); the expected
		// value is computed with integer division.
		assertEquals(BasicInfoApp.WIDTH + "x" + BasicInfoApp.WIDTH * 30 / 100, wide.getWidth() + "x" + wide.getHeight());
		com.brinetix.basicinfoapp.item.ImageItem tall = new com.brinetix.basicinfoapp.item.ImageItem(R.drawable.boximo, -1,
			com.brinetix.basicinfoapp.item.ImageItem.WIDTH_SCALED, com.brinetix.basicinfoapp.item.ImageItem.HEIGHT_FULLSCREEN);
		// At full height H the width is H × 100 / 30; 480 gives 1600.
		assertEquals(BasicInfoApp.HEIGHT * 100 / 30 + "x" + BasicInfoApp.HEIGHT, tall.getWidth() + "x" + tall.getHeight());
		assertFalse(wide.checkFilename("boximo.png"));
	}

	/** The text the ticker draws next, and where */
	private static String next(TickerItem ticker) {
		// Every call draws on a new canvas, so event 0 is this frame's text; the x position is
		// truncated to an int, and each draw also moves the ticker on.
		Canvas c = new Canvas(Bitmap.createBitmap(320, 30, Bitmap.Config.ARGB_8888));
		ticker.drawTicker(c, 0, 0);
		ShadowCanvas shadow = shadowOf(c);
		return shadow.getDrawnTextEvent(0).text + "@" + (int) shadow.getDrawnTextEvent(0).x;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void tickersScrollTwoPixelsAFrameAndRestartOnceOffTheLeft() throws Exception {
		Paint paint = new Paint();
		TickerItem text = new TickerItem("Hello", paint, solid(320, 30));
		// The text starts at 328 on a 320-wide bitmap and moves 2 per draw, so the 167th draw is
		// at 328 − 2 × 166 = −4 and the next draw jumps back to 330.
		assertEquals("Hello@328", next(text));
		assertEquals("Hello@326", next(text));
		for (int i = 0; i < 164; i++) next(text);
		assertEquals("Hello@-4", next(text));
		assertEquals("Hello@330", next(text));

		LocalServer feed = new LocalServer().serve("/ticker.txt", "Latest scores");
		try {
			// A URL ticker shows the fetched text; when the address cannot be read, the given
			// default is shown instead.
			assertEquals("Latest scores@328", next(new TickerItem(feed.url + "/ticker.txt", "No news", paint, solid(320, 30))));
			assertEquals("No news@328", next(new TickerItem("http://127.0.0.1:1/ticker.txt", "No news", paint, solid(320, 30))));
		} finally {
			// Stopped in finally, so a failed assertion does not leave the server running.
			feed.stop();
		}
	}
}
