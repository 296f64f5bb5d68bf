/*
 * Draws the app's fixed chrome (header buttons, a sideways-scrolling subnav strip, an animated
 * info bar and the bottom tab bar) from static state held in BasicInfoApp, and turns touches into
 * changes of that state. onDraw runs the sections in a fixed order, then shows or dismisses
 * dialogs, then calls invalidate so a new frame is drawn continuously; scroll momentum and
 * slide-in positions advance one step per frame. Touches go first to BasicInfoApp.app, and only
 * unclaimed ones outside the content band between y 85 and footerPos reach the GestureDetector.
 * Its scroll callback feeds x_velocity and its tap callback maps screen regions to actions.
 * drawHeader sets marketActive, which the tap handler reads, so a header tap acts on what was last
 * drawn.
 */
package com.brinetix.basicinfoapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brinetix.basicinfoapp.item.TopMenuItem;

public class BasicInfoAppView extends View implements GestureDetector.OnGestureListener {
	
	/**
	 * x_velocity is the subnav scroll speed in pixels per frame: onScroll adds to it, drawSubNav
	 * decays it, and onDown cuts it to an eighth; y_velocity accumulates vertical scrolls on items
	 * that are not TYPE_NORMAL.
	 */
	public int x_velocity, y_velocity;
	/**
	 * audio_xpos runs from -320 (hidden left) to 0 and ticker_xpos from 0 to 320, in 64-pixel
	 * steps; navgap is the tab spacing, set in onDraw.
	 */
	private int audio_xpos, ticker_xpos, navgap, navsides;
	/**
	 * Written by drawHeader and read by onSingleTapUp to choose between options and home for a
	 * left header tap.
	 */
	private boolean marketActive;
	private GestureDetector gesture;


