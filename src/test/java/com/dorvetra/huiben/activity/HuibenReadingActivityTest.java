/*
 * Tests the picture-book reader from start to finish. OpenHuibenAct fetches the book and starts
 * HuibenReadingActivity, whose narration through the static HuibenPlayService.instance moves the
 * pager. The test checks the play, previous and next controls, the page swipes, and that leaving
 * the reader reports sy.do once and clears the service instance. The timing checks depend on the
 * book's narration offsets and on Host.settle moving time forward by the amounts shown.
 */
package com.dorvetra.huiben.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.huiben.R;
import com.dorvetra.huiben.playitem.HuibenPlayService;
import com.dorvetra.huiben.playitem.PlaybackState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HuibenReadingActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Reads the narration position in milliseconds from the service's MediaPlayer. The service
	 * must already exist, because instance is read without a null check.
	 */
	private static int position() {
		return HuibenPlayService.instance.getMediaPlayer().getCurrentPosition();
	}

	/** A finger dragged across the page, right to left: the next page. */
	private static void swipeLeft(View pager) {
		// Down at 90% of the width, then eight moves of 10% each, 10 ms apart, and up at t + 90 at
		// 10% of the width. With a width of 1000 the finger goes 900, 800, and so on down to 100.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.1f, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
	}

	@Test
	public void narrationTurnsThePagesAndTheControlsAndSwipesFollow() throws Exception {
		// 小鸭学游泳: three pages, narrated from 0, 300 and 600 ms.
		OpenHuibenAct open = OpenHuibenActTest.open("67205f8bef3f47e4a89e13907d4c5651");
		Host.settle(1000);
		// The reader is built from the exact intent that OpenHuibenAct started, so it gets the
		// fetched book as its extras.
		ActivityController<HuibenReadingActivity> c = Robolectric.buildActivity(HuibenReadingActivity.class, shadowOf(open).getNextStartedActivity()).setup();
		HuibenReadingActivity a = c.get();
		Host.settle(200);
		assertEquals(PlaybackState.Playing, HuibenPlayService.instance.getState());
		// The first narrated page is pager item 1. The 300 ms and 600 ms offsets move it to items
		// 2 and 3 as time is settled.
		assertEquals(1, a.pager.getCurrentItem());
		Host.settle(300);
		assertEquals(2, a.pager.getCurrentItem()); // the narration reached page 2
		Host.settle(300);
		assertEquals(3, a.pager.getCurrentItem());

		a.findViewById(R.id.huiben_reading_ctrl_play).performClick();
		Host.settle(100);
		assertEquals(PlaybackState.Paused, HuibenPlayService.instance.getState());
		a.findViewById(R.id.huiben_reading_ctrl_prev).performClick();
		Host.settle(100);
		assertEquals(2, a.pager.getCurrentItem()); // the narration seeks to page 2 and goes on
		assertEquals(PlaybackState.Playing, HuibenPlayService.instance.getState());
		// Going back seeks the player to page 2's offset, so the position falls between 300 and
		// 600 ms.
		assertTrue(position() >= 300 && position() < 600);
		a.findViewById(R.id.huiben_reading_ctrl_next).performClick();
		Host.settle(100);
		assertEquals(3, a.pager.getCurrentItem());
		// On the last page the next button is marked selected, and prev is not.
		assertTrue(a.findViewById(R.id.huiben_reading_ctrl_next).isSelected()); // the last page: next is grey
		assertFalse(a.findViewById(R.id.huiben_reading_ctrl_prev).isSelected());

		a.findViewById(R.id.huiben_reading_ctrl_prev).performClick();
		Host.settle(100);
		swipeLeft(a.pager);
		Host.settle(100);
		// A manual swipe from page 2 lands on the last item and leaves playing false.
		assertEquals(3, a.pager.getCurrentItem());
		assertFalse(a.playing);
		swipeLeft(a.pager); // past the last page: read to the end
		Host.settle(700);
		assertEquals(3, a.pager.getCurrentItem());
		// A swipe past the last item keeps the pager on item 3 and sets playing back to true.
		assertTrue(a.playing);

		// Counts the reports made so far, so that the +1 check below holds whatever earlier tests
		// sent to the same server.
		int reported = StandInServer.start().served("sy.do").size();
		a.findViewById(R.id.huiben_reading_ctrl_back).performClick();
		c.pause().stop().destroy();
		Host.settle(500);
		// Leaving the reader and destroying it clears the static service instance and sends
		// exactly one sy.do report.
		assertNull(HuibenPlayService.instance);
		assertEquals(reported + 1, StandInServer.start().served("sy.do").size());
	}
}
