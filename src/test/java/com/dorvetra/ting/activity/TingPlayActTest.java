/*
 * Tests the audio player screen TingPlayAct after an album has started through its detail screen's
 * play-all button. The tests read playback state straight from the shared MusicService.instance
 * and PlayerManager.getInstance() rather than from the screen. Actions are followed by Host.settle
 * so that queued work and broadcasts run before the asserts. Each test checks one area: the
 * transport controls, the content panel with its lyrics, collect, recommend and download, or the
 * screen staying up after playback stops.
 */
package com.dorvetra.ting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvetra.audio.activity.AudioAlbumDetailActivity;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.ting.play.MusicService;
import com.dorvetra.ting.play.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TingPlayActTest {
	/**
	 * Used only to count the requests served for collect, like and download.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		// StartAct runs, and is given two seconds, before any test builds its own screens.
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/** Plays the story album 睡前故事 from its detail screen, then opens the player as the playing hint does. */
	private TingPlayAct playAndOpen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioAlbumDetailActivity.class);
		intent.putExtra(AudioAlbumDetailActivity.INTENT_ALBUMID, "5a0b24a69acd45289e142413656ed834");
		intent.putExtra(AudioAlbumDetailActivity.INTENT_ALBUMTYPE, 32848);
		AudioAlbumDetailActivity detail = Robolectric.buildActivity(AudioAlbumDetailActivity.class, intent).setup().get();
		Host.settle(1500);
		// Tapping play-all starts the album, and the second of settling gives playback time to
		// begin before the player screen is built.
		detail.findViewById(R.id.audioseriestop_playallicon).performClick();
		Host.settle(1000);
		// The player is built without extras, after playback is already running.
		TingPlayAct a = Robolectric.buildActivity(TingPlayAct.class).setup().get();
		Host.settle(1500);
		return a;
	}

	@Test
	public void controlsDrivePlayback() {
		TingPlayAct a = playAndOpen();
		MediaPlayer player = MusicService.instance.getMediaPlayer();
		assertTrue(player.isPlaying());
		// The play control's selected state mirrors whether the media player is playing.
		assertTrue(a.findViewById(R.id.ting_fragment_play_bottom_img_playctrl).isSelected());
		a.findViewById(R.id.ting_fragment_play_bottom_img_next).performClick();
		Host.settle(500);
		assertEquals("会唱歌的树", PlayerManager.getInstance().getCurrentTrack().getTitle());
		a.findViewById(R.id.ting_fragment_play_bottom_img_prev).performClick();
		Host.settle(500);
		// Previous after next returns to the first track, index 0.
		assertEquals(0, PlayerManager.getInstance().getCurrentIndex());
		SeekBar seek = (SeekBar) a.findViewById(R.id.ting_fragment_play_bottom_sb_seekbar);
		seek.setProgress(seek.getMax() / 2);
		// setProgress does not end a drag, so the test calls the listener's stop-tracking callback
		// itself, as lifting the finger would.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		Host.settle(100);
		// The ints are compared as doubles with a tolerance of 500, so any position from max/2 -
		// 500 to max/2 + 500 passes.
		assertEquals(seek.getMax() / 2, MusicService.instance.getMediaPlayer().getCurrentPosition(), 500);
		a.findViewById(R.id.ting_fragment_play_bottom_img_playctrl).performClick();
		Host.settle(300);
		// The same control that showed playing now pauses.
		assertFalse(MusicService.instance.getMediaPlayer().isPlaying());
		// repeat modes: list loop, then in order (stops at the end), then single loop
		a.findViewById(R.id.ting_fragment_play_bottom_img_cycle).performClick();
		assertEquals(2, PlayerManager.getInstance().getRepeatMode());
		a.findViewById(R.id.ting_fragment_play_bottom_img_cycle).performClick();
		assertEquals(1, PlayerManager.getInstance().getRepeatMode());
		// sleep timer 15, then 30 minutes
		a.findViewById(R.id.ting_fragment_play_bottom_img_timer).performClick();
		Host.settle(200);
		// 15 min × 60 s × 1000 ms = 900000, and 30 minutes gives 1800000.
		assertEquals(900000, MusicService.instance.getShutdownDelay());
		a.findViewById(R.id.ting_fragment_play_bottom_img_timer).performClick();
		Host.settle(200);
		assertEquals(1800000, MusicService.instance.getShutdownDelay());
	}

	@Test
	public void contentShowsLyricsAndActsOnTrack() {
		TingPlayAct a = playAndOpen();
		assertEquals("专辑：睡前故事", ((TextView) a.findViewById(R.id.ting_fragment_play_content_tv_album)).getText().toString());
		// the cover carries the lyrics: parsed, the prompt goes; a left fling turns the cover to them
		assertEquals(View.GONE, a.findViewById(R.id.ting_fragment_play_content_ll_lyricprompt).getVisibility());
		// onFling is called directly, not through a gesture detector, with a leftward move from x
		// 300 to x 10 and velocityX -1000.
		a.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0), -1000, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ting_fragment_play_content_rl_lyric).getVisibility());
		// Baselines are read before the taps so that only the requests those taps cause are
		// counted.
		int collects = server.served("collectAudioContent.do").size(), likes = server.served("dz.do").size(), downloads = server.served("xz.do").size();
		// Collect toggles, so the expected state after one tap is the opposite of whatever is read
		// here.
		boolean collected = a.findViewById(R.id.ting_fragment_play_content_img_collect).isSelected(); // an earlier test may have collected it
		for (int id : new int[] { R.id.ting_fragment_play_content_img_collect, R.id.ting_fragment_play_content_img_recommend, R.id.ting_fragment_play_content_img_download }) {
			a.findViewById(id).performClick(); // one tap after another, as a hand gives them
			Host.settle(1500);
		}
		assertEquals(collects + 1, server.served("collectAudioContent.do").size());
		assertEquals(!collected, a.findViewById(R.id.ting_fragment_play_content_img_collect).isSelected());
		assertEquals(likes + 1, server.served("dz.do").size());
		assertTrue(a.findViewById(R.id.ting_fragment_play_content_img_recommend).isSelected());
		// Only greater is required, not exactly one more, for the download requests.
		assertTrue(server.served("xz.do").size() > downloads);
		// two right flings: back to the cover, then the playlist; a tap on its second row plays that track
		for (int i = 0; i < 2; i++)
			a.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0), 1000, 0);
		Host.settle(500);
		ListView list = (ListView) a.findViewById(R.id.ting_fragment_play_list_lv_tings);
		// The row view comes fresh from the adapter, and both position and id are given as 1 by
		// hand.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Host.settle(500);
		// The tap on the second row makes index 1 the current track.
		assertEquals(1, PlayerManager.getInstance().getCurrentIndex());
	}

	@Test
	public void collectUpdateAfterPlaybackStopsLeavesThePlayerUp() {
		TingPlayAct a = playAndOpen();
		// playback stops, as a picture book's opening stops it: no track is current any more
		RuntimeEnvironment.getApplication().startService(new Intent("com.111.xingpark.ting.play.musicservice.action.STOP"));
		Host.settle(300);
		assertEquals(null, PlayerManager.getInstance().getCurrentTrack());
		// the favourites change while the player is still on screen
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xingpark.ting.maindate.action.AUDIOCOLLECTIDS_UPDATE"));
		Host.settle(100);
		// The album label keeps its text, so handling the update with no current track neither
		// clears the screen nor throws.
		assertEquals("专辑：睡前故事", ((TextView) a.findViewById(R.id.ting_fragment_play_content_tv_album)).getText().toString());
	}
}
