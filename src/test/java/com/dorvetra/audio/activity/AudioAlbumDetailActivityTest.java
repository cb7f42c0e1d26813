/*
 * Drives the album detail screen in Robolectric against the server that Host.start() returns. It
 * checks the one list request, playing a row, the intro screen, and collecting and downloading,
 * then checks that reopening a downloaded album sends no new list request. setUp builds StartAct
 * first and settles, so every test begins after that screen's work has run.
 */
package com.dorvetra.audio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.park.activity.TextInfoActivity;
import com.dorvetra.ting.play.MusicService;
import com.dorvetra.ting.play.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AudioAlbumDetailActivityTest {
	/**
	 * Album id sent as INTENT_ALBUMID; the test expects its list to show two tracks, 拍手歌 and 数星星.
	 */
	private static final String SONGS = "763527a04e9d497dba04e891af627b63";
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/**
	 * Builds the screen with the album id and type extras, then settles so the list request can
	 * answer before the caller reads views.
	 */
	private AudioAlbumDetailActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioAlbumDetailActivity.class);
		intent.putExtra(AudioAlbumDetailActivity.INTENT_ALBUMID, SONGS);
		intent.putExtra(AudioAlbumDetailActivity.INTENT_ALBUMTYPE, 32833);
		AudioAlbumDetailActivity a = Robolectric.buildActivity(AudioAlbumDetailActivity.class, intent).setup().get();
		Host.settle(1500);
		return a;
	}

	@Test
	public void albumLoadsPlaysCollectsAndDownloads() {
		// Counts xl.do requests before opening, so the check holds whatever setUp already
		// requested.
		int lists = server.served("xl.do").size();
		AudioAlbumDetailActivity a = open();
		assertEquals(lists + 1, server.served("xl.do").size());
		String shown = MyAudioActivityTest.texts(a);
		assertTrue(shown, shown.contains("共2首") && shown.contains("拍手歌") && shown.contains("数星星"));
		// play one: the second row
		View row = MyAudioActivityTest.find(a.listView, "数星星");
		// Climbs from the title text to the first clickable ancestor, because the text view itself
		// takes no clicks; the loop assumes such an ancestor exists.
		while (!row.isClickable())
			row = (View) row.getParent();
		row.performClick();
		Host.settle(1000);
		assertEquals("数星星", PlayerManager.getInstance().getCurrentTrack().getTitle());
		assertTrue(MusicService.instance.getMediaPlayer().isPlaying());
		// the intro
		new MenuListener(a).onProgress(1);
		Intent intro = shadowOf(a).getNextStartedActivity();
		assertEquals(TextInfoActivity.class.getName(), intro.getComponent().getClassName());
		assertTrue(intro.getExtras().toString().contains("拍拍手唱起来"));
		// collect and download all
		int collects = server.served("sc.do").size();
		a.findViewById(R.id.audioseriestop_collecticon).performClick();
		a.findViewById(R.id.audioseriestop_downicon).performClick();
		Host.settle(1500);
		assertEquals(collects + 1, server.served("sc.do").size());
		shown = MyAudioActivityTest.texts(a);
		assertTrue(shown, shown.contains("已收藏") && shown.contains("已下载"));
		// the shelf copy now comes first: no second xl.do
		open();
		assertEquals(lists + 1, server.served("xl.do").size());
	}
}
