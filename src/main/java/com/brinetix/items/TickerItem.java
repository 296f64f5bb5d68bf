/*
 * Scrolls a line of text leftwards across a fixed bitmap overlay, moving it two pixels on each
 * drawTicker call.
 */
package com.brinetix.items;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brinetix.tools.AndroidTools;

public class TickerItem {
	private String tickerText,url;
	private String defaultText;
	private Bitmap overlay;
	private Paint p;
	private int tickerLength, offset,textOffset;

	public TickerItem(String url,String defaultText,Paint paint,Bitmap overlay)
	{
		this.url = url;
		this.defaultText = defaultText;
		this.tickerText = defaultText;
		this.overlay = overlay;
		p = paint;
		getTicker();
	}
	public TickerItem(String ticker,Paint paint,Bitmap overlay)
	{
		this.defaultText = ticker;
		this.tickerText = ticker;
		this.overlay = overlay;
		p = paint;
		offset = 330;
		tickerLength = (int) p.measureText(tickerText);
		textOffset = (int) (overlay.getHeight() - (p.getTextSize() / 2) - 1);
	}

	/**
	 * Reads the text from url through AndroidTools and keeps defaultText if that throws or yields
	 * fewer than two characters. It then restarts the scroll and re-measures the text.
	 */
	public void getTicker()
	{
		try
		{
			tickerText = AndroidTools.streamToString(AndroidTools.openHTTP(url));
			if(tickerText.length() < 2) tickerText = defaultText;
		}catch(Exception e)
		{
			tickerText = defaultText;
		}
		offset = 330;
		tickerLength = (int) p.measureText(tickerText);
		textOffset = (int) (overlay.getHeight() - (p.getTextSize() / 2) - 1);
	}
	public void drawTicker(Canvas c, int x,int y)
	{
		// With a text length of 100, the offset runs 330, 328 and so on, then jumps back to 330
		// once it drops below -100.
		offset = offset - 2;
		if(offset < -tickerLength) offset = 330; 
		c.drawText(tickerText,x + offset, y + textOffset, p);
		// The overlay is drawn after the text, so it covers the text wherever they overlap.
		c.drawBitmap(overlay, x, y, null);
	}
}
