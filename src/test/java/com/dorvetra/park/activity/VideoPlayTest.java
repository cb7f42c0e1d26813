/*
 * Covers the two players an episode opens. The stream player plays, pauses, seeks, asks on back
 * and reports watch time; a stream that fails to open recovers on a tap. The web player loads its
 * page and reports. Episode intents come from XingVideoTest's helpers. Reports are counted as
 * requests the server served at sy.do, before and after the activity is destroyed.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity;
import com.dorvetra.cinema.activity.XingVideoTest;
import com.dorvetra.huiben.R;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/** The player an episode of the series opens, as a tap on it does. */
	private Intent episode(String series, String title) {
		return XingVideoTest.episode(XingVideoTest.series(series), title);
	}

	@Test
	public void streamPlaysPausesSeeksAndReportsOnExit() {
		ActivityController<VideoPlayStreamActivity> c = Robolectric.buildActivity(VideoPlayStreamActivity.class,
				episode(XingVideoTest.SEA, "第1集 海底派对")).setup();
		VideoPlayStreamActivity a = c.get();
		// Settles 1500 ms so that the prepared media has started before isPlaying is checked.
		Host.settle(1500);
		assertTrue(a.videoView.isPlaying());
		a.findViewById(R.id.xingcinema_ctrl_playctrl).performClick();
		assertFalse(a.videoView.isPlaying());
		SeekBar bar = a.findViewById(R.id.xingcinema_ctrl_seekbar);
		// Calls the seek bar's listener as a user drag (fromUser true). Progress 500 lands the
		// position at half of Host.MEDIA_DURATION, so the bar spans 0 to 1000.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
		Host.settle(200);
		assertEquals(Host.MEDIA_DURATION / 2, a.videoView.getCurrentPosition());
		// back asks first; "continue" plays on, "exit" leaves and reports the time watched
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.dialogHelper.isShowing());
		a.findViewById(90002).performClick(); // the dialog's second button (LoginDialog.BUTTON_2)
		Host.settle(500);
		assertTrue(a.videoView.isPlaying());
		// A second back press shows the dialog again and pauses playback while it is up.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.videoView.isPlaying());
		// Counted just before exit, so only this exit's report is measured.
		int reports = server.served("sy.do").size();
		a.findViewById(90001).performClick(); // the dialog's first button (LoginDialog.BUTTON_1)
		assertTrue(a.isFinishing());
		// In Robolectric, finishing does not run the later lifecycle callbacks, so the activity is
		// driven to destroy by hand; the report count is checked only after that and a settle.
		c.pause().stop().destroy();
		Host.settle(1000);
		assertEquals(reports + 1, server.served("sy.do").size());
	}

	@Test
	public void streamThatFailsToOpenShowsRetryWhichOpensItAgain() {
		Intent episode = episode(XingVideoTest.SEA, "第1集 海底派对");
		// The DataSource is built from the episode's URL extra, so ShadowMediaPlayer matches it
		// when the player sets that source.
		DataSource stream = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse(episode.getStringExtra("com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_URL")));
		// ShadowMediaPlayer throws the registered IOException from setDataSource for this source,
		// so the open fails.
		ShadowMediaPlayer.addException(stream, new IOException("connection reset"));
		VideoPlayStreamActivity a = Robolectric.buildActivity(VideoPlayStreamActivity.class, episode).setup().get();
		Host.settle(1500);
		assertEquals(View.VISIBLE, a.errorView.getVisibility());
		assertEquals("打开失败：IO错误，轻触屏幕重试！", ((TextView) a.findViewById(R.id.xingcinema_error_tv_getfailed)).getText().toString());
		ShadowMediaPlayer.addException(stream, (IOException) null); // the network is back
		// Tapping the error layout opens the stream again; with the exception cleared it plays,
		// and the error view goes GONE.
		a.findViewById(R.id.xingcinema_error_ll_getfailed).performClick();
		Host.settle(1500);
		assertEquals(View.GONE, a.errorView.getVisibility());
		assertTrue(a.videoView.isPlaying());
	}

	@Test
	public void webPlaysThePageAndReportsOnExit() {
		ActivityController<VideoPlayWebActivity> c = Robolectric.buildActivity(VideoPlayWebActivity.class,
				episode(XingVideoTest.TRAIN, "第2集 过山洞")).setup();
		// The loaded URL is checked for containing the episode's query, not for equality.
		assertTrue(shadowOf(c.get().webView).getLastLoadedUrl().contains("xz.do?fs=1&t=98&i=9c14c904221045d3bf14315b2bfc9b68"));
		int reports = server.served("sy.do").size();
		// As with the stream, the activity is destroyed before the report is counted.
		c.pause().stop().destroy();
		Host.settle(1000);
		assertEquals(reports + 1, server.served("sy.do").size());
	}
}
