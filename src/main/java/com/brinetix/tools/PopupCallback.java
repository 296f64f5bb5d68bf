package com.brinetix.tools;

/**
 * 
 * Interface Class used for alerts which require a return call (e.g. ok or cancel)
 *
 */
public interface PopupCallback {
	/**
	 * state = positive / negative / dismiss result when alert disappears
	 * 
	 * @param state
	 */
	public void popupClosed(int state);
	
}
