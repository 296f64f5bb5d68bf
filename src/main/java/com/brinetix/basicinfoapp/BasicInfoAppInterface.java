/*
 * Declares the callbacks the view invokes through BasicInfoApp.app: touch handling first, the
 * header options action, and subnav item switches.
 */
package com.brinetix.basicinfoapp;

import android.view.MotionEvent;

import com.brinetix.basicinfoapp.item.TopMenuItem;

public interface BasicInfoAppInterface {
	public void doOptions();
	public void firstLaunch();
	public void init();
	public void switchState(TopMenuItem item);
	public boolean goBack();
	public boolean shouldInterruptUrlLoading(String url);
	public boolean onTouchEvent(MotionEvent me);
	}
