/*
 * Checks the playground tab of the home screen: the views with ids 1 to 9 each start a fixed
 * activity, some with extras that choose the content, and the banner opens the user's playground
 * screen. Intents are taken from the home activity's shadow right after each click, so each one is
 * matched to its button.
 */
package com.dorvetra.park.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.baike.activity.XingBaikeMainActivity;
import com.dorvetra.cinema.activity.XingVideoMainActivity;
import com.dorvetra.dorvetra.activity.DorveTraMainActivity;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.paint.PaintGameAct;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.HomeActivityTest;
import com.dorvetra.park.activity.MyLeyuanActivity;
import com.dorvetra.park.activity.WebAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeLeyuanFragmentTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void eachButtonOpensItsChannelAndTheBannerThePlayground() {
		HomeActivity home = HomeActivityTest.open().get();
		HomeActivityTest.tab(home, 1).performClick();
		Host.settle(500);
		View tab = home.getSupportFragmentManager().findFragmentById(R.id.homecontentview).getView();
		// opens[k] is the activity expected from the view with id k+1. Both audio entries go to
		// the same activity and differ only in the resource-type extra.
		Class<?>[] opens = { DorveTraMainActivity.class, HuibenMainActivity.class, XingAudioMainActivity.class, XingAudioMainActivity.class,
				XingVideoMainActivity.class, XingBaikeMainActivity.class, PaintGameAct.class, WebAct.class, GroupDetailActivity.class };
		Intent[] started = new Intent[opens.length];
		// Ids start at 1, so the array index is id - 1; a new button needs its entry in opens in
		// the same order.
		for (int id = 1; id <= opens.length; id++) {
			tab.findViewById(id).performClick();
			started[id - 1] = shadowOf(home).getNextStartedActivity();
			assertEquals(opens[id - 1].getName(), started[id - 1].getComponent().getClassName());
		}
		// started[2] and started[3] come from buttons 3 and 4, which carry resource types 80 and
		// 64.
		assertEquals(80, started[2].getIntExtra("com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE", 0));
		assertEquals(64, started[3].getIntExtra("com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE", 0));
		// Button 8 opens the web screen with its title extra, and button 9 opens the group detail
		// with the group id.
		assertEquals("星宝商城", started[7].getStringExtra("title"));
		assertEquals("74458a07325a45889aa22d7094d39bdf", started[8].getStringExtra("com.dorvetra.group.activity.INTENT_GROUPID"));
		tab.findViewById(R.id.home_leyuan_banner).performClick();
		assertEquals(MyLeyuanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
