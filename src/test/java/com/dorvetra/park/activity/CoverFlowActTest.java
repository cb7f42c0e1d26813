/*
 * Checks CoverFlowAct's result code: picking a cover returns its index, and leaving with back
 * returns -1. The current extra gives the starting cover as 0.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AdapterView;

import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Shelf;

@RunWith(RobolectricTestRunner.class)
public class CoverFlowActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void pickingACoverReturnsItsIndexAndLeavingReturnsMinusOne() throws Exception {
		assertEquals(4, Shelf.put(OpenBookActTest.FREE_BOOK));
		FCViewActTest.cover(OpenBookActTest.FREE_BOOK);
		Intent intent = new Intent().putExtra("current", 0);
		CoverFlowAct flow = Robolectric.buildActivity(CoverFlowAct.class, intent).setup().get();
		AdapterView<?> gallery = (AdapterView<?>) flow.findViewById(R.id.gallery_flow);
		// Selects the third cover and settles so the gallery can finish moving. Then a click at
		// position 2 must set the result code to 2.
		gallery.setSelection(2);
		Host.settle(300);
		gallery.performItemClick(null, 2, 2);
		assertEquals(2, shadowOf(flow).getResultCode());
		CoverFlowAct left = Robolectric.buildActivity(CoverFlowAct.class, intent).setup().get();
		// A second activity built from the same intent is left with back, without picking
		// anything.
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-1, shadowOf(left).getResultCode());
	}
}
