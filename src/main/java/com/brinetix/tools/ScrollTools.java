/*
 * Tracks a vertical scroll position where 0 is the top and values grow more negative as content
 * moves up, always pulled back into the range from -scroll_max to 0. GESTURE turns touch drags
 * into scroll_velocity, and scroll(height) is meant to run once per frame to apply that velocity,
 * clamp the offset and slow the motion down. setScroll reads dataAreaHeight, which only scroll()
 * sets, so at least one frame must run before the limit reflects the visible height. Single taps
 * go to the interface's onTap.
 */
package com.brinetix.tools;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ScrollTools {

	private boolean verbose;
	private ScrollInterface inputInterface;

	public float scroll_offset = 0;
	public float scroll_max = 0;
	public float scroll_velocity = 0;
	public float dataAreaHeight;

	public ScrollTools(ScrollInterface input, boolean verbose) {
		this.inputInterface = input;
		this.verbose = verbose;
	}

	/**
	 * With dataAreaHeight 200 and datasize 500, scroll_max is 300, so the offset can range from
	 * -300 to 0; content shorter than the area gives 0, so it cannot move.
	 */
	public void setScroll(int datasize) {
		scroll_max = datasize - dataAreaHeight;
		if (scroll_max < 0)
			scroll_max = 0;
	}

	public void log(String msg) {
		if (verbose)
			Log.i("ScrollTools", "" + msg);
	}

	// force scroll to 0
	public void resetScroll() {
		// With scroll_max at 0, later frames pin the offset to 0 until setScroll runs again.
		scroll_max = 0;
		forceScroll(0, "Resetting scroll to 0");
	}

	public void forceScroll(float scroll, String caller) {
		scroll_offset = scroll;
		scroll_velocity = 0;
	}

	public void scroll(int height) {
		dataAreaHeight = height;
		scroll_offset += scroll_velocity;
		if (scroll_offset > 0)
			forceScroll(0, "Scroll was OVER ZERO");
		if (scroll_offset < -scroll_max) {
			forceScroll(-scroll_max, "Scroll was OVER MAX");
		}

		// Friction: velocity moves one unit toward zero per frame, so 3.5 becomes 2.5, and 0.7
		// becomes 0.
		if (scroll_velocity > 1)
			scroll_velocity -= 1;
		else if (scroll_velocity < -1)
			scroll_velocity += 1;
		else
			scroll_velocity = 0;
	}

	public final GestureDetector GESTURE = new GestureDetector(
			new GestureDetector.OnGestureListener() {

				public boolean onDown(MotionEvent e) {
					// A touch cuts momentum to one eighth after truncation, so 40 becomes 5.
					scroll_velocity = ((int) scroll_velocity) >> 3;
					return true;
				}

				public boolean onFling(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					return false;
				}

				public void onLongPress(MotionEvent e) {
				}

				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					// a change of direction stops the current scroll
					if ((scroll_velocity > 0) && (dy > 0))
						scroll_velocity = 0;
					else if ((scroll_velocity < 0) && (dy < 0))
						scroll_velocity = 0;

					// A drag of dy 2 adds -2, while dy 12 adds -12/6 = -2; integer division scales
					// large drags down sixfold.
					scroll_velocity += -((int) dy) / (((dy > -3) && (dy < 3)) ? 1 : 6);
					return true;
				}

				public void onShowPress(MotionEvent e) {
				}

				public boolean onSingleTapUp(MotionEvent e) {
					return inputInterface.onTap((int) e.getX(), (int) e.getY());
				}
			});

}