	public BasicInfoAppView(Context context) {
		super(context);
		init(); }
	public BasicInfoAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
      init(); }
	public BasicInfoAppView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
      init(); }
	public void init() {
		gesture = new GestureDetector(this);
		// These starting values match the resting state with audio off: widget fully hidden,
		// ticker in place.
		audio_xpos = -320; ticker_xpos = 0;
		}
	public boolean onTouchEvent (MotionEvent me) {
		boolean result = BasicInfoApp.app.onTouchEvent(me);
		if (result) return result;
		else {
			// Taps in the content band are returned unconsumed and never reach the
			// GestureDetector, so a drag starting there cannot move the subnav strip.
			if (me.getY() > 85 && me.getY() < BasicInfoApp.footerPos)
				return false;
			else
				return gesture.onTouchEvent(me);
			}
		}
	public void drawSubNav(Canvas c) {
		
        // The strip sits one pixel below the header bitmap.
        int subnavYpos = BasicInfoApp.FRAME_HEADER.getHeight() + 1;
        
		BasicInfoApp.FRAME_SUBNAV.drawBitmap(c, 0, subnavYpos);
		
		// With one item or none, no strip is drawn; the active item's name is drawn at x 160, half
		// of the 320-pixel layout.
		if (BasicInfoApp.SUBNAV_ACTIVE.size() > 1) {
			
			int pos; int i;  // Menu Drawing
			
			pos = BasicInfoApp.SUBNAV_OFFSET + 5;
			
			// SUBNAV_MAX is the most negative offset at which the strip's end still reaches the
			// right edge; a 500-pixel strip gives -180, recomputed every frame.
			BasicInfoApp.SUBNAV_MAX = 320 - (BasicInfoApp.SUBNAV_ACTIVE_WIDTH);
			
			// REPLACE discards any earlier clip, so items are confined to x 1 to 315 until the
			// full-size clip is restored after the loop.
			c.clipRect(1, 0, 315, 100, Region.Op.REPLACE);
			
			for (i = 0; i < BasicInfoApp.SUBNAV_ACTIVE.size(); i++) {
				BasicInfoApp.SUBNAV_ACTIVE.get(i).drawMenuItem(c, pos, subnavYpos);
				pos += BasicInfoApp.SUBNAV_ACTIVE.get(i).getWidth();
				}
			
			// Offsets are applied after drawing, so a change shows on the next frame. Past the
			// left end, the strip snaps back to 0 and stops.
			if (BasicInfoApp.SUBNAV_OFFSET > 0) {
				BasicInfoApp.SUBNAV_OFFSET = 0;
				x_velocity = 0;
				}
			else if (BasicInfoApp.SUBNAV_OFFSET  <= BasicInfoApp.SUBNAV_MAX && x_velocity < 0) {
				// When the strip is at or beyond its right limit and still moving left, it parks
				// 10 pixels past SUBNAV_MAX and stops.
				BasicInfoApp.SUBNAV_OFFSET = BasicInfoApp.SUBNAV_MAX - 10;
				x_velocity = 0;
				}
			else {
 	            // Speed decays by one before it is added: 3 moves the strip by 2, then by 1, then
 	            // stops; any value from -1 to 1 adds nothing.
 	            if (x_velocity > 1) x_velocity--;
	            else if (x_velocity < -1) x_velocity++;
	            else x_velocity = 0;
				BasicInfoApp.SUBNAV_OFFSET += x_velocity;
				}
			c.clipRect(0, 0, 320, BasicInfoApp.HEIGHT, Region.Op.REPLACE);
			
			// Edge arrows are shown only when the strip is unlocked: the left one once scrolled
			// more than 2 pixels, the right one while more items lie beyond the right edge.
			if (!BasicInfoApp.SUBNAV_ACTIVE_LOCK) {
				if (BasicInfoApp.SUBNAV_OFFSET < -2)
					BasicInfoApp.OVERLAY_SUBNAV_L.drawBitmap(c, 0, subnavYpos);
				if (BasicInfoApp.SUBNAV_OFFSET > BasicInfoApp.SUBNAV_MAX)
					BasicInfoApp.OVERLAY_SUBNAV_R.drawBitmap(c, 279, subnavYpos);
				}
			}
		else {
			c.drawText(BasicInfoApp.ITEM_ACTIVE.getName(), 160, 69, BasicInfoApp.FONT_HEADER);
			}
		
        // Drawn last so it lies over both the strip and the title.
        BasicInfoApp.TAB_OVERLAY.drawBitmap(c, 0, subnavYpos - 2);
        
		}
	public void drawHeader(Canvas c) {
		
		BasicInfoApp.FRAME_HEADER.drawBitmap(c, 0, 0);
        
		
		/* -----------------------------------------
		   Hide Button When Markets Are Not Active
		   ---------------------------------------- */
        if (BasicInfoApp.marketType > BasicInfoApp.MARKET_NONE) {
        	BasicInfoApp.BTN_HEADER_BACKGROUND.drawBitmap(c, 14, 4);
        	
        	if (BasicInfoApp.hasHome &&
        		BasicInfoApp.ITEM_ACTIVE.hasHome()) {
        		
        		if (BasicInfoApp.ITEM_ACTIVE.hasHome()) {
        			// The home tab shows the account-settings button; marketActive then makes a
        			// left header tap open options instead of going home.
        			if (BasicInfoApp.tab_state == BasicInfoApp.TAB_HOME) {
        		 		BasicInfoApp.BUTTON_ACCOUNTSETTINGS.drawBitmap(c, 16, 6);
        		 		marketActive = true; }
			 		else {
            			// A non-home tab redraws the button background and shows the home button,
            			// so a left tap goes home.
            			marketActive = false;
  		            	BasicInfoApp.BTN_HEADER_BACKGROUND.drawBitmap(c, 14, 4);
  		            	BasicInfoApp.BTN_HOME.drawBitmap(c, 9, -2); }
        			}
        		}
        	else {
	            // If the app or the item has no home, the settings button always takes the slot.
	            BasicInfoApp.BUTTON_ACCOUNTSETTINGS.drawBitmap(c, 16, 6);
	            marketActive = true; }
	 	    }
        /* -----------------------------------------
         		HOME BUTTON or Market Toggle
         ---------------------------------------- */
        else if (BasicInfoApp.ITEM_ACTIVE != null &&
        		  BasicInfoApp.ITEM_ACTIVE.hasHome()) {
            marketActive = false;
            BasicInfoApp.BTN_HEADER_BACKGROUND.drawBitmap(c, 14, 4);
            BasicInfoApp.BTN_HOME.drawBitmap(c, 9, -2); }
        /* -----------------------------------------
        		REFRESH / RELOAD BUTTON
         ----------------------------------------- */
        if (BasicInfoApp.ITEM_ACTIVE != null && BasicInfoApp.ITEM_ACTIVE.hasRefresh()) {
            BasicInfoApp.BTN_HEADER_BACKGROUND.drawBitmap(c, 273, 4);
            BasicInfoApp.BUTTON_REFRESH.drawBitmap(c, 267, -2); }
		}
	public void drawInfoBar(Canvas c) {
		
		/* -----------------------
		 	Info Bar Drawing
		 ----------------------- */

		if (BasicInfoApp.AUDIO_ACTIVE) {
			// Each frame moves 64 pixels toward the target, so a full slide takes five frames; the
			// ticker slides right out of the way as the player slides in.
			if (audio_xpos < 0) audio_xpos += 64;
			if (ticker_xpos < 320) ticker_xpos += 64; }
		else {
			if (audio_xpos > -320) audio_xpos -= 64;
			if (ticker_xpos > 0) ticker_xpos -= 64; }
		
		BasicInfoApp.FRAME_INFOBAR.drawBitmap(c, 0, BasicInfoApp.footerPos);

		// The widget is drawn only while audio is active, so when audio stops it disappears at
		// once instead of sliding back.
		if (audio_xpos > -320 && BasicInfoApp.AUDIO_ACTIVE)
			BasicInfoApp.AUDIOPLAYER.drawWidget(c, audio_xpos, BasicInfoApp.footerPos - 3);
		
		// The ticker is drawn at positions 0 to 256 and hidden once it reaches 320.
		if (BasicInfoApp.hasTicker && ticker_xpos < 300) {
			BasicInfoApp.TICKER.drawTicker(c, ticker_xpos, BasicInfoApp.footerPos + 3);
			}

		// Drawn above the bar at x 255; its tap zone is x over 250, between footerPos and
		// footerPos + 30.
		if (BasicInfoApp.shareItemEnabled)
			BasicInfoApp.BUTTON_SHARE.drawBitmap(c, 255, BasicInfoApp.footerPos - 25);
		}
	/**
	 * Each tab draws its background and then its icon at the same spot; the selected pair is used
	 * for tab_state TAB_TAB1 to TAB_TAB5 or a matching additional tab.
	 */
	public void drawNav(Canvas c) {
		
		
		// The tab bar sits below the info bar; with navgap 62 the tabs start at x 5, 67, 129, 191
		// and 253, the same bounds used for tab taps.
		BasicInfoApp.FRAME_NAV.drawBitmap(c, 0, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight());
		
		/* Draw OverLays when Necessary 
		 -------------------------------------------------------------------------*/
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB1 || isAdditional(1) ? BasicInfoApp.BUTTON_L_S : BasicInfoApp.BUTTON_L).drawBitmap(c, 5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB1 || isAdditional(1) ? BasicInfoApp.BUTTON_1_S : BasicInfoApp.BUTTON_1).drawBitmap(c, 5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB2 || isAdditional(2) ? BasicInfoApp.BUTTON_M_S : BasicInfoApp.BUTTON_M).drawBitmap(c, navgap*1+5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB2 || isAdditional(2) ? BasicInfoApp.BUTTON_2_S : BasicInfoApp.BUTTON_2).drawBitmap(c, navgap*1+5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);

		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB3 || isAdditional(3) ? BasicInfoApp.BUTTON_M_S : BasicInfoApp.BUTTON_M).drawBitmap(c, navgap*2+5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB3 || isAdditional(3) ? BasicInfoApp.BUTTON_3_S : BasicInfoApp.BUTTON_3).drawBitmap(c, navgap*2+5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB4 || isAdditional(4) ? BasicInfoApp.BUTTON_M_S : BasicInfoApp.BUTTON_M).drawBitmap(c, navgap*3+5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB4 || isAdditional(4) ? BasicInfoApp.BUTTON_4_S : BasicInfoApp.BUTTON_4).drawBitmap(c, navgap*3+5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB5 || isAdditional(5) ? BasicInfoApp.BUTTON_R_S : BasicInfoApp.BUTTON_R).drawBitmap(c, navgap*4+5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		(BasicInfoApp.tab_state == BasicInfoApp.TAB_TAB5 || isAdditional(5) ? BasicInfoApp.BUTTON_5_S : BasicInfoApp.BUTTON_5).drawBitmap(c, navgap*4+5, BasicInfoApp.footerPos + BasicInfoApp.FRAME_INFOBAR.getHeight() + 2);
		}
	/**
	 * TAB_TABADDITIONAL highlights whichever tab SUBNAV_TABADDITIONAL_NUMBER names.
	 */
	public boolean isAdditional(int tabNo) {
		if (BasicInfoApp.SUBNAV_TABADDITIONAL_NUMBER == tabNo && BasicInfoApp.tab_state == BasicInfoApp.TAB_TABADDITIONAL) return true;
		else return false; }
	public void drawGallery(Canvas c) {
		}
    @Override
	public void onDraw(Canvas c) {

    	// Any drawing exception is printed and swallowed, so popups and invalidate still run and
    	// the redraw loop continues.
    	try {
        	
        	// Set before drawNav and before any tap can use it in tab hit-testing.
        	navgap = 62;

        	// Later bitmaps cover earlier ones, so FRAME_MAIN and TOP_FADE at y 81 lie over
        	// whatever the sections drew there.
        	drawHeader(c);
            drawSubNav(c);
            drawInfoBar(c);
            if (BasicInfoApp.ITEM_ACTIVE.getType() == TopMenuItem.TYPE_GALLERY) drawGallery(c);
            BasicInfoApp.FRAME_MAIN.drawBitmap(c, 0, 81);
            BasicInfoApp.TOP_FADE.drawBitmap(c, 0, 81);
            drawNav(c);
            }
    	catch (Exception e) {
    		e.printStackTrace();  }
		
		// Every frame, any child views added to the web view are removed.
		if (BasicInfoApp.WEBVIEW.getChildCount() > 0) {
			BasicInfoApp.WEBVIEW.removeAllViews();
			BasicInfoApp.log("REMOVING PROBABLE FLASH");
    		} 
		
		popups();
		// Scheduling another draw here drives every per-frame animation in this class.
		invalidate(); }
	public void popups() {
		// popupVisible ensures the dialog is built once per popup. It is not cancelable, so only
		// its buttons close it, and each button passes its own state to dismissPopup.
		if (BasicInfoApp.popup && !BasicInfoApp.popupVisible) {
		    BasicInfoApp.popupVisible = true;
		    AlertDialog.Builder builder = new AlertDialog.Builder(BasicInfoApp.activity);
		    builder.setMessage(BasicInfoApp.popup_msg).setTitle(BasicInfoApp.popup_title).setCancelable(false);
			if (BasicInfoApp.popup_first) builder.setPositiveButton(BasicInfoApp.popup_firstButton, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { BasicInfoApp.dismissPopup(BasicInfoApp.popup_firstState); } });
			if (BasicInfoApp.popup_second) builder.setNeutralButton(BasicInfoApp.popup_secondButton, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { BasicInfoApp.dismissPopup(BasicInfoApp.popup_secondState); } });
			if (BasicInfoApp.popup_third) builder.setNegativeButton(BasicInfoApp.popup_thirdButton, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { BasicInfoApp.dismissPopup(BasicInfoApp.popup_thirdState); } });
			BasicInfoApp.dialog = builder.create();
			BasicInfoApp.dialog.show(); }
		// The loading dialog is created once while loading with no popup pending. Cancelling it
		// clears LOADING, and on the next frame the else branch dismisses it and clears the
		// reference; a popup appearing also dismisses it.
		if (BasicInfoApp.LOADING && !BasicInfoApp.popup) { if (BasicInfoApp.LOADING_DIALOGUE == null) BasicInfoApp.LOADING_DIALOGUE =
			ProgressDialog.show(getContext(), "", "Loading...", true, true, new DialogInterface.OnCancelListener() {
				@Override public void onCancel(DialogInterface dialog) { BasicInfoApp.LOADING = false; } }); }
		else if (BasicInfoApp.LOADING_DIALOGUE != null)
		{
			BasicInfoApp.LOADING_DIALOGUE.dismiss();
			BasicInfoApp.LOADING_DIALOGUE = null;
        	} }
    @Override
	public boolean onDown(MotionEvent e) {
		// A touch brakes the strip. The arithmetic shift divides by 8 and rounds toward minus
		// infinity, so -9 becomes -2. Returning true lets the detector follow the gesture.
		x_velocity >>= 3;
		return true; }
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }
	@Override
	public void onLongPress(MotionEvent e) { }
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		// Drags that start in the subnav band between y 40 and 81 steer the strip; moves under 1.2
		// pixels are ignored.
		if (e1.getY() < 81 && e1.getY() > 40) {
			if (BasicInfoApp.SUBNAV_ACTIVE_LOCK) return false;
			if (distanceX > -1.2 && distanceX < 1.2) return false;
			// distanceX is the previous position minus the current one, so a drag to the right
			// adds positive speed. The value is truncated before dividing: 10.7 becomes 10, then
			// -10 / 4 gives -2.
			x_velocity += -(int)distanceX / 4;
		} else if (BasicInfoApp.ITEM_ACTIVE.getType() != TopMenuItem.TYPE_NORMAL) {
			if (distanceY > -1.2 && distanceY < 1.2) return false;
			y_velocity += -(int)distanceY / 4;
			BasicInfoApp.log("Y Velocity: " + y_velocity);
		}
			
		return true; }
	@Override
	public void onShowPress(MotionEvent e) { }
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Only the strip's items are in strip coordinates: at offset -100, a tap at 50 is at 150.
		int x = (int)e.getX();
		int y = (int)e.getY();
		// Every tap requests a redraw.
		BasicInfoApp.forceRedraw = true;
		// The header row is split into thirds of the web view width: the left third opens options
		// or goes home, and the right third refreshes when the item allows it. Any other header
		// tap scrolls the page to the top.
		if (y < 40) {
			if (x < BasicInfoApp.WEBVIEW.getWidth() / 3) {
				if (marketActive) BasicInfoApp.app.doOptions();
				else if (BasicInfoApp.hasHome) BasicInfoApp.switchTab(BasicInfoApp.TAB_HOME); }
			else if (e.getX() > BasicInfoApp.WEBVIEW.getWidth() / 3 * 2 && BasicInfoApp.ITEM_ACTIVE.hasRefresh()) {
				BasicInfoApp.WEBVIEW.clearCache(true);
				BasicInfoApp.WEBVIEW.reload(); }
			else BasicInfoApp.WEBVIEW.scrollTo(0, 0); }
		else {
			// The first item whose span contains the tap becomes active and is passed to
			// switchState. A tap that matches no item is still consumed. With one item or none,
			// the tap falls through to the checks below.
			if (y < 85 && BasicInfoApp.SUBNAV_ACTIVE.size() > 1) { for (int i = 0; i < BasicInfoApp.SUBNAV_ACTIVE.size(); i++) {
				if (BasicInfoApp.SUBNAV_ACTIVE.get(i).isTapped(x - BasicInfoApp.SUBNAV_OFFSET)) {
					BasicInfoApp.ITEM_ACTIVE = BasicInfoApp.SUBNAV_ACTIVE.get(i);
					BasicInfoApp.app.switchState(BasicInfoApp.ITEM_ACTIVE);
					 return true; }} return true; }
			else if (BasicInfoApp.hasAudioPlayer && y > BasicInfoApp.footerPos - 10 && y < BasicInfoApp.footerPos + 30 && BasicInfoApp.AUDIO_ACTIVE) {
				if (x < 40) BasicInfoApp.AUDIOPLAYER.pauseResume();
				else if (x < 80) {
					BasicInfoApp.AUDIO_ACTIVE = false;
					BasicInfoApp.AUDIOPLAYER.stop(); } }
			else if (y > BasicInfoApp.footerPos && y < BasicInfoApp.footerPos + 30 && x > 250 && BasicInfoApp.shareItemEnabled) BasicInfoApp.popupShare();
			else if (y > BasicInfoApp.footerPos + 30) {
				// Tab bounds follow drawNav: with navgap 62, a tap at x 200 is past 191 but before
				// 253, so it selects tab 4.
				if (e.getX() < navgap*1+5) BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB1);
				else if (e.getX() < navgap*2+5) BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB2);
				else if (e.getX() < navgap*3+5) BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB3);
				else if (e.getX() < navgap*4+5) BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB4);
				else BasicInfoApp.switchTab(BasicInfoApp.TAB_TAB5); }
			} return true; }
	}
