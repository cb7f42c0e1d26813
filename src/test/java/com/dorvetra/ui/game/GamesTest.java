package com.dorvetra.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.ui.overclass.DiffImageView;
import com.dorvetra.ui.overclass.PasterView;
import com.dorvetra.util.AudioPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import standin.Host;
import standin.OrfWriter;
import standin.Shelf;

/** The game pages of a book, played in the reader: each checks the answer and says right or wrong (its sound). */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	/** A book whose only page is a game page of `type` (extra: its bytes) over one picture item 1. */
	private static OrfWriter book(String title, int type, int... extra) throws Exception {
		// The cover comes first and the game page second; item 1 sits at 112, 134 and is 400 by
		// 300.
		OrfWriter w = new OrfWriter(title);
		w.group(title);
		w.head();
		w.page(OrfWriter.COVER, w.resource(OrfWriter.png(32, 24, 0x112244)), title, 0, 0);
		w.page(type, w.resource(OrfWriter.png(32, 24, 0xFFFFFF)), title, extra);
		w.imageItem(112, 134, 400, 300, w.resource(OrfWriter.png(40, 30, 0x33AA33)));
		return w;
	}

	/** Puts the book on the shelf, opens it as the app does and reads its first page; returns that page's view. */
	private static <T extends View> T read(String code, OrfWriter w, Class<T> pageType) throws Exception {
		File f = File.createTempFile(code, ".orf");
		Files.write(f.toPath(), w.toBytes());
		assertEquals(4, Shelf.put(code, "游戏", f));
		// The book is opened by its id, as the app does. ReadingAct is built on its own
		// afterwards, and the settles give each one time to load.
		Robolectric.buildActivity(OpenBookAct.class, new Intent().putExtra("com.dorvetra.park.BOOK_ID", code)).setup();
		Host.settle(1500);
		ReadingAct reading = Robolectric.buildActivity(ReadingAct.class).setup().get();
		Host.settle(2000);
		return find(reading.findViewById(android.R.id.content), pageType);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Only shown views count, so a hidden view of the same type elsewhere in the tree is
		// passed over.
		if (type.isInstance(v) && v.isShown())
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * soundPool is private, so reflection is used. The played list is cleared, so sounds from
	 * opening the page don't count toward a test's checks.
	 */
	private static ShadowSoundPool sounds() throws Exception {
		Field f = AudioPlayer.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		ShadowSoundPool s = shadowOf((SoundPool) f.get(AudioPlayer.getInstance()));
		s.clearPlayed();
		return s;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void spotTheDifferenceSaysMissAndFoundAndEndsTheGame() throws Exception {
		// DiffGame: the same picture twice (items 1 and 2), one difference area (item 3) in its top-left.
		OrfWriter w = book("找不同", OrfWriter.DIFF_GAME, 1, 2, 1, 3);
		w.imageItem(512, 134, 400, 300, w.resource(OrfWriter.png(40, 30, 0x33AA33)));
		w.regionsItem(new int[] { 0, 0, 100, 100 });
		DiffImageView left = find(read("6d1f0b6c2d7a4e90b3c8a1d2e3f40601", w, DiffGameView.class), DiffImageView.class);
		ShadowSoundPool sounds = sounds();
		// Two pixels in from the bottom-right corner lies outside the area at 0, 0, 100, 100, so
		// it is a miss.
		touch(left, MotionEvent.ACTION_DOWN, left.getWidth() - 2, left.getHeight() - 2);
		assertTrue(sounds.wasResourcePlayed(R.raw.diff_no));
		assertFalse(sounds.wasResourcePlayed(R.raw.diff_ok));
		touch(left, MotionEvent.ACTION_DOWN, 2, 2);
		assertTrue(sounds.wasResourcePlayed(R.raw.diff_ok));
		assertTrue(sounds.wasResourcePlayed(R.raw.gameover)); // the only difference: the game is won
	}

	@Test
	public void spotTheDifferenceWithMoreAreasThanIconsCountsAFind() throws Exception {
		// Eight difference areas, one more than the seven progress icons; the first in the top-left.
		OrfWriter w = book("找不同", OrfWriter.DIFF_GAME, 1, 2, 1, 3);
		w.imageItem(512, 134, 400, 300, w.resource(OrfWriter.png(40, 30, 0x33AA33)));
		int[][] areas = new int[8][];
		for (int i = 0; i < areas.length; i++)
			areas[i] = new int[] { 0, i * 110, 100, 100 };
		w.regionsItem(areas);
		DiffImageView left = find(read("6d1f0b6c2d7a4e90b3c8a1d2e3f40602", w, DiffGameView.class), DiffImageView.class);
		ShadowSoundPool sounds = sounds();
		touch(left, MotionEvent.ACTION_DOWN, 2, 2);
		assertTrue(sounds.wasResourcePlayed(R.raw.diff_ok));
		assertFalse(sounds.wasResourcePlayed(R.raw.gameover)); // seven areas are left
	}

	@Test
	public void pasterGoesBackFromAWrongPlaceAndShowsInItsOwnPlace() throws Exception {
		// Paster page: its item 2 lists a red and a blue sticker, each with its place in the picture.
		OrfWriter w = book("贴纸", OrfWriter.PASTER_GAME, 2);
		int sound = w.resource(OrfWriter.wav(300));
		w.pasterItem(112, 568, 800, 180, w.resource(OrfWriter.png(32, 24, 0xDDDDDD)), sound,
				new int[] { w.resource(OrfWriter.png(40, 40, 0xDD2222)), sound, 212, 134, 200, 200 },
				new int[] { w.resource(OrfWriter.png(40, 40, 0x2222DD)), sound, 612, 134, 200, 200 });
		ImageStripView page = read("6d1f0b6c2d7a4e90b3c8a1d2e3f40901", w, ImageStripView.class);
		ViewGroup list = (ViewGroup) find(page, android.widget.HorizontalScrollView.class).getChildAt(0);
		View red = list.getChildAt(0);
		ArrayList<View> places = new ArrayList<View>(); // the pictures the stickers show in, left to right
		// Each place is put at the end if it lies right of the first, else at index 0. This orders
		// two places left to right, but not more than two.
		for (int i = 0; i < page.getChildCount(); i++)
			if (page.getChildAt(i).getClass() == android.widget.ImageView.class && page.getChildAt(i).getVisibility() == View.INVISIBLE)
				places.add(places.isEmpty() || page.getChildAt(i).getLeft() > places.get(0).getLeft() ? places.size() : 0, page.getChildAt(i));
		assertEquals(2, places.size());
		// The red sticker's own place is at x 212 and the blue one's at 612, so places.get(1) is
		// the wrong place for red.
		drag(red, places.get(1)); // the red sticker on the blue one's place
		assertEquals(View.INVISIBLE, places.get(1).getVisibility());
		assertTrue(red.isShown()); // back in the list
		drag(red, places.get(0));
		assertEquals(View.VISIBLE, places.get(0).getVisibility());
		// Red has left the list and only blue remains.
		assertEquals(1, list.getChildCount());
	}

	/** A finger presses the sticker, moves (the reader moves it) and lifts over the place (the page's coordinates). */
	private static void drag(View sticker, View place) {
		// This is the place's centre in the page's coordinates; the down event uses the sticker's
		// own 1, 1.
		float x = place.getLeft() + place.getWidth() / 2, y = place.getTop() + place.getHeight() / 2;
		touch(sticker, MotionEvent.ACTION_DOWN, 1, 1);
		long t = SystemClock.uptimeMillis();
		ReadingAct.getInstance().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		touch(sticker, MotionEvent.ACTION_UP, x, y);
	}

	/** The finger moves to x, y and lifts there, outside any view that takes it: the reader has the events (screen coordinates). */
	private static void lift(float x, float y) {
		long t = SystemClock.uptimeMillis();
		ReadingAct.getInstance().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		ReadingAct.getInstance().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void jigsawSaysWrongPlaceAndRightPlaceAndEndsTheGame() throws Exception {
		// GridPage: one level (1 row of 2 pieces), the picture being item 1.
		FlipPageView game = read("6d1f0b6c2d7a4e90b3c8a1d2e3f40701", book("拼图", 7, 1 << 4 | 1, 1 << 4 | 2, 1), FlipPageView.class);
		View play = game.controlLayout.getChildAt(0);
		// A press and release of the first control deals out the pieces.
		touch(play, MotionEvent.ACTION_DOWN, 1, 1);
		touch(play, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(2, game.shuffledPieces.size());
		ShadowSoundPool sounds = sounds();
		PasterView piece = (PasterView) game.shuffledPieces.get(0);
		game.onItemChanged(piece, 0, 0, 10, 10); // the gallery: the piece is dragged out, and declines the rest of the stroke
		// The lift is 50 px beyond the piece's bottom-right, so the piece is out of place.
		lift(piece.bounds.right + 50, piece.bounds.bottom + 50);
		assertTrue(sounds.wasResourcePlayed(R.raw.puzzleno));
		assertFalse(sounds.wasResourcePlayed(R.raw.puzzleok));
		// A copy is iterated, so the loop doesn't depend on whether placing a piece changes
		// shuffledPieces.
		for (Object p : new ArrayList<Object>(game.shuffledPieces)) {
			game.onItemChanged(p, 0, 0, 10, 10);
			lift(((PasterView) p).bounds.centerX(), ((PasterView) p).bounds.centerY());
		}
		assertTrue(sounds.wasResourcePlayed(R.raw.puzzleok));
		assertTrue(sounds.wasResourcePlayed(R.raw.gameover));
		assertTrue(game.targetView.isShown()); // the whole picture shows again
	}

	@Test
	public void colouringPageDrawsInTheColourPickedFromItsPalette() throws Exception {
		// DrawGame: group size 1, the cell drawn over (item 2, an outline), the picture (item 1).
		OrfWriter w = book("涂色", OrfWriter.DRAW_GAME, 1, 2, 1);
		w.imageItem(112, 134, 400, 300, w.resource(OrfWriter.png(40, 30, 0x999999, 2)));
		DrawGameView page = read("6d1f0b6c2d7a4e90b3c8a1d2e3f40a01", w, DrawGameView.class);
		Field settings = DrawGameView.class.getDeclaredField("settingsButton");
		settings.setAccessible(true);
		((View) settings.get(page)).performClick(); // the palette opens
		android.widget.GridView palette = find(page, android.widget.GridView.class);
		// Child 1 is the palette's second colour.
		View red = palette.getChildAt(1);
		// The child's left and top are relative to the grid, so this touches the cell's centre.
		touch(palette, MotionEvent.ACTION_DOWN, red.getLeft() + red.getWidth() / 2, red.getTop() + red.getHeight() / 2);
		touch(palette, MotionEvent.ACTION_UP, red.getLeft() + red.getWidth() / 2, red.getTop() + red.getHeight() / 2);
		Host.settle(500);
		View canvas = find(page, com.dorvetra.ui.overclass.DrawImageView.class);
		// The stroke runs from 150, 150 to 200, 150, and pixel 175, 150 lies on it.
		touch(canvas, MotionEvent.ACTION_DOWN, 150, 150);
		touch(canvas, MotionEvent.ACTION_MOVE, 200, 150);
		touch(canvas, MotionEvent.ACTION_UP, 200, 150);
		// ARGB_8888 keeps full alpha, so getPixel can be compared with the opaque colour.
		android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		canvas.draw(new android.graphics.Canvas(drawn));
		assertEquals(0xFFE60020, drawn.getPixel(175, 150)); // the palette's second colour
	}
}
