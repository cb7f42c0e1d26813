package com.dorvetra.paint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.paint.action.PaintAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The drawing surface of the paint game. Strokes are drawn into drawBitmap through drawCanvas and
 * recorded in a PaintHistory so they can be undone and redone. foreBitmap, when set, is the
 * picture the child paints on; otherwise the canvas starts white.
 */
public class PaintView extends View {
	public Bitmap foreBitmap;
	public int canvasWidth;
	public int canvasHeight;
	public Canvas drawCanvas;
	private Bitmap drawBitmap;
	private PaintAction current;
	private int color = Color.RED;
	private float strokeWidth = 12f;
	private final PaintHistory history;

	public PaintView(Context context) {
		super(context);
		history = new PaintHistory(this, this, 20);
	}

	public PaintHistory getHistory() {
		return history;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setStrokeWidth(float width) {
		strokeWidth = width;
	}

	/** Starts the canvas over from a copy of the given picture. */
	public void setTempForeBitmap(Bitmap bitmap) {
		// The old bitmap is recycled unless it is the source itself. The copy is mutable so
		// drawCanvas can paint into it, and the canvas takes the picture's size, not the view's.
		if (drawBitmap != null && drawBitmap != bitmap)
			drawBitmap.recycle();
		drawBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		canvasWidth = drawBitmap.getWidth();
		canvasHeight = drawBitmap.getHeight();
		drawCanvas = new Canvas(drawBitmap);
	}

	/** Starts the canvas over blank (white) at the given size. */
	public void resetCanvas(int width, int height) {
		if (drawBitmap != null)
			drawBitmap.recycle();
		// Sizes are at least 1 because a bitmap cannot have zero width or height.
		canvasWidth = Math.max(1, width);
		canvasHeight = Math.max(1, height);
		drawBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(drawBitmap);
		drawCanvas.drawColor(Color.WHITE);
	}

	/** Clears the picture and the history. */
	public void clear() {
		// The history is emptied first. The canvas is then rebuilt from foreBitmap, or blank at
		// the current size.
		history.clear();
		if (foreBitmap != null)
			setTempForeBitmap(foreBitmap);
		else
			resetCanvas(canvasWidth, canvasHeight);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bitmap is created only at the first size. Later size changes keep the picture.
		if (drawBitmap == null) {
			if (foreBitmap != null)
				setTempForeBitmap(foreBitmap);
			else
				resetCanvas(w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored until the canvas exists.
		if (drawCanvas == null)
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current = new PaintAction(color, strokeWidth, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current != null)
				current.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// The stroke enters the bitmap and the history only on ACTION_UP. A new stroke clears
			// the redo list.
			if (current != null) {
				current.lineTo(x, y);
				current.draw(drawCanvas);
				history.push(current);
				history.clearRedo();
				current = null;
			}
			break;
		default:
			// Any other action, such as ACTION_CANCEL, drops the unfinished stroke without drawing
			// it.
			current = null;
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawBitmap != null)
			canvas.drawBitmap(drawBitmap, 0, 0, null);
		// The unfinished stroke is drawn over the bitmap, not into it.
		if (current != null)
			current.draw(canvas);
	}

	/** Writes the picture as PNG; true when written. */
	public boolean save(File file) throws IOException {
		if (drawBitmap == null)
			return false;
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The stream is closed even when compress throws.
			return drawBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
