package com.dorvetra.dorvetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.data.UserInfo;
import com.dorvetra.group.activity.GroupTests;
import com.dorvetra.park.activity.StartAct;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInServer;
import standin.Store;

/** What the story-book store tests share: the catalogue's books, a signed-in account, taps, the shelf. */
final class DorveTraTests {
	/** Free books, a 30-coin book, the series holding FREE and a 20-coin book. */
	static final String FREE = "009039b74b174854806ddff3d603f8e8", FREE2 = "5d2e8c1a7b3f4e6d9a0c1b2e3f4a5b6c",
			PAID = "a7e059a63bdd41d1bcb6c1fd41d8dd8b", SERIES = "28567242a76e487ca964fcf188286cac";

	/**
	 * Static helpers only; never instantiated.
	 */
	private DorveTraTests() {}

	/** A new account signed in as RegAct's RegisterTask does (no coins, no membership). */
	static Store.Account signIn(StandInServer server, String name) {
		AppManager m = AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		// AppManager.account is static, so it is loaded only when no earlier test of this JVM has
		// set it.
		if (AppManager.account == null)
			m.loadAccount();
		UserInfo info = new UserInfo();
		// nanoTime % 1000000 appends up to six digits, so "series" becomes e.g. "series483920", a
		// new account on each call.
		info.account = name + System.nanoTime() % 1000000;
		info.pwd = "0123456789abcdef";
		info.email = info.mdn = "";
		// A non-zero result fails here, before saveAccount stores anything.
		assertEquals(0, AccountApi.getInstance().register(info).getResult());
		m.saveAccount(true);
		// The server's record of the account just registered, looked up by its name.
		return server.store.byName(info.account);
	}

	static ShelfDao shelf() {
		return AppManager.getInstanceFor(RuntimeEnvironment.getApplication()).getStorageHelper();
	}

	/** Takes the books off the shelf (earlier tests of this JVM may have left them there), once the app has started and bound its download service. */
	static void clear(String... codes) {
		// StartAct is what starts the app and binds the download service. The 2000 ms settle lets
		// that finish before the shelf is touched.
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
		// deleteShelfBooks is given a real ArrayList, not the fixed-size view that Arrays.asList
		// returns.
		shelf().deleteShelfBooks(new ArrayList(Arrays.asList(codes)));
		Host.settle(200);
	}

	/** Clicks the visible view showing this text (or its clickable parent), as a finger does. */
	static void tap(Activity a, String text) {
		View v = GroupTests.find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// Climbs to the first clickable ancestor. If none is clickable, the climb runs past the
		// decor view and fails with an exception.
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		Host.settle(300);
	}

	/** Touches the screen at the centre of the visible text, as a finger does (the row's touch area lies over it). */
	static void touch(Activity a, String text) {
		View v = GroupTests.find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// Window coordinates of the text's centre: a view at (40, 200) sized 100×60 gives (90,
		// 230). The decor view routes the touch to whichever view lies on top there.
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP follows DOWN by 50 ms, well under the long-press timeout, so the pair reads as a tap.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle(300);
	}

	/** The class name of the next activity the screen started. */
	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// start, or null once none is left.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The book's shelf downstate once its download ended (4 = downloaded), waiting up to 20 s. */
	static int downloaded(String code) {
		int state = -1;
		// The state is read before each wait, so a book already at 4 returns without settling.
		for (long end = System.currentTimeMillis() + 30000; (state = shelf().getShelfBookDownState(code)) != 4 && System.currentTimeMillis() < end;)
			Host.settle(200); // the download runs on its own thread, against the real clock
		return state;
	}
}
