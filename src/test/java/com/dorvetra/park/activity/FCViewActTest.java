/*
 * Tests FCViewAct, the book cover screen. The cover helper, also used by BCViewActTest and
 * CoverFlowActTest, opens a book the way the app does: OpenBookAct fetches it, then FCViewAct is
 * built from the intent it started. From the cover the tests check the start of reading and the
 * sy.do report made when the cover is destroyed, and the continue dialog after a saved page. They
 * also check paint cells reused by the adapter, a game book's game lists, a paint book's
 * thumbnails and the result code, and the play button. Pages are passed to ReadingAct in the
 * PAGE_ID extra.
 */
package com.dorvetra.park.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalratec.page.AudioItem;

import com.dorvetra.park.adapter.PaintGalleryAdapter;
import com.dorvetra.park.ui.ContinueReadDialog;
import com.dorvetra.ui.overclass.DiffImageView;
import com.dorvetra.util.AppManager;

import com.dorvetra.huiben.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.Shelf;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FCViewActTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** Opens the book as the app does (OpenBookAct) and shows its cover. */
	static ActivityController<FCViewAct> cover(String code) {
		// The book id goes in the BOOK_ID extra. The settle lets OpenBookAct finish its fetch
		// before its next started intent, the cover's, is read.
		Intent intent = new Intent().putExtra("com.dorvetra.park.BOOK_ID", code);
		OpenBookAct open = Robolectric.buildActivity(OpenBookAct.class, intent).setup().get();
		Host.settle(1500);
		ActivityController<FCViewAct> c = Robolectric.buildActivity(FCViewAct.class, shadowOf(open).getNextStartedActivity()).setup();
		Host.settle(500);
		return c;
	}

	@Test
	public void coverStartsReadingAndReportsTheReadingTime() throws Exception {
		assertEquals(4, Shelf.put(OpenBookActTest.FREE_BOOK));
		ActivityController<FCViewAct> c = cover(OpenBookActTest.FREE_BOOK);
		c.get().findViewById(R.id.fc_control_img_startRead).performClick();
		assertEquals(ReadingAct.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		// Counts earlier reports, so that destroying the cover has to add exactly one.
		int reported = StandInServer.start().served("sy.do").size();
		c.pause().stop().destroy();
		Host.settle(1000);
		assertEquals(reported + 1, StandInServer.start().served("sy.do").size());
	}

	@Test
	public void continueDialogResumesAtTheSavedPage() throws Exception {
		assertEquals(4, Shelf.put(OpenBookActTest.FREE_BOOK));
		ActivityController<FCViewAct> c = cover(OpenBookActTest.FREE_BOOK);
		// A reader opened at page 2 and then destroyed leaves that page saved. Reopening the cover
		// therefore shows ContinueReadDialog, and its view 1 starts ReadingAct at page 2.
		ActivityController<ReadingAct> r = Robolectric.buildActivity(ReadingAct.class,
				new Intent().putExtra("com.dorvetra.park.PAGE_ID", 2)).setup();
		Host.settle(500);
		r.pause().stop().destroy();
		c.pause().stop().destroy();
		c = cover(OpenBookActTest.FREE_BOOK);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ContinueReadDialog);
		dialog.findViewById(1).performClick();
		assertEquals(2, shadowOf(c.get()).getNextStartedActivity().getIntExtra("com.dorvetra.park.PAGE_ID", -1));
	}

	@Test
	public void aRecycledPaintCellOpensThePageItNowShows() throws Exception {
		assertEquals(4, Shelf.put(OpenBookActTest.FREE_BOOK));
		FCViewAct fc = cover(OpenBookActTest.FREE_BOOK).get();
		AudioItem paint = AppManager.getInstanceFor(fc).getDataRepository().getBook().getPaints()[0];
		PaintGalleryAdapter adapter = new PaintGalleryAdapter(fc, new AudioItem[] { paint, paint });
		// Position 1 is drawn into the cell that was made for position 0, so a click must open
		// page 1 and not the cell's first position.
		View cell = adapter.getView(1, adapter.getView(0, null, null), null);
		cell.findViewById(R.id.imageViewShow).performClick();
		assertEquals(1, shadowOf(fc).getNextStartedActivity().getIntExtra("com.dorvetra.park.PAGE_ID", -1));
	}

	/**
	 * Children are searched before the view itself, so the deepest shown match in child order
	 * wins. A parent is returned only when none of its children matches.
	 */
	private static View find(View v, Class<?> type) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return type.isInstance(v) && v.isShown() ? v : null;
	}

	/** A game book (type 8) that an earlier install left, carried over by the app's upgrade: its cover lists its games, and the game won shows checked. */
	@Test
	public void gameBookCoverListsItsGamesAndChecksTheOneWon() throws Exception {
		// Shelf.earlier puts a book on the shelf as an earlier install would have left it, instead
		// of through Shelf.put.
		Shelf.earlier("7e1f0a2b3c4d5e6f7a8b9c0d1e2f3a4b", "游戏盒");
		ActivityController<FCViewAct> c = cover("7e1f0a2b3c4d5e6f7a8b9c0d1e2f3a4b");
		LinearLayout games = (LinearLayout) c.get().findViewById(R.id.game_linear_parent);
		// The cover holds one list per kind of game, and the first is the spot-the-difference
		// list.
		assertEquals(3, games.getChildCount()); // spot the difference, jigsaw, colouring
		ListView diff = (ListView) games.getChildAt(0);
		diff.performItemClick(null, 1, 0); // its first game (row 0 is the list's title)
		Intent reading = shadowOf(c.get()).getNextStartedActivity();
		ReadingAct r = Robolectric.buildActivity(ReadingAct.class, reading).setup().get();
		Host.settle(2000);
		View left = find(r.findViewById(android.R.id.content), DiffImageView.class);
		long t = SystemClock.uptimeMillis();
		left.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0)); // the only difference: won
		// Even a cancelled result is enough. On return the game's row is drawn in yellow.
		shadowOf(c.get()).receiveResult(reading, Activity.RESULT_CANCELED, null);
		// The list wraps its adapter with its title row, so position 0 of the wrapped adapter is
		// the first game and not the title.
		View row = ((HeaderViewListAdapter) diff.getAdapter()).getWrappedAdapter().getView(0, null, diff);
		assertEquals(Color.YELLOW, ((TextView) row.findViewById(R.id.game_tv_name)).getCurrentTextColor());
	}

	/** A paint book (layout 6): its second thumbnail opens its second paint page, and back returns that page's index to the cover. */
	@Test
	public void paintBookThumbnailOpensItsPageAndReturnsItsIndex() throws Exception {
		assertEquals(4, Shelf.put("c1c469f3e5c4118abad8b5dee6d590e4"));
		ActivityController<FCViewAct> c = cover("c1c469f3e5c4118abad8b5dee6d590e4");
		ViewGroup thumbs = (ViewGroup) c.get().findViewById(R.id.paint_linear_parent);
		assertEquals(4, thumbs.getChildCount());
		thumbs.getChildAt(1).findViewById(R.id.imageViewShow).performClick();
		Intent reading = shadowOf(c.get()).getNextStartedActivity();
		ReadingAct r = Robolectric.buildActivity(ReadingAct.class, reading).setup().get();
		Host.settle(1000);
		// Clicking the thumbnail at index 1 opens the second page, which the reader shows as its
		// title.
		assertEquals("2", r.getTitle().toString()); // the page read: the second
		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(r).getResultCode()); // the paint item the cover scrolls to (REQUEST_DO_EDIT)
	}

	/** A book of layout 2: its cover's play button (released) starts the reader at the first page. */
	@Test
	public void playButtonStartsReadingAloudFromTheStart() throws Exception {
		assertEquals(4, Shelf.put("859058cef1a6470380d85e36366629ac"));
		FCViewAct fc = cover("859058cef1a6470380d85e36366629ac").get();
		View play = fc.findViewById(0); // PLAY_BOOK_AUDIO
		long t = SystemClock.uptimeMillis();
		// The press is sent as raw down and up events, and the reader is started on the up event.
		play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent reading = shadowOf(fc).getNextStartedActivity();
		assertEquals(ReadingAct.class.getName(), reading.getComponent().getClassName());
		// The reader starts at page 0, the first page.
		assertEquals(0, reading.getIntExtra("com.dorvetra.park.PAGE_ID", 0));
	}
}
