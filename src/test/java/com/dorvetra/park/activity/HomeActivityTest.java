/*
 * Tests the home screen as StartAct opens it, and holds view-tree helpers (find, findText, shows,
 * tab, scrollToNextPage) that other tests in this package call. open builds StartAct, takes the
 * intent it started and builds HomeActivity from that intent, so each test sees the state a
 * check-in leaves. setUp sends a stop to the player service first, so playback from an earlier
 * test does not carry over.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.park.fragment.HomeGroupFragment;
import com.dorvetra.park.fragment.HomeLeyuanFragment;
import com.dorvetra.park.fragment.HomeMineFragment;
import com.dorvetra.park.fragment.HomeTodayFragment;
import com.dorvetra.park.ui.CloseConfirmView;
import com.dorvetra.park.ui.LoginIncentiveView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.TodayAudioItems;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
		// Playback left by an earlier test of this JVM stops, so that nothing plays at first.
		RuntimeEnvironment.getApplication().startService(new Intent("com.111.xingpark.ting.play.musicservice.action.STOP"));
	}

	/** The home screen as the app reaches it: StartAct checks in, then opens HomeActivity. */
	public static ActivityController<HomeActivity> open() {
		StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
		Host.settle(2000);
		Intent next = shadowOf(start).getNextStartedActivity();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, next).setup();
		Host.settle(1500);
		return c;
	}

	/** The index-th tab of the bottom bar (today, leyuan, search, group, mine). */
	public static View tab(HomeActivity home, int index) {
		// The bar's second child holds the five tab views in order; index 2 starts SearchAct
		// instead of swapping a fragment.
		ViewGroup bar = home.findViewById(R.id.homebottmui);
		return ((ViewGroup) bar.getChildAt(1)).getChildAt(index);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Flings the list until it asks for the next page (one more ss.do, from the count shown), then lets the page show. */
	public static void scrollToNextPage(android.widget.AbsListView list) throws Exception {
		// The number of ss.do requests served before scrolling is the baseline. The list is flung
		// at most 15 times, settling 1000 ms after each, until the count moves. The assertion
		// fails if no request came, or if more than one did.
		standin.StandInServer server = standin.StandInServer.start();
		int pages = server.served("ss.do").size();
		for (int i = 0; i < 15 && server.served("ss.do").size() == pages; i++) {
			list.fling(5000);
			Host.settle(1000);
		}
		org.junit.Assert.assertEquals(pages + 1, server.served("ss.do").size());
		Host.settle(1500);
	}

	/**
	 * Returns true only if v and every view on the path down to a matching TextView are VISIBLE,
	 * and that TextView's text equals text exactly. A hidden parent hides all its children from
	 * the search.
	 */
	static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void bottomTabsSwitchTabsAndTodayShowsTheUserBanner() {
		HomeActivity home = open().get();
		View root = home.getWindow().getDecorView();
		assertTrue(home.currentFragment instanceof HomeTodayFragment);
		assertTrue(shows(root, AppManager.account.getDisplayName()));
		// Tab (i + 1) mod 5 is clicked, so the order is leyuan, search, group, mine and back to
		// today. null marks the search tab, which starts an activity instead of swapping the
		// fragment.
		Class<?>[] tabs = { HomeLeyuanFragment.class, null, HomeGroupFragment.class, HomeMineFragment.class, HomeTodayFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			tab(home, (i + 1) % 5).performClick();
			Host.settle(1000);
			if (tabs[i] == null) {
				assertEquals(SearchAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
				continue;
			}
			assertEquals(tabs[i], home.getSupportFragmentManager().findFragmentById(R.id.homecontentview).getClass());
			// The title bar is visible on the today tab and hidden on every other tab.
			assertEquals(tabs[i] == HomeTodayFragment.class, home.findViewById(R.id.hometitleui).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void backAsksBeforeQuittingAndConfirmFinishes() {
		HomeActivity home = open().get();
		CloseConfirmView exit = find(home.getWindow().getDecorView(), CloseConfirmView.class);
		assertEquals(View.GONE, exit.getVisibility());
		// The first back press must not finish the activity; it only shows the confirm view.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, exit.getVisibility());
		// "hide" only while something plays
		assertEquals(View.GONE, exit.findViewById(R.id.close_ui_quite).getVisibility());
		exit.findViewById(R.id.close_ui_cancle).performClick();
		assertEquals(View.GONE, exit.getVisibility());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back press shows the view again, and the quit-and-stop-audio button ends the
		// activity.
		exit.findViewById(R.id.close_ui_quiteandcloseaudio).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void signInRewardShowsOnceOnResume() {
		ActivityController<HomeActivity> c = open();
		HomeActivity home = c.get();
		// What StartAct does after a check-in that gave 10 coins
		AppManager.getInstanceFor(home).setSection(10, "连续登录奖励");
		// The pause and resume sends the activity through its resume path, where the pending
		// reward is read.
		c.pause().resume();
		LoginIncentiveView popup = find(home.getWindow().getDecorView(), LoginIncentiveView.class);
		assertNotNull(popup);
		assertTrue(shows(popup, "连续登录奖励"));
		// Showing the popup clears the section id back to 0, which is why the second resume adds
		// no popup.
		assertEquals(0, AppManager.getInstanceFor(home).getSectionId());
		findText(popup, "确定").performClick();
		c.pause().resume();
		assertNull(find(home.getWindow().getDecorView(), LoginIncentiveView.class));
	}

	/**
	 * Works like find but matches a TextView by exact text. Visibility is ignored, so it can
	 * return a hidden view.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	public void playingHintShowsWhileATodayTrackPlaysAndOpensThePlayer() {
		HomeActivity home = open().get();
		PlayingHintView hint = find(home.getWindow().getDecorView(), PlayingHintView.class);
		assertEquals(View.GONE, hint.getVisibility());
		TodayAudioItems songs = find(home.getWindow().getDecorView(), TodayAudioItems.class);
		((View) findText(songs, "拍手歌").getParent()).performClick();
		Host.settle(1500);
		// The hint turns visible once the track plays. Its click starts TingPlayAct through the
		// application context, so the application's shadow is the one checked.
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		assertEquals(TingPlayAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void supportedBuildOpensPictureBooksOnTop() {
		// standalone is a static flag; the finally block resets it so later tests in the same JVM
		// run without it.
		AppConfig.standalone = true;
		try {
			HomeActivity home = open().get();
			assertEquals(HuibenMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			// In this mode HomeActivity puts no fragment into its content view.
			assertNull(home.getSupportFragmentManager().findFragmentById(R.id.homecontentview));
		} finally {
			AppConfig.standalone = false;
		}
	}
}
