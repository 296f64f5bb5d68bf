/*
 * Checks ScrollTools with the test itself as the ScrollInterface it reports to, so a tap lands in
 * tapped through onTap. One test steps scroll(800) frame by frame and reads the offset, velocity
 * and max; the others feed MotionEvents built by touch() straight into GESTURE. JUnit makes a new
 * test object for each test, and so a new ScrollTools.
 */
package com.brinetix.tools;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ScrollTools: the offset's bounds and friction per frame, and the gestures fed to GESTURE.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollToolsTest implements ScrollInterface {

	private String tapped;
	private final ScrollTools scroll = new ScrollTools(this, false);

	public boolean onTap(int x, int y) {
		tapped = x + "," + y;
		return true;
	}

	/**
	 * Down time and event time are both now, x is always 50 and meta state 0, so only the action
	 * and y vary between events.
	 */
	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		scroll.GESTURE.onTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
	}

	@Test
	public void theOffsetStaysWithinBoundsAndSlowsByOneAFrame() {
		scroll.scroll(800);
		// With 1000 and 800, scroll_max comes out as 1000 - 800 = 200, and the offset then runs
		// from -200 up to 0.
		scroll.setScroll(1000);
		assertEquals(200, scroll.scroll_max, 0);
		scroll.scroll_velocity = -150;
		scroll.scroll(800);
		assertEquals(-149, scroll.scroll_velocity, 0);
		assertEquals(-150, scroll.scroll_offset, 0);
		// -150 + -149 = -299 passes -200, so the offset stops at -200 and the velocity drops to 0.
		scroll.scroll(800);
		assertEquals(-200, scroll.scroll_offset, 0);
		assertEquals(0, scroll.scroll_velocity, 0);
		scroll.scroll_velocity = 300;
		scroll.scroll(800);
		assertEquals(0, scroll.scroll_offset, 0);
		scroll.setScroll(500);
		assertEquals(0, scroll.scroll_max, 0);
	}

	@Test
	public void touchDownBrakesAndADragAgainstTheScrollStopsIt() {
		scroll.scroll_velocity = 40;
		touch(MotionEvent.ACTION_DOWN, 300);
		assertEquals(5, scroll.scroll_velocity, 0);
		// each drag against the current direction stops it before adding its own sixth
		touch(MotionEvent.ACTION_MOVE, 240);
		assertEquals(-10, scroll.scroll_velocity, 0);
		touch(MotionEvent.ACTION_MOVE, 238);
		assertEquals(-12, scroll.scroll_velocity, 0);
		touch(MotionEvent.ACTION_MOVE, 250);
		assertEquals(2, scroll.scroll_velocity, 0);
	}

	@Test
	public void aTapIsHandedToTheInterface() {
		touch(MotionEvent.ACTION_DOWN, 120);
		touch(MotionEvent.ACTION_UP, 120);
		assertEquals("50,120", tapped);
	}
}
