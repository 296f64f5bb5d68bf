/*
 * Wraps a small and a large BitmapDrawable and draws either one onto a Canvas at a given position
 * and size. The single-bitmap constructors share one drawable for both. Each constructor ends in
 * setDims, which fixes the width and height that the sizeless drawBitmap overloads use: it takes
 * the device size, scales one side to the small bitmap's aspect, or stores its two arguments as
 * pixel sizes. Other draw methods take an explicit size or the bitmap's own pixel size instead.
 */
package com.brinetix.items;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class ImageItem {
	private BitmapDrawable large;
	private BitmapDrawable small;
	private int width;
	private int height;
	
	
	/**
	 * Negative sentinels passed to setDims as width or height modes; setDims matches only the
	 * FULLSCREEN and SCALED ones, and only in three pairings.
	 */
	public static int WIDTH_FULLSCREEN 		= -10;
	public static int WIDTH_SCALED 			= -20;
	public static int WIDTH_FULLIMAGE 		= -30;
	public static int HEIGHT_FULLSCREEN 	= -40;
	public static int HEIGHT_SCALED 		= -50;
	public static int HEIGHT_FULLIMAGE 		= -60;

	private String filename;

	public ImageItem(Bitmap img, int devWidth, int devHeight)
	{
		large = new BitmapDrawable(img);
		small = large;
		// The bitmap's own positive size matches no mode pair, so setDims stores it unchanged as
		// width and height.
		setDims(img.getWidth(),img.getHeight(),devWidth,devHeight);
	}

	public ImageItem(Bitmap img,int widthMode,int heightMode, int devWidth, int devHeight)
	{
		large = new BitmapDrawable(img);
		small = large;
		setDims(widthMode,heightMode,devWidth,devHeight);
	}
	public ImageItem(Bitmap res, Bitmap res2, int devWidth, int devHeight)
	{
		// Scaling and default dimensions come from the small bitmap res, while the large bitmap
		// res2 may have a different size.
		small = new BitmapDrawable(res);
		large = new BitmapDrawable(res2);
		setDims(res.getWidth(), res.getHeight(),devWidth,devHeight);
	}
	public ImageItem(Bitmap res, Bitmap res2,int widthMode,int heightMode, int devWidth, int devHeight)
	{
		small = new BitmapDrawable(res);
		large = new BitmapDrawable(res2);
		setDims(widthMode,heightMode,devWidth,devHeight);
	}
	public ImageItem(Resources r, int largeRes,int widthMode,int heightMode, int devWidth, int devHeight)
	{
		large = new BitmapDrawable(BitmapFactory.decodeResource(r, largeRes));
		small = large;
		setDims(widthMode,heightMode,devWidth,devHeight);
	}

	public ImageItem(Resources r, int largeRes, int devWidth, int devHeight)
	{
		large = new BitmapDrawable(BitmapFactory.decodeResource(r, largeRes));
		small = large;
		setDims(small.getBitmap().getWidth(),small.getBitmap().getHeight(),devWidth,devHeight);
	}


	private float scaledHeight(int targetwidth)
	{
		int h = small.getBitmap().getHeight();
		// The height keeps the bitmap's aspect: a target of 480 over a 200x100 bitmap gives rw 2.4
		// and rh 240.
		float rw = (float) targetwidth / small.getBitmap().getWidth();
		float rh = h * rw;
		rh = Math.abs(rh);
		return rh;
	}
	/**
	 * Mirror of scaledHeight: a target height of 300 over a 200x100 bitmap gives rh 3 and a width
	 * of 600.
	 */
	private float scaledWidth(int targetheight)
	{
		int w = small.getBitmap().getWidth();
		float rh = (float) targetheight / small.getBitmap().getHeight();
		float rw = w * rh;
		rw = Math.abs(rw);
		return rw;
	}
	/**
	 * Handles full screen in both directions, full-screen width with an aspect-scaled height, and
	 * full-screen height with an aspect-scaled width. Every other pair, including the FULLIMAGE
	 * constants, is stored as given.
	 */
	private void setDims(int widthMode,int heightMode, int devWidth, int devHeight)
	{
		try{
			if(widthMode == WIDTH_FULLSCREEN && heightMode == HEIGHT_FULLSCREEN)
			{
				width = devWidth;
				height = devHeight;
				return;
			}
			if(widthMode == WIDTH_FULLSCREEN && heightMode == HEIGHT_SCALED)
			{
				width = devWidth;
				height = (int) scaledHeight(devWidth);
				return;
			}
			if(heightMode == HEIGHT_FULLSCREEN && widthMode == WIDTH_SCALED)
			{
				height = devHeight;
				width = (int) scaledWidth(devHeight);
				return;
			}
			width = widthMode;
			height = heightMode;
		}catch(Exception e)
		{
			// If scaling throws, the raw mode values are stored, just as in the fall-through case.
			width = widthMode;
			height = heightMode;
		}
	}
	public void drawBitmapCentre(Canvas c, boolean larged, int x, int y, int w, int h)
	{

		// Half the size is taken off the centre point: x 100 with w 50 gives startx 75 and a right
		// edge of 125.
		int starty = y - (h >> 1);
		int startx = x - (w >> 1);
		if(larged == true){
			large.setBounds(startx, starty, startx + w, starty + h);
			large.draw(c);
		}else{
			small.setBounds(startx, starty, startx + w, starty + h);
			small.draw(c);
		}

	}
	public void drawBitmap(Canvas c, boolean larged, int x, int y, int w, int h)
	{
		if(larged)
		{
			large.setBounds(x, y, x+w, y +h);
			large.draw(c);
		}else{
			small.setBounds(x, y, x+w, y +h);
			small.draw(c);			
		}
	}
	/**
	 * Centres the same way, but w and h are the chosen drawable's bitmap pixel size rather than
	 * the stored dimensions.
	 */
	public void drawBitmapCentre(Canvas c, boolean larged, int x, int y)
	{
		int w,h;
		if(larged){
			w = large.getBitmap().getWidth();
		}else{
			w = small.getBitmap().getWidth();
		}
		if(larged){
			h = large.getBitmap().getHeight();
		}else{
			h = small.getBitmap().getHeight();
		}

		int starty = y - (h >> 1);
		int startx = x - (w >> 1);
		if(larged == true){
			large.setBounds(startx, starty, startx + w, starty + h);
			large.draw(c);
		}else{
			small.setBounds(startx, starty, startx + w, starty + h);
			small.draw(c);
		}
	}
	/**
	 * Draws at the bitmap's natural pixel size, with x and y as the top-left corner.
	 */
	public void drawBitmapFull(Canvas c, boolean larged, int x, int y)
	{
		if(larged){
			large.setBounds(x, y, x + large.getBitmap().getWidth(), y + large.getBitmap().getHeight());
			large.draw(c);
		}else{
			small.setBounds(x, y, x+small.getBitmap().getWidth(), y+small.getBitmap().getHeight());
			small.draw(c);
		}

	}
	public void drawBitmapFillScreen(Canvas c,boolean larged,int width, int height)
	{
		if(larged){
			large.setBounds(0, 0, width, height);
			large.draw(c);
		}else{
			small.setBounds(0, 0, width, height);
			small.draw(c);			
		}

	}
	/**
	 * Always draws the large drawable at the size setDims computed; failures are printed, not
	 * thrown.
	 */
	public void drawBitmap(Canvas c, int x, int y)
	{
		try{
			large.setBounds(x, y, x + width, y + height);
			large.draw(c);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public void drawBitmap(Canvas c, boolean larged, int x, int y)
	{
		try
		{
			if(larged){
				large.setBounds(x, y, x + width, y + height);
				large.draw(c);
			}else{
				small.setBounds(x, y, x + width, y + height);
				small.draw(c);			
			}
		}catch( Exception e)
		{
			e.printStackTrace();
		}
	}
	public boolean checkFilename(String filename)
	{
		if(filename.equalsIgnoreCase(this.filename)) return true;
		return false;
	}
	public int getHeight()
	{
		return height;
	}
	public int getWidth()
	{
		return width;
	}

}
