/*
 * Checks the audio channel screen for two resource types passed as EXTRA_RESTYPE. With 64, each of
 * three tabs must show the song albums and none of the story ones. With 80, the story albums show,
 * and a tap opens the album detail carrying that album's id. Request counts for ph.do, jx.do and
 * ss.do are taken before opening, so only requests made by the screen count.
 */
package com.dorvetra.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

	/**
	 * Opens the screen for one type and settles so its first list can load before views are read.
	 */
	private static XingAudioMainActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XingAudioMainActivity.class);
		intent.putExtra("com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE", type);
		XingAudioMainActivity a = Robolectric.buildActivity(XingAudioMainActivity.class, intent).setup().get();
		Host.settle(1500);
		return a;
	}

	@Test
	public void eachTabLoadsTheChannelsAlbumsAndATapOpensOne() throws Exception {
		// The request log is read from the server that StandInServer.start() returns.
		StandInServer server = StandInServer.start();
		int ph = server.served("ph.do").size(), jx = server.served("jx.do").size(), ss = server.served("ss.do").size();
		XingAudioMainActivity songs = open(64);
		for (int tab = 0; tab < 3; tab++) {
			songs.titleBar.setSelected(tab);
			Host.settle(1500);
			String shown = MyAudioActivityTest.texts(songs);
			// The tab number leads the failure message, so a failing tab is named.
			assertTrue(tab + " " + shown, shown.contains("快乐儿歌 第一辑") && shown.contains("晚安儿歌") && !shown.contains("睡前故事"));
		}
		// Each of the three endpoints must have been requested at least once since opening; the
		// check does not tie an endpoint to a tab.
		assertTrue(server.served("ph.do").size() > ph && server.served("jx.do").size() > jx && server.served("ss.do").size() > ss);

		XingAudioMainActivity stories = open(80);
		String shown = MyAudioActivityTest.texts(stories);
		assertTrue(shown, shown.contains("睡前故事") && shown.contains("森林故事会") && !shown.contains("晚安儿歌"));
		View row = MyAudioActivityTest.find(stories.getWindow().getDecorView(), "森林故事会");
		// Climbs to the first clickable ancestor of the title text, as a finger tap would land on
		// the row.
		while (!row.isClickable())
			row = (View) row.getParent();
		row.performClick();
		Intent album = shadowOf(stories).getNextStartedActivity();
		assertEquals(AudioAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("30ac05e2f134410a98b8dbb38cbbec18", album.getStringExtra(AudioAlbumDetailActivity.INTENT_ALBUMID));
	}
}
