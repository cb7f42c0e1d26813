/*
 * Tests SearchAct against the server's search answers. Each test calls SearchAct.launch, takes the
 * intent it started from the application's shadow and builds the activity from that intent. setUp
 * runs StartAct first and clears the intent it started, so getNextStartedActivity returns the
 * search intent and not the home screen.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.park.ui.HotWordsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the home screen StartAct opened
	}

	@Test
	public void searchesAllTabsThenOneTabAndOpensAResult() {
		// The activity is launched with -1 and the keyword; the screen opens on the "all" listing
		// checked below.
		SearchAct.launch(RuntimeEnvironment.getApplication(), -1, "小熊", false);
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SearchAct act = Robolectric.buildActivity(SearchAct.class, launch).setup().get();
		Host.settle(2000);
		View root = act.getWindow().getDecorView();
		// "all": a summary row per category that has hits, then its first hits
		assertTrue(HomeActivityTest.shows(root, "全部2条结果>"));
		assertTrue(HomeActivityTest.shows(root, "小熊种南瓜"));
		HomeActivityTest.findText(root, "全部2条结果>").performClick();
		Host.settle(2000);
		// Tapping the summary row switches to that category's tab and runs a second search. By
		// then ss.do has been served at least twice, and the list holds CoverBook items.
		assertEquals(1, act.selectedIndex); // the story-book tab
		assertTrue(server.served("ss.do").size() >= 2);
		assertTrue(act.searchAdapter.getItem(0) instanceof CoverBook);
		// a tap on the row, as the screen delivers it
		View title = HomeActivityTest.findText(root, "小熊种南瓜");
		// The row's position in the window is read so the tap can go through the root view as a
		// real DOWN then UP pair, 2 px inside the row and 50 ms apart.
		int[] at = new int[2];
		title.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
		Host.settle(200);
		assertEquals(com.dorvetra.dorvetra.activity.DorveTraDetailActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** Scrolling the results to their end loads the next page (ss.do from the count shown) and adds its rows. */
	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// Twenty-five results do not fit in one page, so the 25th title only shows after
		// scrollToNextPage has loaded the next page and the list is moved to its last row.
		SearchAct.launch(RuntimeEnvironment.getApplication(), 0x70, "绘本", false); // 25 picture books
		SearchAct act = Robolectric.buildActivity(SearchAct.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		Host.settle(2000);
		HomeActivityTest.scrollToNextPage(act.resultListView);
		act.resultListView.setSelection(act.resultListView.getCount() - 1);
		Host.settle(300);
		assertTrue(HomeActivityTest.shows(act.getWindow().getDecorView(), "我会自己穿衣服")); // the 25th
	}

	@Test
	public void hotWordsShowAndAnEmptySearchIsRefused() {
		SearchAct act = Robolectric.buildActivity(SearchAct.class).setup().get();
		Host.settle(1500);
		HotWordsView words = HomeActivityTest.find(act.getWindow().getDecorView(), HotWordsView.class);
		// Each hot word is shown with its rank in front of it, as in "1." before the first word.
		assertTrue(HomeActivityTest.shows(words, "1.小熊"));
		int searches = server.served("ss.do").size();
		act.findViewById(1).performClick(); // 搜索 with nothing typed
		Host.settle(500);
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		// An empty query stops before any request is made, so the ss.do count stays the same.
		assertEquals(searches, server.served("ss.do").size());
	}
}
