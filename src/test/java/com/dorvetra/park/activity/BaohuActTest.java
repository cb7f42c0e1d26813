/*
 * Opens BaohuAct and presses the title bar's left area with raw touch events on the decor view,
 * expecting the activity to finish.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.ui.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class BaohuActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void opensAndTitleBackClosesIt() {
		BaohuAct act = Robolectric.buildActivity(BaohuAct.class).setup().get();
		assertFalse(act.isFinishing());
		View root = act.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		int[] at = new int[2];
		act.findViewById(android.R.id.content).getLocationInWindow(at);
		// x is the middle of the left area. y is the content view's top in the window plus half
		// the bar height. For example, a content top of 50 and a bar height of 100 give y = 100.
		float x = TitleBar.leftAreaWidth / 2f, y = at[1] + TitleBar.barHeight / 2f;
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(act.isFinishing());
	}
}
