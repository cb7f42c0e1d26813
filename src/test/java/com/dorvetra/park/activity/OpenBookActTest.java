/*
 * Tests how OpenBookAct handles a book id. open passes the id and a to-store flag, builds the
 * activity and settles 1500 ms. message reads the text of the second child of the layout's first
 * child, where the activity puts its notice. Shelf.put places a book's file in the orf directory
 * before a test needs it.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorvetra.dorvetra.activity.DorveTraDetailActivity;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.util.AppConfig;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.Shelf;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OpenBookActTest {
	static final String FREE_BOOK = "009039b74b174854806ddff3d603f8e8";

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/**
	 * toStore decides what happens to a book that is not owned: true starts the detail screen,
	 * false shows a notice.
	 */
	private OpenBookAct open(String bookId, boolean toStore) {
		Intent intent = new Intent().putExtra("com.dorvetra.park.BOOK_ID", bookId).putExtra("com.dorvetra.park.TO_STORE", toStore);
		OpenBookAct act = Robolectric.buildActivity(OpenBookAct.class, intent).setup().get();
		Host.settle(1500);
		return act;
	}

	private static String message(OpenBookAct act) {
		ViewGroup layout = (ViewGroup) act.findViewById(android.R.id.content);
		return ((StyledButtonView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1)).text;
	}

	@Test
	public void downloadedBookOpensOnItsCoverAndLogsTheReading() throws Exception {
		assertEquals(4, Shelf.put(FREE_BOOK));
		// The number of submitReadLog.do requests served so far is the baseline, so opening the
		// book must add exactly one.
		int logged = StandInServer.start().served("submitReadLog.do").size();
		OpenBookAct act = open(FREE_BOOK, false);
		// A book found on the shelf opens FCViewAct.
		assertEquals(FCViewAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals(logged + 1, StandInServer.start().served("submitReadLog.do").size());
	}

	@Test
	public void bookNotOwnedGoesToTheStoreOnlyWhenAsked() {
		String paid = "b21fe1bd8b2648e8a83e62242b5778e1";
		assertEquals(DorveTraDetailActivity.class.getName(), shadowOf(open(paid, true)).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您还没有这本书", message(open(paid, false)));
	}

	@Test
	public void newerVersionFileShowsTheAppsMessage() throws Exception {
		assertEquals(4, Shelf.put(FREE_BOOK));
		// The file is opened "rw", so the one byte at offset 5 is overwritten in place and the
		// rest stays as Shelf.put wrote it.
		try (RandomAccessFile f = new RandomAccessFile(new File(AppConfig.orfDir, FREE_BOOK + ".orf"), "rw")) {
			f.seek(5);
			f.write(7); // version byte: newer than the app reads
		}
		OpenBookAct act = open(FREE_BOOK, false);
		assertEquals(act.getString(R.string.unsupport_version), message(act));
	}
}
