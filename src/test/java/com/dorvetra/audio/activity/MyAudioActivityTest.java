/*
 * Exercises the my-audio screen after an album has been downloaded and collected from its detail
 * screen: the downloaded list, deleting all entries, and the second tab that loads the user's
 * tracks with wd.do. The helpers texts and find walk the view tree depth first and skip any view
 * that is not VISIBLE together with all its children. The other audio tests call both helpers.
 */
package com.dorvetra.audio.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.StartAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class MyAudioActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.start();
		Robolectric.buildActivity(StartAct.class).setup();
		Host.settle(2000);
	}

	/** The visible texts of a screen, '|'-separated. */
	static String texts(android.app.Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	/** The first visible view showing the text. */
	static View find(View v, String text) {
		// A hidden or gone view prunes its whole subtree, so text inside a collapsed part is never
		// matched.
		if (v.getVisibility() != View.VISIBLE) return null;
		// The match is on the exact full text, so a view whose text only contains the wanted
		// string does not count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		// Children are searched in index order, so the first match depth first wins; null comes
		// back when nothing matches.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Each TextView, including subclasses such as Button and EditText, adds its text followed
		// by '|'; callers can search for "name|" to match a whole text.
		if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void downloadedAlbumsAndMyTracks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioAlbumDetailActivity.class);
		intent.putExtra(AudioAlbumDetailActivity.INTENT_ALBUMID, "30ac05e2f134410a98b8dbb38cbbec18");
		intent.putExtra(AudioAlbumDetailActivity.INTENT_ALBUMTYPE, 32848);
		AudioAlbumDetailActivity detail = Robolectric.buildActivity(AudioAlbumDetailActivity.class, intent).setup().get();
		Host.settle(1500);
		// Downloading and collecting here gives the my-audio screen a downloaded entry and gives
		// the server a collection to return.
		detail.findViewById(R.id.audioseriestop_downicon).performClick();
		detail.findViewById(R.id.audioseriestop_collecticon).performClick();
		Host.settle(3000);
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyAudioActivity.class);
		mine.putExtra("com.dorvetra.audio.activity.MyDownAudioActivity.INTENT_RESTYPE", 80);
		MyAudioActivity a = Robolectric.buildActivity(MyAudioActivity.class, mine).setup().get();
		Host.settle(1500);
		assertTrue(texts(a).contains("森林里的新鲜事"));
		// edit: select all, delete
		a.editButton.performClick();
		a.findViewById(R.id.parkeditlayout_allselect).performClick();
		a.findViewById(R.id.parkeditlayout_delete).performClick();
		Host.settle(300);
		// The toast and the title gone from the texts together show that the entry left the list.
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(a).contains("森林里的新鲜事"));
		// my tracks come from the server: the collected album is among them
		int before = server.served("wd.do").size();
		a.titleBar.setSelected(1);
		Host.settle(1500);
		assertEquals(before + 1, server.served("wd.do").size());
		assertTrue(texts(a).contains("森林故事会"));
	}
}
