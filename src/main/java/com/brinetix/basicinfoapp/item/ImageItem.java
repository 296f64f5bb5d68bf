/*
 * Wraps a small and a large bitmap from app resources and draws whichever one BasicInfoApp.large
 * selects into a given rectangle. Width and height may be given as the negative sentinel constants
 * below. setDims resolves those against the screen size, keeping the bitmap's aspect ratio for a
 * scaled side. drawBitmap retries that resolution whenever either value is still negative.
 */
package com.brinetix.basicinfoapp.item;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.brinetix.basicinfoapp.BasicInfoApp;

public class ImageItem {

	/**
	 * Negative so they can't clash with a real pixel size; setDims resolves only three pairings of
	 * them.
	 */
	public static int WIDTH_FULLSCREEN = -10;
	public static int WIDTH_SCALED = -20;
	public static int WIDTH_FULLIMAGE = -30;
	public static int HEIGHT_FULLSCREEN = -40;
	public static int HEIGHT_SCALED = -50;
	public static int HEIGHT_FULLIMAGE = -60;
	
	private BitmapDrawable small;
	private BitmapDrawable large;
	private String filename;
	private int width;
	private int height;
	
	public ImageItem(int small_res_id, int large_res_id, int width, int height) {
		small = new BitmapDrawable(BitmapFactory.decodeResource(BasicInfoApp.activity.getBaseContext().getResources(), small_res_id));
		// A negative large id makes both sizes share the small bitmap.
		if (large_res_id > -1) {
			large = new BitmapDrawable(BitmapFactory.decodeResource(BasicInfoApp.activity.getBaseContext().getResources(), large_res_id));
		} else {
			large = small;
		}
		setDims(width, height);
	}

	public ImageItem(int res_id, int width, int height) {
		large = new BitmapDrawable(BitmapFactory.decodeResource(BasicInfoApp.activity.getBaseContext().getResources(), res_id));
		small = large;
		setDims(width, height);
	}

	/**
	 * Keeps the small bitmap's aspect ratio even when the large one is drawn; e.g. a 200x100
	 * bitmap at width 480 gives height 240.
	 */
	private float scaledHeight(int sz) {
		return Math.abs((float) sz * small.getBitmap().getHeight() / small.getBitmap().getWidth());
	}
	
	private float scaledWidth(int sz) {
		return Math.abs((float) sz * small.getBitmap().getWidth() / small.getBitmap().getHeight());
	}
	
	private void setDims(int w, int h) {
		try {
			if (w == WIDTH_FULLSCREEN && h == HEIGHT_FULLSCREEN) {
				width = BasicInfoApp.WIDTH;
				height = BasicInfoApp.HEIGHT;
			} else if (w == WIDTH_FULLSCREEN && h == HEIGHT_SCALED) {
				width = BasicInfoApp.WIDTH;
				height = (int) scaledHeight(BasicInfoApp.WIDTH);
			} else if (h == HEIGHT_FULLSCREEN && w == WIDTH_SCALED) {
				height = BasicInfoApp.HEIGHT;
				width = (int) scaledWidth(BasicInfoApp.HEIGHT);
			} else {
				// Any other pair, including the FULLIMAGE constants, is stored unchanged.
				width = w;
				height = h;
			}
		} catch (Exception e) {
			width = w;
			height = h;
		}
	}
	
	public ImageItem(int small_res_id, int large_res_id) {
		small = new BitmapDrawable(BitmapFactory.decodeResource(BasicInfoApp.activity.getBaseContext().getResources(), small_res_id));
		if (large_res_id > -1) {
			large = new BitmapDrawable(BitmapFactory.decodeResource(BasicInfoApp.activity.getBaseContext().getResources(), large_res_id));
		} else {
			large = small;
		}
		
		// With no size given, the natural size of the bitmap that will be drawn is used.
		if (BasicInfoApp.large) {
			width = large.getBitmap().getWidth();
			height = large.getBitmap().getHeight();
		} else {
			width = small.getBitmap().getWidth();
			height = small.getBitmap().getHeight();
		}
	}
		
	public void drawBitmap(Canvas c, int x, int y) {
		try {

			// Negative values mean a sentinel is still unresolved, so resolution is tried again
			// before the bounds are set.
			if (width < 0 || height < 0) {
				setDims(width, height);
			}
			
			if (BasicInfoApp.large) { 
				large.setBounds(x, y, width+x, height+y);
				large.draw(c);
			} else {
				small.setBounds(x, y, width+x, height+y);
				small.draw(c);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public boolean checkFilename (String fn) {
		// Case-insensitive match; a null filename gives false rather than an exception.
		return fn.equalsIgnoreCase(filename);
	}
	
	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
}
