/*
 * Checks under Robolectric that the bedtime screen starts its ViewFlipper slideshow and moves its
 * private page index on when a page's sound finishes. Before the activity is built, the free book
 * is put on the shelf and given a cover.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import java.lang.reflect.Field;

import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Shelf;

@RunWith(RobolectricTestRunner.class)
public class SleepActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void bedtimeShowsTheSlideshowAndPlaysThePagesOneAfterAnother() throws Exception {
		// Asserts that Shelf.put returns 4 for the free book, so a changed fixture fails here
		// before the screen is built.
		assertEquals(4, Shelf.put(OpenBookActTest.FREE_BOOK));
		FCViewActTest.cover(OpenBookActTest.FREE_BOOK);
		SleepAct sleep = Robolectric.buildActivity(SleepAct.class).setup().get();
		assertTrue(((ViewFlipper) sleep.findViewById(R.id.sleep_flip)).isFlipping());
		// bookIndex is private, so it is read by reflection, and setAccessible must come before
		// getInt.
		Field page = SleepAct.class.getDeclaredField("bookIndex");
		page.setAccessible(true);
		assertEquals(0, page.getInt(sleep));
		// Moves the host clock one media duration plus a 1000 ms margin, so the first page's
		// playback runs to its end.
		Host.settle(Host.MEDIA_DURATION + 1000);
		assertEquals(1, page.getInt(sleep)); // the first page's sound ended: the next page's plays
	}
}
