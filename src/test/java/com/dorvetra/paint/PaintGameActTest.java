/*
 * Draws a stroke on PaintGameAct's PaintView, then checks undo, redo and save by rendering the
 * view into a bitmap and reading one pixel. Native graphics mode makes the canvas really rasterize
 * the stroke, so pixel colours can be compared. Save is checked by counting files under
 * AppConfig.paintDir before and after.
 */
package com.dorvetra.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetra.paint.view.PaintView;
import com.dorvetra.util.AppConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // (draws the strokes; needs no server)
public class PaintGameActTest {
	/**
	 * Each event uses the same value for its down time and its event time. That is enough for
	 * PaintView, which only needs the action and the coordinates.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Depth-first search for a TextView whose text is exactly text. It returns the first match in
	 * child order, or null.
	 */
	private static View button(ViewGroup root, String text) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()))
				return v;
			if (v instanceof ViewGroup && button((ViewGroup) v, text) != null)
				return button((ViewGroup) v, text);
		}
		return null;
	}

	/** The colour the paint view shows in the middle of the stroke. */
	private static int shown(PaintView paint) {
		// The 200 by 200 bitmap matches the layout set below. The pixel (100, 50) lies on the
		// stroke drawn from (20, 50) to (180, 50).
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		paint.draw(new Canvas(b));
		return b.getPixel(100, 50);
	}

	@Test
	public void drawUndoRedoAndSaveUnderPaintDir() {
		PaintGameAct act = Robolectric.buildActivity(PaintGameAct.class).setup().get();
		ViewGroup root = (ViewGroup) act.findViewById(android.R.id.content);
		// Content's first child holds the PaintView at index 0 and the colour row at index 1.
		PaintView paint = (PaintView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		// The view is laid out by hand, because without a size the touches and the drawing would
		// have no area.
		paint.layout(0, 0, 200, 200);
		((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick(); // red
		touch(paint, MotionEvent.ACTION_DOWN, 20, 50);
		touch(paint, MotionEvent.ACTION_MOVE, 100, 50);
		touch(paint, MotionEvent.ACTION_UP, 180, 50);
		assertEquals(Color.RED, shown(paint));
		button(root, "撤销").performClick();
		// After undo the stroke's pixel is no longer red. The background colour itself is not
		// checked.
		assertFalse(shown(paint) == Color.RED);
		assertTrue(paint.getHistory().canRedo());
		button(root, "重做").performClick();
		assertEquals(Color.RED, shown(paint));
		// listFiles returns null when the directory does not exist yet, which counts as zero files
		// below.
		File[] before = new File(AppConfig.paintDir).listFiles(File::isFile);
		button(root, "保存").performClick();
		assertEquals((before == null ? 0 : before.length) + 1, new File(AppConfig.paintDir).listFiles(File::isFile).length);
	}
}
