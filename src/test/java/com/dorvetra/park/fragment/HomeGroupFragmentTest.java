/*
 * Tests the home screen's group tab for a newly registered user who joined one group on its detail
 * page. It covers the banner of top groups, the count row for joined groups, leaving and rejoining
 * with the button a swipe reveals, and the rows that open other screens. Rows are built by calling
 * the adapter's getView with no recycled view, so each lookup sees freshly bound data; the helpers
 * search those rows for text.
 */
package com.dorvetra.park.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.data.UserInfo;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupListActivity;
import com.dorvetra.group.activity.GroupMyTopicMainActivity;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.HomeActivityTest;
import com.dorvetra.park.activity.RegAct;
import com.dorvetra.park.remote.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeGroupFragmentTest {
	/**
	 * Used both to open the detail page for the join and to check the intent a row tap sends.
	 */
	static final String GROUP = "74458a07325a45889aa22d7094d39bdf";
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the string, or null.
	 * contentEquals compares against any CharSequence, including spanned text.
	 */
	private static View text(View v, String text) {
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

	/** The row's join/leave button a swipe reveals, of the row showing the group's title. */
	private static View action(HomeGroupFragment f, String title) {
		for (int i = 0; i < f.groupAdapter.getCount(); i++) {
			View row = f.groupAdapter.getView(i, null, f.listView);
			if (row != null && text(row, title) != null)
				return row.findViewById(1002);
		}
		return null;
	}

	/** Taps the row showing the text, as the list shows it (the tap reaches the clickable view holding the text). */
	private static void tap(HomeGroupFragment f, String label) {
		for (int i = 0; i < f.groupAdapter.getCount(); i++) {
			View row = f.groupAdapter.getView(i, null, f.listView);
			View v = row == null ? null : text(row, label);
			// Rows from getView are not attached to the list, so the climb ends at null above the
			// row if no view on the way has a listener.
			while (v != null && !v.hasOnClickListeners())
				v = (View) v.getParent();
			if (v != null) {
				v.performClick();
				return;
			}
		}
	}

	@Test
	public void groupsBannerAndLeavingThenJoiningBySwipe() {
		HomeActivity home = HomeActivityTest.open().get();
		Robolectric.buildActivity(RegAct.class).setup();
		UserInfo info = new UserInfo();
		// The name varies by nanoTime modulo 100000, so it does not repeat an account name from an
		// earlier run.
		info.account = "group" + System.nanoTime() % 100000;
		info.pwd = "0123456789abcdef";
		info.email = "";
		info.mdn = "";
		// 0 is the result every account call in these tests expects.
		assertEquals(0, AccountApi.getInstance().register(info).getResult());
		// the user joined the group on its page
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
		i.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", GROUP);
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, i).setup().get();
		Host.settle(1500);
		detail.findViewById(R.id.group_detail_img_join).performClick();
		Host.settle(1500);
		// Tab 3 is the group tab; the fragment is then fetched from the content container.
		HomeActivityTest.tab(home, 3).performClick();
		Host.settle(1500);
		HomeGroupFragment f = (HomeGroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.homecontentview);
		assertEquals(2, f.topGroups.size()); // the banner of top groups
		assertTrue(f.pager.getAdapter() != null);
		// Adapter row 0 holds the joined-groups count, which reads 1 after the join on the detail
		// page.
		assertTrue(text(f.groupAdapter.getView(0, null, f.listView), "我的圈子(1)") != null);
		action(f, "亲子乐园").performClick(); // leave
		Host.settle(1500);
		assertEquals("亲子乐园: 我会在这里等你回来的 ( >﹏<。)～", ShadowToast.getTextOfLatestToast());
		assertTrue(text(f.groupAdapter.getView(0, null, f.listView), "我的圈子(0)") != null);
		// After leaving, the same title appears in a recommended row whose button reads join, so
		// action finds it again by title.
		View join = action(f, "亲子乐园"); // now among the recommended groups
		assertEquals("加入", ((TextView) join).getText().toString());
		join.performClick();
		Host.settle(1500);
		assertEquals("亲子乐园: 欢迎您回来 ^_^", ShadowToast.getTextOfLatestToast());
		assertTrue(text(f.groupAdapter.getView(0, null, f.listView), "我的圈子(1)") != null);
		tap(f, "我的话题 >");
		assertEquals(GroupMyTopicMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(f, "添加圈子");
		assertEquals(GroupListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// List positions count the banner header. Position 2 is therefore adapter row 1, the
		// joined group just below the count row at adapter row 0.
		f.swipeListener.onClickFrontView(2); // a tap on the group's row (the banner is row 0)
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(GROUP, next.getStringExtra("com.dorvetra.group.activity.INTENT_GROUPID"));
	}
}
