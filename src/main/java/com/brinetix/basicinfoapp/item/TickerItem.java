/*
 * Draws a line of text that scrolls left across a bar, wrapping endlessly, with an overlay image
 * painted on top. The text either comes from a URL fetched once by getTicker, falling back to the
 * default text, or is the default text itself. The background image is used only for its height,
 * to place the text baseline.
 */
package com.brinetix.basicinfoapp.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brinetix.basicinfoapp.BasicInfoApp;

public class TickerItem {

	private String url;
	private String defaultText;
	private String tickerText;
	private int speed;
	private int pixels;
	private int[] colour;
	private int size;
	private boolean loop;
	private int offset;
	private ImageItem background;
	private ImageItem overlay;
	private int width;
	private int tickerLength;
	private int textOffset;
	private Paint paint;

	public TickerItem(String url, String defaultText, int speed, int pixels, int size, int colour[], boolean loop,
			ImageItem background, ImageItem overlay, int width) {

		this.url = url;
		this.defaultText = defaultText;
		this.tickerText = defaultText;
		this.speed = speed;
		this.pixels = pixels;
		this.colour = colour;
		this.size = size;
		this.loop = loop;
		this.background = background;
		this.overlay = overlay;
		this.width = width;

		paint = new Paint();
		paint.setTextSize(size);
		paint.setARGB(255, colour[0], colour[1], colour[2]);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		// Fetches on the constructing thread, so construction waits for the HTTP call.
		getTicker();
		
	}
	
	public TickerItem(String defaultText, int speed, int pixels, int size, int colour[], boolean loop,
			ImageItem background, ImageItem overlay, int width) {

		this.defaultText = defaultText;
		this.tickerText = defaultText;
		this.speed = speed;
		this.pixels = pixels;
		this.colour = colour;
		this.size = size;
		this.loop = loop;
		this.background = background;
		this.overlay = overlay;
		this.width = width;

		paint = new Paint();
		paint.setTextSize(size);
		paint.setARGB(255, colour[0], colour[1], colour[2]);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		offset = 0;
		tickerLength = (int) paint.measureText(tickerText);
		// Baseline from the bar height, e.g. height 30 and size 12 give 23; getTicker subtracts 4
		// instead of 1 and would give 20.
		textOffset = background.getHeight() - size/2 - 1;

		
	}
	
	public void getTicker() {
		try {
			tickerText = BasicInfoApp.streamToString(BasicInfoApp.connectHTTP(url));
			// Replies shorter than 2 characters count as empty and are replaced by the default
			// text.
			if (tickerText.length() < 2) {
				tickerText = defaultText;
			}
		} catch (Exception e) {
			tickerText = defaultText;
		} finally {
			// Runs for every outcome, so scrolling restarts and the length and baseline match the
			// text now held.
			offset = 0;
			tickerLength = (int) paint.measureText(tickerText);
			textOffset = background.getHeight() - size/2 - 4;
		}       
	}
	
	public void drawTicker(Canvas c, int x, int y) {

		// Moves left by pixels per frame and wraps after one full text width; drawing the text
		// twice keeps the bar filled while the first copy scrolls out.
		offset -= pixels;
		if (offset < -tickerLength) offset = 0;

		c.drawText(
			tickerText + tickerText,
			offset + x,
			textOffset + y,
			paint
		);
		
		// Drawn after the text so the overlay covers it.
		overlay.drawBitmap(c, x, y);
		
	}

}
