package com.dorvetra.group.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.data.UserInfo;
import com.dorvetra.park.remote.AccountApi;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

/** What the group and baike tests share: a fresh signed-in account, the visible texts, a view by text, a picture picked. */
public final class GroupTests {
	public static final String G1 = "74458a07325a45889aa22d7094d39bdf", G2 = "3f2a9c1e5b7d4e60a8c2f1d3b5e7a901",
			G3 = "8c41d7e2a6b94f1c9e3d5a7b2c4e6f80";

	/** A new account signed in as RegAct's RegisterTask does. */
	public static void register(String name) {
		AppManager m = AppManager.getInstanceFor(RuntimeEnvironment.getApplication());
		if (AppManager.account == null)
			m.loadAccount();
		UserInfo info = new UserInfo();
		info.account = name + System.nanoTime() % 1000000;
		info.pwd = "0123456789abcdef";
		info.email = info.mdn = "";
		if (AccountApi.getInstance().register(info).getResult() != 0)
			throw new AssertionError("register");
		m.saveAccount(true);
	}

	/** The visible texts of the screen, each followed by '|'. */
	public static String texts(Activity a) {
		Host.settle(300);
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		return b.toString();
	}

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

	/** The gallery's answer to the pick, as Android gives it: a MediaStore uri whose DATA column names the picture's file (an 80×60 PNG). */
	public static void pickPicture(Activity a, Intent pick) throws IOException {
		File png = new File(a.getCacheDir(), "pick.png");
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3399ff);
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		Gallery.path = png.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
	}

	/** Android's MediaStore, as far as a picked picture goes. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
