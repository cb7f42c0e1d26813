/*
 * Robolectric tests of the home screen's today fragment, run against the local server that
 * Host.start returns, which check what the fragment asks for by counting lines in that server's
 * request log. Each test opens HomeActivity through HomeActivityTest.open and takes the fragment
 * from the home content container. It then reads the fragment's adapter and pull-to-refresh list
 * directly. The tree helpers walk views depth first, checking a view before its children and
 * returning the first match. Every request count is compared with one taken just before the
 * action, so lines already in the log do not change the result.
 */
package com.dorvetra.park.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.HomeActivityTest;
import com.dorvetra.park.activity.VideoPlayStreamActivity;
import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.activity.OpenHuibenAct;
import com.dorvetra.park.ui.CinemaParkCard;
import com.dorvetra.park.ui.CommonParkCard;
import com.dorvetra.park.ui.DateHeaderView;
import com.dorvetra.park.ui.RecommendCard;
import com.dorvetra.park.ui.TodayActivityItem;
import com.dorvetra.park.ui.TodayAudioItems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTodayFragmentTest {
	/**
	 * Set anew before each test; count reads its log, and no other method here uses it.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
	}

	private static HomeTodayFragment today(HomeActivity home) {
		// The cast throws ClassCastException if the container holds a fragment of another type,
		// and findFragmentById gives null if it holds none.
		return (HomeTodayFragment) home.getSupportFragmentManager().findFragmentById(R.id.homecontentview);
	}

	/** The first card of each kind the list holds, by its class, as the list would show it. */
	private static Map<Class<?>, View> cards(HomeTodayFragment f) {
		// Insertion order is kept so the first test can compare the key list against the order in
		// which card kinds first appear.
		Map<Class<?>, View> cards = new LinkedHashMap<Class<?>, View>();
		for (int i = 0; i < f.adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for every position, and
			// these views are never attached to a window.
			View v = f.adapter.getView(i, null, f.listView.getRefreshableView());
			// Keys are view classes, so positions whose classes run A, B, A, C give the keys A, B,
			// C, each holding the view from its first position.
			if (!cards.containsKey(v.getClass()))
				cards.put(v.getClass(), v);
		}
		return cards;
	}

	private static View firstClickable(View v) {
		// Returns the view itself before looking at its children, and null when nothing in the
		// subtree has a click listener.
		if (v.hasOnClickListeners())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = firstClickable(((ViewGroup) v).getChildAt(i));
				if (c != null)
					return c;
			}
		return null;
	}

	private static View text(View v, String text) {
		// contentEquals compares the whole text exactly, with no trimming, unlike the trimming
		// lookup in RecommendCardTest.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = text(((ViewGroup) v).getChildAt(i), text);
				if (c != null)
					return c;
			}
		return null;
	}

	/** How many requests served so far hold the text. */
	private int count(String text) {
		int n = 0;
		// The loop holds the log list's own monitor, so it never runs at the same time as other
		// code that locks that list.
		synchronized (server.log) {
			// This is a substring test, so a line counts once however many times the text occurs
			// in it.
			for (String line : server.log)
				if (line.contains(text))
					n++;
		}
		return n;
	}

	@Test
	public void accountThenFeedFillOneCardOfEachKind() {
		int accounts = count("/store/account.do"), feeds = count("/r/jr.do?offset=0&");
		HomeTodayFragment f = today(HomeActivityTest.open().get());
		// Opening the screen must cost exactly one account request and one first-page feed
		// request.
		assertEquals(accounts + 1, count("/store/account.do"));
		assertEquals(feeds + 1, count("/r/jr.do?offset=0&"));
		assertEquals(java.util.Arrays.asList(DateHeaderView.class, RecommendCard.class, TodayAudioItems.class, CommonParkCard.class,
				CinemaParkCard.class, TodayActivityItem.class), new ArrayList<Class<?>>(cards(f).keySet()));
	}

	@Test
	public void pullReloadsAndReachingTheEndLoadsMore() {
		HomeTodayFragment f = today(HomeActivityTest.open().get());
		int first = f.adapter.getCount(), reloads = count("/r/jr.do?offset=0&");
		View list = f.listView;
		long t = SystemClock.uptimeMillis();
		// The drag goes from y 10 down to y 300, a 290-pixel pull over 100 ms, fed straight into
		// the list view's touch handling.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
		Host.settle(1500);
		assertEquals(reloads + 1, count("/r/jr.do?offset=0&"));
		// A reload replaces the items rather than adding to them, so the count matches the first
		// load.
		assertEquals(first, f.adapter.getCount());
		// Selecting the last item brings the end of the list into view, which is what should start
		// the next-page request.
		f.listView.getRefreshableView().setSelection(first - 1);
		// The baseline is taken after setSelection, so the assertion below only passes if the
		// request is logged during the settles that follow.
		int more = count("/r/jr.do?offset=2&");
		Host.settle(100);
		assertEquals("正在加载数据···", ShadowToast.getTextOfLatestToast());
		Host.settle(1500);
		assertEquals(more + 1, count("/r/jr.do?offset=2&"));
		assertTrue(f.adapter.getCount() > first);
	}

	@Test
	public void tappingACardOpensItsScreen() {
		HomeActivity home = HomeActivityTest.open().get();
		Map<Class<?>, View> cards = cards(today(home));
		Map<Class<?>, String> opens = new LinkedHashMap<Class<?>, String>();
		opens.put(RecommendCard.class, DorveTraDetailActivity.class.getName());
		opens.put(CommonParkCard.class, OpenHuibenAct.class.getName());
		opens.put(CinemaParkCard.class, VideoPlayStreamActivity.class.getName()); // today's episode streams natively (quality 0)
		opens.put(TodayActivityItem.class, GroupTopicDetail.class.getName());
		for (Map.Entry<Class<?>, String> e : opens.entrySet()) {
			// getNextStartedActivity removes the intent it returns, so each pass of the loop reads
			// only the screen that its own click started; next is null, and the assertion throws,
			// if the click started nothing.
			firstClickable(cards.get(e.getKey())).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(e.getValue(), next.getComponent().getClassName());
		}
	}

	@Test
	public void bookCardDownloadsAndItsButtonFollows() {
		HomeTodayFragment f = today(HomeActivityTest.open().get());
		// getChildAt counts the rows laid out in the inner list, which is not the same as the
		// adapter position; the cast fails if that row is not a RecommendCard.
		RecommendCard card = (RecommendCard) f.listView.getRefreshableView().getChildAt(2);
		View button = text(card, "立即下载");
		int downloads = count("/r/xz.do");
		button.performClick();
		Host.settle(3000);
		assertEquals(downloads + 1, count("/r/xz.do"));
		// After the download the card's button text changes, so the lookup by the new text finds a
		// view.
		assertTrue(text(card, "立即打开") != null);
	}
}
