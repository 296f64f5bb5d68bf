package com.brinetix.tools;

/**
 * Tap callback that receives an item position and a tap value.
 */
public interface ScrollInterface {
	public boolean onTap(int position, int tap);
}
