package com.dorvetra.audio.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XingAudioMainActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void songsTabsLoadAlbums() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XingAudioMainActivity.class);
		intent.putExtra("com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE", 64);
		XingAudioMainActivity a = Robolectric.buildActivity(XingAudioMainActivity.class, intent).setup().get();
		Host.settle(1500);
		for (int tab = 1; tab < 3; tab++) {
			StringBuilder b = new StringBuilder();
			texts(a.getWindow().getDecorView(), b);
			System.out.println("TAB " + a.titleBar.getSelectedIndex() + " " + b);
			a.titleBar.setSelected(tab);
			Host.settle(1500);
		}
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		System.out.println("TAB " + a.titleBar.getSelectedIndex() + " " + b);
		System.out.println("LOG " + StandInServer.start().log);
	}
}
