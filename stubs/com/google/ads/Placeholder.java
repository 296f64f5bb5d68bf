package com.google.ads;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * STAND-IN part for the old Google ads SDK (com.google.ads): draws the placeholder banner of the
 * two ad views, a solid box with the word "Ad".
 */
class Placeholder {

	static void draw(Canvas c, int width, int height) {
		Paint p = new Paint();
		p.setColor(Color.rgb(255, 235, 59));
		c.drawRect(0, 0, width, height, p);
		p.setColor(Color.BLACK);
		p.setAntiAlias(true);
		p.setTextSize(height / 2);
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText("Ad", width / 2, height * 2 / 3, p);
	}
}
