/*
 * Covers the video screens: the three tabs of the main screen and what their taps open, a series
 * detail with collecting, its brief and episode playback, the HTML brief screen, and the my-videos
 * screen with its collection and play-history tabs. texts and find walk only VISIBLE views depth
 * first, like the helpers in MyAudioActivityTest. tap climbs from the found text to a clickable
 * ancestor and then settles 1500 ms, so the caller can read the result at once.
 */
package com.dorvetra.cinema.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.park.activity.VideoPlayStreamActivity;
import com.dorvetra.park.activity.VideoPlayWebActivity;
import com.dorvetra.park.cache.CollectLauncher;
import com.dorvetra.park.cache.FavoriteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class XingVideoTest {
	/**
	 * Series ids: the tests below assert that TRAIN shows as 小火车嘟嘟 and SEA as 泡泡海洋.
	 */
	public static final String TRAIN = "bb055b6484c5438e87206107547db9e1", SEA = "20db10f76ea6419da544f571c6be2c57";
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/** The visible texts of a screen, '|'-separated. */
	static String texts(Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
	}

	/** Taps the first visible view showing the text (or its clickable parent), as a finger would. */
	public static void tap(Activity a, String text) {
		// tap expects the text to be shown; when find returns null, the next line throws.
		View v = find(a.getWindow().getDecorView(), text);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		Host.settle(1500);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	public static XingVideoSeriesDetailActivity series(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XingVideoSeriesDetailActivity.class);
		intent.putExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_RESTYPE", 32866);
		intent.putExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_ID", id);
		XingVideoSeriesDetailActivity a = Robolectric.buildActivity(XingVideoSeriesDetailActivity.class, intent).setup().get();
		Host.settle(1500);
		return a;
	}

	/** Scrolls the series' episodes up under the title bar and taps one, as a finger would; the player it opens. */
	public static Intent episode(XingVideoSeriesDetailActivity a, String title) {
		a.detailList.setSelection(1);
		Host.settle(300);
		tap(a, title);
		// Returns the intent that the tap started, or null when none was started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void mainTabsLoadAndOpenASeries() {
		XingVideoMainActivity a = Robolectric.buildActivity(XingVideoMainActivity.class).setup().get();
		Host.settle(1500);
		assertTrue(texts(a), texts(a).contains("小火车嘟嘟|") && texts(a).contains("泡泡海洋|"));
		// jx.do is counted before the topic tab is selected, so exactly one new request shows that
		// the tab loaded.
		int topics = server.served("jx.do").size();
		a.titleBar.setSelected(1); // the topic tab: jx.do
		Host.settle(1500);
		assertEquals(topics + 1, server.served("jx.do").size());
		assertTrue(texts(a), texts(a).contains("视频|") && texts(a).contains("泡泡海洋|"));
		a.titleBar.setSelected(2); // the book tab: ss.do with its filters
		Host.settle(1500);
		assertTrue(texts(a), texts(a).contains("筛选|") && texts(a).contains("手指操|"));
		tap(a, "泡泡海洋");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(XingVideoSeriesDetailActivity.class.getName(), next.getComponent().getClassName());
		// The series id must travel in the INTENT_ID extra.
		assertEquals(SEA, next.getStringExtra("com.dorvetra.cinema.activity.XingVideoSeriesDetailActivity.INTENT_ID"));
		tap(a, "手指操"); // a single video plays at once
		assertEquals(VideoPlayWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void seriesShowsEpisodesCollectsAndPlays() {
		XingVideoSeriesDetailActivity a = series(TRAIN);
		// Requiring "©星宝影院|" directly after the title checks that the source line follows it.
		assertTrue(texts(a), texts(a).contains("小火车嘟嘟|©星宝影院|") && texts(a).contains("小火车每天去一个新地方"));
		a.findViewById(R.id.xingcinema_detail_listheader_collecticon).performClick();
		Host.settle(1000);
		// The collect icon must leave FavoriteManager reporting TRAIN as collected.
		assertTrue(FavoriteManager.isCollected(TRAIN));
		a.findViewById(R.id.xingcinema_detail_listheader_brief).performClick();
		assertEquals("小火车每天去一个新地方", shadowOf(a).getNextStartedActivity().getStringExtra("com.dorvetra.cinema.brief"));
		Intent play = episode(a, "第1集 出发啦");
		assertTrue(texts(a), texts(a).contains("第2集 过山洞|"));
		assertEquals(VideoPlayStreamActivity.class.getName(), play.getComponent().getClassName());
		// The stream URL must contain the xz.do request for that episode, and the series id must
		// ride along as its own extra.
		assertTrue(play.getExtras().toString(), play.getStringExtra("com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_URL")
				.contains("xz.do?fs=0&t=98&i=c42f38c8847944059e755c3a8ae68c8b"));
		assertEquals(TRAIN, play.getStringExtra("com.dorvetra.park.activity.VideoPlayStreamActivity.INTENT_SERIESID"));
	}

	@Test
	public void briefShowsHtml() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XingVideoBriefAct.class);
		intent.putExtra("com.dorvetra.cinema.name", "泡泡海洋");
		intent.putExtra("com.dorvetra.cinema.brief", "<p>海底<b>朋友</b>的故事</p>");
		XingVideoBriefAct a = Robolectric.buildActivity(XingVideoBriefAct.class, intent).setup().get();
		// The brief's tags must be gone from the shown text; trim drops any whitespace around it.
		assertEquals("海底朋友的故事", ((TextView) a.findViewById(R.id.xingcinema_brief_tv_brief)).getText().toString().trim());
	}

	@Test
	public void myVideosGroupedByTag() {
		// Seeds one collection and one play record before the screen opens, so each tab has an
		// entry.
		FavoriteManager.collect(32866, SEA, null);
		Host.settle(1000);
		CollectLauncher.launch(98, "c42f38c8847944059e755c3a8ae68c8b", 1000, true);
		Host.settle(1000);
		MyVideoActivity a = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
		Host.settle(1500);
		assertTrue(texts(a), texts(a).contains("我的收藏|播放记录|") && texts(a).contains("泡泡海洋|"));
		tap(a, "播放记录");
		// In the play-history tab the episode shows and the collected series does not, so each tab
		// lists only its own kind.
		assertTrue(texts(a), texts(a).contains("第1集 出发啦|") && !texts(a).contains("泡泡海洋|"));
	}
}
