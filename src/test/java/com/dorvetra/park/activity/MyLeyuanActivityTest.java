/*
 * Checks where each windmill icon on the parent screen leads. It calls
 * MainHeaderView.onTitleAction with an icon index, as a tap would, and reads the activity started
 * for it. Indices 0 and 5 both open XingAudioMainActivity and differ only in the EXTRA_RESTYPE
 * extra. Index 4 only shows a toast, and view 2 closes the screen.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.cinema.activity.XingVideoMainActivity;
import com.dorvetra.dorvetra.activity.DorveTraMainActivity;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.paint.PaintGameAct;
import com.dorvetra.ui.MainHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MyLeyuanActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	@Test
	public void windmillIconsOpenTheirChannelsAndTheParentIconLeaves() {
		MyLeyuanActivity act = Robolectric.buildActivity(MyLeyuanActivity.class).setup().get();
		MainHeaderView header = HomeActivityTest.find(act.getWindow().getDecorView(), MainHeaderView.class);
		// icons[i] pairs with opens[i]. Index 4 is left out of the loop because it starts nothing,
		// and index 6 is not tried.
		int[] icons = { 0, 1, 2, 3, 5, 7 };
		Class<?>[] opens = { XingAudioMainActivity.class, XingVideoMainActivity.class, PaintGameAct.class, HuibenMainActivity.class,
				XingAudioMainActivity.class, DorveTraMainActivity.class };
		Intent[] started = new Intent[icons.length];
		for (int i = 0; i < icons.length; i++) {
			header.onTitleAction(icons[i]); // what the windmill calls for a tapped icon
			started[i] = shadowOf(act).getNextStartedActivity();
			assertEquals(opens[i].getName(), started[i].getComponent().getClassName());
		}
		// Both audio intents are kept in started so their extras can be compared: icon 0 carries
		// 80 and icon 5 carries 64. A value of 0 would mean the extra is absent.
		assertEquals(80, started[0].getIntExtra("com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE", 0));
		assertEquals(64, started[4].getIntExtra("com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE", 0));
		header.onTitleAction(4);
		assertEquals("暂时不支持我的相册功能", ShadowToast.getTextOfLatestToast());
		act.findViewById(2).performClick(); // the parent's icon
		assertTrue(act.isFinishing());
	}
}
