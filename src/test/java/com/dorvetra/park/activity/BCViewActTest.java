/*
 * Checks the back cover. A free book is put on the shelf and opened to its cover, and
 * ReadingAct.onProgress(1) then starts BCViewAct. BCViewAct shows its reader view and the page's
 * text, and its back button finishes it. The shows helper finds a text only if it is on screen.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Shelf;

@RunWith(RobolectricTestRunner.class)
public class BCViewActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * isShown needs the view and every ancestor to be visible and attached, so text on a hidden
	 * page does not count. The text must match exactly after toString.
	 */
	static boolean shows(android.view.View v, String text) {
		if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString()))
			return true;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
			if (shows(((android.view.ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void pastTheLastPageTheBackCoverShowsAndItsButtonCloses() throws Exception {
		// Shelf.put must return 4 here, as in the other book tests, before the cover can be
		// opened.
		assertEquals(4, Shelf.put(OpenBookActTest.FREE_BOOK));
		FCViewActTest.cover(OpenBookActTest.FREE_BOOK);
		ReadingAct reading = Robolectric.buildActivity(ReadingAct.class).setup().get();
		// A progress of 1 is the case that starts BCViewAct from the reader.
		reading.onProgress(1);
		assertEquals(BCViewAct.class.getName(), shadowOf(reading).getNextStartedActivity().getComponent().getClassName());
		BCViewAct back = Robolectric.buildActivity(BCViewAct.class).setup().get();
		Host.settle(500);
		assertTrue(back.readerView.isShown());
		assertTrue(shows(back.getWindow().getDecorView(), "小熊找星星:\u00a0the\u00a0end.")); // the back cover page's own text (its cell sets no-break spaces)
		back.findViewById(R.id.bcback_img_back).performClick();
		assertTrue(back.isFinishing());
	}
}
