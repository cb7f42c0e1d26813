package com.dorvetra.paint.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One stroke of the paint game: a path drawn in one colour and width. PaintHistory replays the
 * strokes with draw(Canvas) to undo and redo.
 */
public class PaintAction {
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The round cap turns the 0.1 px segment added below into a round spot as wide as the stroke.
	 */
	public PaintAction(int color, float width, float x, float y) {
		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		path.moveTo(x, y);
		// a tap leaves a dot
		path.lineTo(x + 0.1f, y);
	}

	public void lineTo(float x, float y) {
		path.lineTo(x, y);
	}

	public void draw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}
}
