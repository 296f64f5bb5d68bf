package com.brinetix.tools;

/**
 * Tap callback that receives the tap's x and y.
 */
public interface ScrollInterface {
	public boolean onTap(int x, int y);
}
