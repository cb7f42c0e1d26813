/*
 * Walks the guide pager page by page with synthetic flings, then checks that the start button
 * appears only on the last page and that it opens HomeActivity.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class GuideActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void swipesToLastPageAndStartOpensHome() {
		GuideAct act = Robolectric.buildActivity(GuideAct.class).setup().get();
		assertEquals(View.GONE, act.startButton.getVisibility());
		// Each fling runs from x 600 to x 100 with a velocity of -2000, a leftward swipe, so
		// currentIndex should move up by one. For a guide of n images the loop makes n - 1 flings
		// and ends on index n - 1.
		for (int page = 1; page < GuideAct.guideImages.length; page++) {
			MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 500, 0);
			MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 500, 0);
			act.onFling(down, up, -2000, 0);
			Host.settle(1500);
			assertEquals(page, act.currentIndex);
		}
		assertEquals(View.VISIBLE, act.startButton.getVisibility());
		act.startButton.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
