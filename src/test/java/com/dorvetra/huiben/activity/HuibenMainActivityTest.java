/*
 * Robolectric tests that run HuibenMainActivity against the server that Host starts and check what
 * the screen lists. The tests cover switching tabs, loading a second page, narrowing by a filter
 * chosen on FilterActivity, and tapping a book to start OpenHuibenAct. In the standalone build
 * they also cover the back-key close box and the mini player. The static helpers find, text and
 * tap search only the visible view tree and click the nearest clickable ancestor.
 * MyHuibenActivityTest reuses text and tap. Each step that waits on a request or posted work calls
 * Host.settle before it asserts.
 */
package com.dorvetra.huiben.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.FilterActivity;
import com.dorvetra.park.ui.CloseConfirmView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.widget.FilterBar;
import com.dorvetra.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HuibenMainActivityTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts with Host's server up and its requests
		// answered.
		Host.start();
	}

	/** The first visible view of the type, or the first showing the text (type null). */
	static View find(View v, Class<?> type, String text) {
		// A view that is INVISIBLE or GONE stops the search for its whole subtree, so texts on
		// hidden tabs or pages are never matched.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// When a type is given, the view is matched by isInstance and text is ignored. When type
		// is null, only a TextView whose text equals text matches, so text must not be null in
		// that case. contentEquals compares the characters even when getText returns a styled
		// CharSequence.
		if (type != null ? type.isInstance(v) : v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		// The search is depth first with the parent before its children and children in index
		// order, so the first match in layout order wins.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type, text);
				if (f != null)
					return f;
			}
		return null;
	}

	static View text(Activity a, String text) {
		return find(a.getWindow().getDecorView(), null, text);
	}

	/**
	 * The view or one of its ancestors must be clickable. A row label usually is not, so the click
	 * goes to the row that holds it.
	 */
	static void tap(View v) {
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
	}

	@Test
	public void tabsLoadTheFilterNarrowsAndATapOpensTheBook() throws Exception {
		ActivityController<HuibenMainActivity> c = Robolectric.buildActivity(HuibenMainActivity.class).setup();
		HuibenMainActivity a = c.get();
		// Gives the first tab's list request time to be answered and drawn before the texts are
		// checked.
		Host.settle(1500);
		assertNotNull(text(a, "最热")); // 排行: ph.do's sections
		assertNotNull(text(a, "小鸭学游泳"));
		tap(text(a, "精选"));
		Host.settle(1500);
		// A non-empty served list for jx.do shows that switching tabs fetched that tab's list from
		// the server and did not reuse the rows already shown.
		assertFalse(StandInServer.start().served("jx.do").isEmpty());
		assertNotNull(text(a, "风筝飞呀飞"));
		tap(text(a, "全部"));
		Host.settle(1500);
		assertNotNull(text(a, "小鸭学游泳"));
		assertNotNull(text(a, "风筝飞呀飞"));
		// Flings that leave the list at its end ask for the next page (ss.do from the count shown); its rows are added.
		ListView list = (ListView) find(a.getWindow().getDecorView(), ListView.class, null);
		com.dorvetra.park.activity.HomeActivityTest.scrollToNextPage(list);
		// Before the list reaches its end, the book from the next page is not yet among the rows.
		assertNull(text(a, "我会自己穿衣服"));
		// Moves to the last row so that the row appended from the second page is laid out and
		// visible to text().
		list.setSelection(list.getCount() - 1);
		Host.settle(300);
		assertNotNull(text(a, "我会自己穿衣服")); // the 27th book, on the second page

		// The filter bar opens the filter screen; choosing 3-6岁 there narrows the list on return.
		find(a.getWindow().getDecorView(), FilterBar.class, null).performClick();
		Intent filter = shadowOf(a).getNextStartedActivity();
		assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
		// The main activity is paused while FilterActivity is in front, just as the system would
		// do when it starts another screen.
		c.pause();
		ActivityController<FilterActivity> fc = Robolectric.buildActivity(FilterActivity.class, filter).setup();
		tap(text(fc.get(), "3-6岁"));
		// finish followed by the full pause, stop and destroy of FilterActivity stands for leaving
		// the filter screen. Only after that is the main activity resumed.
		fc.get().finish();
		fc.pause().stop().destroy();
		c.resume();
		Host.settle(1500);
		// The chosen age now shows on the main screen, and only books that fit it remain in the
		// list.
		assertNotNull(text(a, "3-6岁"));
		assertNotNull(text(a, "风筝飞呀飞"));
		assertNull(text(a, "小鸭学游泳"));

		tap(text(a, "风筝飞呀飞"));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(OpenHuibenAct.class.getName(), open.getComponent().getClassName());
		assertEquals("74afbfc946f747babb9218a39570cdb1", open.getStringExtra(" com.dorvetra.huiben.activity.OpenHuibenAct.INTENT_ID"));
	}

	/** On its own (the picture-book build), back asks before quitting; while music plays the mini player shows and the box offers to hide. */
	@Test
	public void backAsksBeforeQuittingAndTheMiniPlayerShowsWhileMusicPlays() throws Exception {
		// AppConfig.standalone is a static flag shared by every test in the process. The finally
		// block puts it back to false so that later tests run in the default build.
		AppConfig.standalone = true;
		try {
			HuibenMainActivity a = Robolectric.buildActivity(HuibenMainActivity.class).setup().get();
			Host.settle(500);
			CloseConfirmView exit = (CloseConfirmView) find(a.getWindow().getDecorView(), CloseConfirmView.class, null);
			// At start neither the close box nor the playing hint is in the visible tree.
			assertNull(exit);
			assertNull(find(a.getWindow().getDecorView(), PlayingHintView.class, null));
			// Broadcasting the music service's START action is enough to make the playing hint
			// appear.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xingpark.ting.play.musicservice.action.START"));
			Host.settle(200);
			assertNotNull(find(a.getWindow().getDecorView(), PlayingHintView.class, null));
			// In standalone mode back does not finish the activity. It shows a CloseConfirmView
			// instead.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			exit = (CloseConfirmView) find(a.getWindow().getDecorView(), CloseConfirmView.class, null);
			assertNotNull(exit);
			assertFalse(a.isFinishing());
			// The quit-and-close-audio button in the box is what finishes the activity.
			exit.findViewById(R.id.close_ui_quiteandcloseaudio).performClick();
			assertTrue(a.isFinishing());
		} finally {
			AppConfig.standalone = false;
		}
	}
}
