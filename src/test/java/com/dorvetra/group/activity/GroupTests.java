package com.dorvetra.group.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.data.UserInfo;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

import org.robolectric.RuntimeEnvironment;

import standin.Host;

/** What the group and baike tests share: a fresh signed-in account, the visible texts, a view by text. */
public final class GroupTests {
	/**
	 * Group ids used across the group tests.
	 */
	public static final String G1 = "74458a07325a45889aa22d7094d39bdf", G2 = "3f2a9c1e5b7d4e60a8c2f1d3b5e7a901",
			G3 = "8c41d7e2a6b94f1c9e3d5a7b2c4e6f80";

	/** A new account signed in as RegAct's RegisterTask does. */
	public static void register(String name) {
		AppManager m = AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		// AppManager.account is static; it is loaded only while unset.
		if (AppManager.account == null)
			m.loadAccount();
		UserInfo info = new UserInfo();
		// % 1000000 keeps at most six digits, e.g. "gmain" becomes "gmain52817".
		info.account = name + System.nanoTime() % 1000000;
		info.pwd = "0123456789abcdef";
		info.email = info.mdn = "";
		if (AccountApi.getInstance().register(info).getResult() != 0)
			throw new AssertionError("register");
		m.saveAccount(true);
	}

	/** The visible texts of the screen, each followed by '|'. */
	public static String texts(Activity a) {
		// Settles 300 ms first so that pending updates reach the views before they are read.
		Host.settle(300);
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	/**
	 * An invisible view hides its whole subtree. Order is depth-first with parents before
	 * children, so "A|B|" means A comes first on the screen's tree.
	 */
	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			out.append(((TextView) v).getText()).append('|');
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** The visible view showing exactly this text. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Whole-text match only; a text that merely contains this one is not found.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The first visible view with this id (LoginDialog's buttons are 90001 and 90002). */
	public static View visible(View v, int id) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v.getId() == id)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = visible(((ViewGroup) v).getChildAt(i), id);
			if (f != null)
				return f;
		}
		return null;
	}
}
