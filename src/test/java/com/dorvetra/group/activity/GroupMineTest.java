package com.dorvetra.group.activity;

import static com.dorvetra.group.activity.GroupTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetra.group.api.GroupApi;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GroupMineTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** Taps the row showing this text and opens the screen it starts. */
	static Activity open(Activity from, String text) {
		// The text view may sit inside a row that takes the click, so the click goes to the
		// nearest clickable ancestor instead.
		View v = find(from.getWindow().getDecorView(), text);
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		// Robolectric only records the start, so the next screen is built here from the recorded
		// intent and then settled.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Component names ending in PostActivity build GroupMinePostActivity, and every other name
		// builds GroupMineTopicActivity.
		Class<? extends Activity> c = next.getComponent().getClassName().endsWith("PostActivity") ? GroupMinePostActivity.class : GroupMineTopicActivity.class;
		Activity a = Robolectric.buildActivity(c, next).setup().get();
		Host.settle(2000);
		return a;
	}

	@Test
	public void myTopicsCountWhatTheUserDidAndOpenEachList() throws Exception {
		register("gmine");
		GroupApi api = GroupApi.getInstance();
		// A result of 0 means the server accepted the call; each of these three calls feeds one of
		// the counts checked below.
		assertEquals(0, api.joinGroup(true, G1, "", null).getResult());
		assertEquals(0, api.collectTopic(GroupTopicTest.TOPIC, true).getResult());
		assertTrue(api.publishPost(AppManager.account.getUserId(), GroupTopicTest.TOPIC, "", null, 0, "早晚各一次", null, 0).contains("\"result\":0"));
		GroupMyTopicMainActivity main = Robolectric.buildActivity(GroupMyTopicMainActivity.class).setup().get();
		Host.settle(2000);
		String t = texts(main);
		// Each label is followed by its count: the reply counts under 我回复的 and the collected topic
		// under 我收藏的, while the other two show 暂无.
		assertTrue(t, t.contains("我发布的|暂无|我回复的|1|回复我的|暂无|我收藏的|1|"));
		// the title keeps clear of the back button, centred on the screen
		TitleBar bar = (TitleBar) ((ViewGroup) main.findViewById(R.id.group_minetopic_title)).getChildAt(0);
		// The bar is drawn once onto an off-screen bitmap before its child's position is compared
		// with TitleBar.leftAreaWidth.
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		View title = bar.getChildAt(1);
		assertTrue(title.getLeft() + " " + TitleBar.leftAreaWidth, title.getLeft() >= TitleBar.leftAreaWidth);
		// Left plus right equal to the screen width means equal margins, e.g. left 100 and right
		// 380 on a 480-wide screen.
		assertEquals(AppManager.getScreenWidth(main), title.getLeft() + title.getRight());
		assertTrue(texts(open(main, "我收藏的")).contains("暂无更多收藏~"));
		assertTrue(texts(open(main, "我发布的")).contains("暂无更多话题~"));
		assertTrue(texts(open(main, "我回复的")).contains("暂无更多内容"));
	}

	@Test
	public void countsStillLoadingAcrossAPauseLeaveOnePollAMinute() throws Exception {
		StandInServer server = Host.start();
		register("gpoll");
		ActivityController<GroupMyTopicMainActivity> c = Robolectric.buildActivity(GroupMyTopicMainActivity.class).setup();
		// Resuming while the first request is in flight is the case checked here: it must not
		// start a second polling chain.
		c.pause().resume(); // the first poll waits 150 ms, so it is still running
		Host.settle(2000);
		int polls = server.served("/group/myTopicsInfo.do").size();
		// Moving the main looper on by 60 seconds fires one minute's worth of polls; two chains
		// would add two requests instead of one.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		Host.settle(2000);
		assertEquals(polls + 1, server.served("/group/myTopicsInfo.do").size());
	}
}
