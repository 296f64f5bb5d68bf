package com.brinetix.basicinfoapp.item;

import android.graphics.Canvas;
import android.graphics.Color;

import com.brinetix.basicinfoapp.BasicInfoApp;

public class TopMenuItem {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_GALLERY = 1;
	
	private int offset;
	private String name;
	private String url;
	private int width;
	private int textStartX;
	private int state;
	private int colour;
	private boolean premium;
	private boolean home;
	private boolean refresh;
	private int type;
	private int[] padding;
	
	private String username;
	private String password;
	private String domain;
	private boolean local;
	private boolean auth;
	
	/**
	 * Leaves name, url and padding unset.
	 */
	public TopMenuItem() { colour = 0xffffffff; refresh = true; home = true; }
	
	public TopMenuItem(String name, String url, int colour, boolean premium) {
		setName(name);
		refresh = true;
		home = true;
		this.colour = colour;
		setUrl(url);
		setPremium(premium);
		this.type = TYPE_NORMAL;
		this.padding = new int[4];
	}
	
	public TopMenuItem(String name, String url, int colour) {
		setName(name);
		refresh = true;
		home = true;
		this.colour = colour;
		setUrl(url);
		setPremium(false);
		this.type = TYPE_NORMAL;
		this.padding = new int[4];
	}
	
	/**
	 * Premium is left false by this constructor.
	 */
	public TopMenuItem(String name, String url, int colour, int[] padding) {
		setName(name);
		refresh = true;
		home = true;
		this.colour = colour;
		setUrl(url);
		setPremium(premium);
		this.type = TYPE_NORMAL;
		this.padding = padding;
	}
	
	public TopMenuItem(String name, String url, int colour, int type, int[] padding) {
		setName(name);
		refresh = true;
		home = true;
		this.colour = colour;
		setUrl(url);
		setPremium(false);
		this.type = type;
		this.padding = padding;
	}
	
	public TopMenuItem(String name, String url, boolean refresh, boolean home, int colour, boolean premium) {
		setName(name);
		this.refresh = refresh;
		this.home = home;
		this.colour = colour;
		setPremium(premium);
		setUrl(url);
		this.type = TYPE_NORMAL;
		this.padding = new int[4];
	}

	public TopMenuItem(String name, String url, int colour, int type) {
		setName(name);
		refresh = true;
		home = true;
		this.colour = colour;
		setUrl(url);
		setPremium(false);
		this.type = type;
		this.padding = new int[4];
	}

	/**
	 * Padding stays null and premium false here.
	 */
	public TopMenuItem(String name, String url) {
		setName(name);
		refresh = true;
		home = true;
		this.colour = 0xffffffff;
		setUrl(url);
		this.type = TYPE_NORMAL;
	}

	public void setName(String name) {
		this.name = name;
		// Adds 20 pixels for the 10-pixel end caps that drawMenuItem draws on each side.
		setWidth((int)BasicInfoApp.FONT_SUBNAV.measureText(name) + 20);
	}
	
	public int[] getPadding() {
		return padding;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getColour() {
		return colour;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Goes through setWidth so the text position follows the new width.
	 */
	public void modWidth(int value) {
		width += value;
		setWidth(width);
	}
	
	public void setWidth(int width) {
		this.width = width;
		// Text x relative to the button is half the width, e.g. 120 gives 60.
		textStartX = width >> 1;
	}

	public void setUrl(String url) {
		// Anything without an http or https scheme counts as a bundled asset.
		if (url.indexOf("http://") > -1 || url.indexOf("https://") > -1) {
			local = false;
		} else {
			local = true;
		}
			
		if (url.indexOf('@') > -1) {
			auth = true;
			String temp = url.substring(7);
			username = temp.substring(0, temp.indexOf(':'));
			password = temp.substring(temp.indexOf(':')+1, temp.indexOf('@'));
			
			if (temp.indexOf('/') > -1) {
				domain = temp.substring(temp.indexOf('@')+1, temp.indexOf('/'));
			} else {
				domain = temp.substring(temp.indexOf('@')+1);
			}
			
			this.url = "http://"+temp.substring(temp.indexOf('@')+1);
		} else {
			auth = false;
			domain = "";
			password = "";
			username = "";
			if (local) {
				this.url = "file:///android_asset/"+url;
			} else {
				this.url = url;
			}
		}
		
		if (!local) {
			if (this.url.indexOf("?") > -1) {
				this.url += "&";
			} else {
				this.url += "?";
			}
			this.url += "platform=android&UDID="+ BasicInfoApp.unique_id;
		}
		
	}
			
	public int getOffset() {
		return offset;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean requiresAuth() {
		return auth;
	}
	
	/**
	 * Order is domain, username, password; all are empty when the URL carried no credentials.
	 */
	public String[] getAuth() {
		return new String[] { domain, username, password };
	}
	
	/**
	 * Stores the value as is, without the normalization that setUrl does.
	 */
	public void setURL(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}
	
	public int getState() {
		return state;
	}

	public boolean isTapped(int x) {
		// Strict bounds, e.g. offset 100 and width 80 accept x from 101 to 179.
		if (x > offset && x < (offset+width)) {
			return true;
		}
		return false;
	}
	
	public boolean hasHome() {
		// Home is offered only when the app-wide flag allows it.
		if (BasicInfoApp.hasHome) {
			return home;
		}
		return false;
	}
	
	public boolean hasRefresh() {
		return refresh;
	}

	public void drawMenuItem(Canvas c, int x, int y) {
		
		if (BasicInfoApp.app_state == state) {
			BasicInfoApp.BUTTON_SUBNAV_L_S.drawBitmap(c, x, y);
			BasicInfoApp.BUTTON_SUBNAV_R_S.drawBitmap(c, width-10+x, y);
			// Draws the middle bitmap once per pixel column between the two caps.
			for (int f = x+10; f < width-10+x; f++) {
				BasicInfoApp.BUTTON_SUBNAV_M_S.drawBitmap(c, f, y);
			}				
		} else {
			BasicInfoApp.BUTTON_SUBNAV_L.drawBitmap(c, x, y);
			BasicInfoApp.BUTTON_SUBNAV_R.drawBitmap(c, width-10+x, y);
			for (int f = x+10; f < width-10+x; f++) {
				BasicInfoApp.BUTTON_SUBNAV_M.drawBitmap(c, f, y);
			}				
		}

		// The baseline sits 24 pixels below the button's top.
		c.drawText(name, textStartX+x, y + 24, BasicInfoApp.FONT_SUBNAV);
		
	}

	public boolean isPremium() {
		return premium;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public void setColour(int colour) {
		this.colour = colour;
	}
	
	public void setColour(String colour) {
		// Expects "r,g,b", e.g. "255,128,0" gives opaque 0xFFFF8000; other forms throw.
		String rgb[] = colour.split(",");
		setColour(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
	}
	
	public void setColour(int r, int g, int b) {
		this.colour = Color.argb(255, r, g, b);
	}

}
