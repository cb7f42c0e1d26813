package com.dorvetra.service.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.util.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadDebugTest {
	@Test
	public void debug() throws Exception {
		Host.start();
		Activity start = Robolectric.buildActivity(StartAct.class).setup().get();
		Host.settle(1500);
		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("next " + next);
		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		Host.settle(2000);
		View b = find(home.getWindow().getDecorView(), "立即下载");
		System.out.println("button " + b);
		b.performClick();
		for (int i = 0; i < 10; i++) {
			Host.settle(1000);
			DownloadManager dm = AppManager.getInstanceFor(home).getDownloadManager();
			System.out.println("bound " + dm.bound + " msgr " + dm.serviceMessenger + " tasks " + dm.getTasks().size() + " text " + ((TextView) b).getText() + " toast " + ShadowToast.getTextOfLatestToast());
			for (Object o : dm.getTasks()) {
				DownloadTask t = (DownloadTask) o;
				System.out.println("  task " + t.getId() + " " + t.getUrl() + " st " + t.getState() + " " + t.getDownloadedBytes() + "/" + t.getTotalSize());
			}
			if (i == 1) for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				if (!e.getKey().getName().startsWith("pool")) continue;
				System.out.println("THREAD " + e.getKey().getName());
				for (StackTraceElement el : e.getValue()) System.out.println("    " + el);
			}
			synchronized (StandInServer.start().log) {
				System.out.println("  log " + StandInServer.start().log);
				StandInServer.start().log.clear();
			}
		}
	}

	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
