package com.dorvetra.huiben.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvetra.huiben.R;
import com.dorvetra.huiben.playitem.HuibenPlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HuibenReadingActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	private String st(HuibenReadingActivity a) {
		HuibenPlayService s = HuibenPlayService.instance;
		return "page=" + a.pager.getCurrentItem() + " svc=" + (s == null ? null : s.getState() + " pos=" + (s.getMediaPlayer() == null ? -1 : s.getMediaPlayer().getCurrentPosition()));
	}

	@Test
	public void probe() throws Exception {
		OpenHuibenAct.start(RuntimeEnvironment.getApplication(), "67205f8bef3f47e4a89e13907d4c5651");
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		OpenHuibenAct open = Robolectric.buildActivity(OpenHuibenAct.class, i).setup().get();
		Host.settle(1000);
		Intent r = shadowOf(open).getNextStartedActivity();
		System.out.println("P open finishing=" + open.isFinishing() + " next=" + r);
		ActivityController<HuibenReadingActivity> c = Robolectric.buildActivity(HuibenReadingActivity.class, r).setup();
		HuibenReadingActivity a = c.get();
		System.out.println("P0 " + st(a));
		for (int k = 0; k < 8; k++) {
			Host.settle(100);
			System.out.println("P" + k + " " + st(a));
		}
		a.findViewById(R.id.huiben_reading_ctrl_play).performClick();
		Host.settle(300);
		System.out.println("Ppause " + st(a));
		a.findViewById(R.id.huiben_reading_ctrl_prev).performClick();
		Host.settle(300);
		System.out.println("Pprev " + st(a));
		a.findViewById(R.id.huiben_reading_ctrl_prev).performClick();
		Host.settle(300);
		System.out.println("Pprev " + st(a));
		a.findViewById(R.id.huiben_reading_ctrl_play).performClick();
		Host.settle(300);
		System.out.println("Pplay " + st(a));
		a.findViewById(R.id.huiben_reading_ctrl_next).performClick();
		Host.settle(100);
		System.out.println("Pnext " + st(a));
		a.findViewById(R.id.huiben_reading_ctrl_next).performClick();
		Host.settle(100);
		System.out.println("Pnext " + st(a));
		a.findViewById(R.id.huiben_reading_ctrl_next).performClick();
		Host.settle(100);
		System.out.println("Pnext " + st(a) + " playing=" + a.playing);
		a.pager.setCurrentItem(4);
		Host.settle(100);
		System.out.println("Pend " + st(a) + " playing=" + a.playing);
		c.pause().stop().destroy();
		Host.settle(500);
		System.out.println("LOG " + StandInServer.start().log);
	}
}
