/*
 * Finger painting onto an offscreen bitmap the size of the display, which onDraw copies to the
 * screen. A stroke runs startStroke, then moveStroke per touch point, then endStroke. A normal
 * stroke is previewed as a live path and baked into the bitmap at endStroke, while the eraser
 * writes into the bitmap on every move. Only the ScreenLayout constructor creates the bitmap,
 * canvas and paints.
 */
package com.dorvetra.ui.overclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvetra.util.ScreenLayout;

public class DrawImageView extends ImageView {
	private Paint paint, bitmapPaint;
	private float lastX, lastY;
	private Path path;
	private Bitmap bitmap;
	private Canvas canvas;
	private MaskFilter blurFilter;
	/**
	 * True while brush type 5 is selected; it switches both the preview and the commit path.
	 */
	boolean erasing = false;

	public DrawImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

	}

	public DrawImageView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);

	}

	public DrawImageView(Context context, ScreenLayout screenLayout) {
		super(context);
		bitmap = Bitmap.createBitmap(ScreenLayout.displayWidth,
				ScreenLayout.displayHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFFFF0000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
	}

	public void endStroke() {
		if (!erasing) {
			// Moves end at a midpoint before the last point, so this line adds the final
			// half-segment before the path is baked in.
			path.lineTo(lastX, lastY);
			canvas.drawPath(path, paint);
		}
		path.reset();

	}

	

	public void startStroke(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}


	public void setColor(int color) {
		paint.setColor(color);
	}

	public void clearCanvas() {
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
	}

	public void moveStroke(float x, float y) {

		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// A move under 4 pixels on both axes is skipped and not stored. Example: last (10,10), new
		// (20,12): dx is 10, so a curve is added with control (10,10) ending at the midpoint
		// (15,11), and the last point becomes (20,12).
		if (dx >= 4 || dy >= 4) {
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
		// 橡皮擦功能实时显示,
		if (erasing) {
			path.lineTo(lastX, lastY);
			canvas.drawPath(path, paint);
		}
	}

	public void setBrushType(int type) {
		// Clearing erase mode, blur and transfer mode first stops a previous brush's settings
		// carrying over; an unknown type keeps the old width and cap.
		erasing = false;
		paint.setMaskFilter(null);
		paint.setXfermode(null);
		switch (type) {
		case 0:
			paint.setStrokeWidth(4);
			paint.setStrokeCap(Paint.Cap.ROUND);
			break;
		case 1:
			paint.setStrokeWidth(8);
			paint.setStrokeCap(Paint.Cap.ROUND);
			break;
		case 2:
			paint.setStrokeWidth(12);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			break;
		case 3:
			paint.setStrokeWidth(20);
			paint.setMaskFilter(blurFilter);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			break;
		case 4:
			paint.setStrokeWidth(50);
			paint.setStrokeCap(Paint.Cap.ROUND);
			break;
		case 5:
			erasing = true;
			paint.setStrokeWidth(20);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// CLEAR makes drawn pixels transparent in the bitmap, which is why erasing skips the
			// preview in onDraw.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			break;
		}
	}

	

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		if (!erasing) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
	}
}
