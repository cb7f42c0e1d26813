/*
 * Sets a lock pattern twice on the setup screen, then checks that the lock screen it starts
 * accepts only that pattern. draw() turns cell numbers into one touch stroke through the centres
 * of a 3x3 grid. A three-cell stroke is rejected as too short and leaves confirm disabled, while a
 * five-cell stroke enables it. Confirming, redrawing the same cells and confirming again finishes
 * setup. On the lock screen, a wrong stroke keeps the screen open and the right one finishes it.
 */
package com.dorvetra.gusturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LockSetupActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** One stroke through the cells (0-8, row by row), as a finger draws it. */
	private static void draw(View grid, int... cells) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// Centres are at odd sixths of the grid; for example, cell 5 has column 2 and row 1,
			// which gives x = 5/6 of the width and y = 3/6 of the height.
			float x = grid.getWidth() * (cells[i] % 3 * 2 + 1) / 6f, y = grid.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
			// DOWN is sent on the first cell and MOVE on the rest, 50 ms apart, so the whole
			// sequence reads as one stroke.
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == cells.length - 1)
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
		}
		Host.settle(100);
	}

	@Test
	public void patternSetTwiceThenLockAcceptsOnlyIt() {
		LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class).setup().get();
		View grid = setup.findViewById(R.id.lock_pattern);
		Button confirm = setup.findViewById(R.id.right_btn);
		// The grid must already be laid out, or every point would fall at 0,0.
		assertTrue(grid.getWidth() > 0);
		draw(grid, 0, 1, 2);
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isEnabled());
		draw(grid, 0, 1, 2, 5, 8);
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		draw(grid, 0, 1, 2, 5, 8);
		confirm.performClick();
		assertTrue(setup.isFinishing());
		Intent next = shadowOf(setup).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());

		LockActivity lock = Robolectric.buildActivity(LockActivity.class, next).setup().get();
		View lockGrid = lock.getWindow().getDecorView().findViewById(android.R.id.content);
		// The lock screen's pattern view is the first child of the content frame.
		lockGrid = ((android.view.ViewGroup) lockGrid).getChildAt(0);
		draw(lockGrid, 0, 3, 6, 7);
		assertFalse(lock.isFinishing());
		Host.settle(1200); // the wrong pattern is cleared
		draw(lockGrid, 0, 1, 2, 5, 8);
		assertTrue(lock.isFinishing());
	}
}
