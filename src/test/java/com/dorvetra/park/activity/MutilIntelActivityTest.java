/*
 * Checks the screen of eight scores. It binds an account, fills kid.intel, and reads the bars and
 * the main ring through reflection on the private fields itemProgress and mainProgress. The
 * refresh option reloads from the server, so a changed score shows without rebuilding the
 * activity.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.huiben.R;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.park.view.ProgressBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class MutilIntelActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/**
	 * Returns the i-th of the per-score bars, with i from 0 to 7.
	 */
	private static ProgressBarView bar(MutilIntelActivity act, int i) throws Exception {
		java.lang.reflect.Field f = MutilIntelActivity.class.getDeclaredField("itemProgress");
		f.setAccessible(true);
		return ((ProgressBarView[]) f.get(act))[i];
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void showsTheEightScoresAndTheirAverageRefreshesAndGoesBack() throws Exception {
		Store.Account kid = server.store.register("intelkid");
		kid.pwd = EmojiUtils.encode("secret");
		assertEquals(0, AccountApi.getInstance().bindAccount("intelkid", kid.pwd).getResult());
		int[] scores = { 1000, 800, 600, 400, 200, 0, 1000, 800 };
		System.arraycopy(scores, 0, kid.intel, 0, 8);
		MutilIntelActivity act = Robolectric.buildActivity(MutilIntelActivity.class).setup().get();
		Host.settle(3000);
		// scoreData holds each score as three upper-case hex digits, in order: 1000 is 3E8, 800 is
		// 320, 200 is 0C8 and 0 is 000. Eight scores give 24 characters.
		assertEquals("3E83202581900C80003E8320", act.scoreData);
		for (int i = 0; i < 8; i++)
			assertEquals(scores[i] / 10, bar(act, i).getPercent());
		// The eight scores add up to 4800; 4800 / 8 = 600, which is 60 percent.
		assertEquals(60, field(field(act, "mainProgress"), "targetPercent")); // the average
		kid.intel[5] = 500;
		act.findViewById(R.id.titleuioption).performClick(); // 刷新
		Host.settle(3000);
		assertEquals(50, bar(act, 5).getPercent());
		// After the change the sum is 5300, and 5300 / 8 / 10 = 66.25, shown as 66.
		assertEquals(66, field(field(act, "mainProgress"), "targetPercent"));
		act.findViewById(R.id.titleuiback).performClick();
		assertTrue(act.isFinishing());
	}
}
