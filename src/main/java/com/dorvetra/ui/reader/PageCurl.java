/*
 * Simulates a page curl: a Scroller moves a touch point from near a bottom corner to a page width
 * past the opposite edge. Each frame draws the outgoing page with the leaf beyond the fold cut
 * away, the leaf's back mirrored over the fold, and a shadow along the fold. BookPager calls
 * setDirection, setBitmaps, abortScroll and startAnimation, then drives computeScroll and draw
 * from its own computeScroll and dispatchDraw. recycleBitmaps clears running, which ends both.
 */
package com.dorvetra.ui.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Scroller;

/**
 * 
 * "仿真翻页"效果的核心类
 * 
 */
public class PageCurl {
	boolean forward;
	private View view;
	private int width;
	private int height;
	private boolean running = false;

	private int startX = 0;
	private int startY = 0;

	private Bitmap pageBitmap = null;
	private Bitmap nextPageBitmap = null;

	/**
	 * Moving point that the corner is pulled to; the fold line lies halfway between it and
	 * (startX, startY).
	 */
	PointF touchPoint = new PointF();

	PointF cornerA = new PointF();
	PointF cornerB = new PointF();
	PointF cornerC = new PointF();
	PointF cornerD = new PointF();
	PointF foldPoint = new PointF();
	PointF foldPointB = new PointF();
	PointF crossPoint = new PointF();
	PointF tempPoint = new PointF();

	// 对角线距离
	float diagonal;

	private Path foldPath;
	private Path shadowPath;

	Paint paint;
	Scroller scroller;

	public PageCurl(View v, int width, int height) {
		this.view = v;

		// 设定屏幕宽高
		this.width = width;
		this.height = height;

		// 对角线距离
		this.diagonal = (float) Math.hypot(this.width, this.height);

		this.foldPath = new Path();
		this.shadowPath = new Path();
		this.initDrawables();

		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.FILL);
		ColorMatrix colorMatrix = new ColorMatrix();
		float[] array = { .55F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, .55F, 0.0F, 0.0F,
				80.0F, 0.0F, 0.0F, .55F, 0.0F, 80.0F, 0.0F, 0.0F, 0.0F, 0.2F, 0.0F };
		colorMatrix.set(array);
		this.colorFilter = new ColorMatrixColorFilter(colorMatrix);
		this.matrix = new Matrix();
		this.scroller = new Scroller(v.getContext());
		this.touchPoint.x = 0.01f;
		this.touchPoint.y = 0.01f;
		v.setBackgroundColor(0x00000000);
	}



	private void initDrawables() {
		// 背影颜色组
		int colors[] = { 0x00333333, 0xB0333333 };
		// 背面的渐变
		this.backShadowRight = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, colors);
		this.backShadowRight
		.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		this.backShadowLeft = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		this.backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.darkColors = new int[] { 0xff111111, 0x111111 };
		
		this.foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.darkColors);
		
		this.foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.foldShadowLeft = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, this.darkColors );
		this.foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.lightColors = new int[] { 0x80111111, 0x111111 };
		this.edgeLeft = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, this.lightColors);
		this.edgeLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.edgeRight = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, this.lightColors);
		this.edgeRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.edgeTop = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, this.lightColors);
		this.edgeTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		this.edgeBottom = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, this.lightColors);
		this.edgeBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	/**
	 * Row-major 3x3 values for Matrix.setValues. draw fills the first six with the reflection over
	 * the fold, and the last row stays 0, 0, 1.
	 */
	float[] matrixValues = { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
	Matrix matrix;

	GradientDrawable backShadowRight;
	GradientDrawable backShadowLeft;
	// 阴影的颜色组
	int[] darkColors;
	GradientDrawable foldShadowLeft;
	GradientDrawable foldShadowRight;
	GradientDrawable edgeLeft;

	GradientDrawable edgeRight;
	GradientDrawable edgeTop;
	GradientDrawable edgeBottom;
	int[] lightColors;
	ColorMatrixColorFilter colorFilter;

	public void abortScroll() {
		if (!this.scroller.isFinished())
			this.scroller.abortAnimation();
	}

	/**
	 * direction 1 starts at the bottom-left corner, and any other value at the bottom-right. For
	 * example, width 800 and height 1200 with direction 0 give corner (800, 1200) and touch point
	 * (700, 1000).
	 */
	public void setDirection(int direction) {
		if (direction == 1) {
			startX = 0;
			touchPoint.x = width / 8;
			forward = true;
		} else {
			startX = width;
			touchPoint.x = width * 7 / 8;
			forward = false;
		}
		startY = height;
		touchPoint.y = height * 5 / 6;

	}
	public void setBitmaps(Bitmap page, Bitmap nextPage){
		pageBitmap=page;
		nextPageBitmap=nextPage;
	}
	/**
	 * Also clears running so draw and computeScroll stop; a gc is requested only if a bitmap was
	 * actually recycled.
	 */
	public void recycleBitmaps() {
		running = false;
		boolean recycled = false;
		if (pageBitmap != null && !pageBitmap.isRecycled()) {
			pageBitmap.recycle();
			pageBitmap = null;
			recycled = true;
		}
		if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
			nextPageBitmap.recycle();
			nextPageBitmap = null;
			recycled = true;
		}

		if (recycled) {
			System.gc();
		}
	}

	/**
	 * The touch point ends on the bottom edge, a page width beyond the far edge. From (700, 1000)
	 * with width 800 and height 1200, dx is -1500 and dy is 200, ending at (-800, 1200); from the
	 * left corner at x 100, dx is 1500, ending at 1600.
	 */
	public void startAnimation(int duration) {
		this.running = true;
		int dx, dy;
		// dx 水平方向滑动的距离，负值会使滚动向左滚动
		// dy 垂直方向滑动的距离，负值会使滚动向上滚动
		if (startX > 0) {
			dx = -(int) (width + touchPoint.x);
		} else {
			dx = (int) (width - touchPoint.x + width);
		}
		if (startY > 0) {
			dy = (int) (height - touchPoint.y);
		} else {
			dy = (int) (1 - touchPoint.y);
		}
		this.scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx,
				dy, duration);
	}

	/**
	 * Moves the touch point along the running scroll; returns true while the curl still moves.
	 */
	public boolean computeScroll() {
		if (running && scroller.computeScrollOffset()) {
			touchPoint.x = scroller.getCurrX();
			touchPoint.y = scroller.getCurrY();
			return true;
		}
		return false;
	}

	/**
	 * Draws the outgoing page folded along the line halfway between its start corner and the
	 * touch point: the part beyond the fold is cut away (the incoming page below shows there) and
	 * comes back mirrored over the fold as the faded back of the leaf, with a shadow along the
	 * fold.
	 */
	public void draw(Canvas canvas) {
		if (!running || pageBitmap == null || pageBitmap.isRecycled()) {
			return;
		}
		// m is the midpoint of the corner and the touch point, and n is the direction from the
		// touch point to the corner; the fold is the line through m perpendicular to n.
		float cx = startX, cy = startY;
		float mx = (cx + touchPoint.x) / 2, my = (cy + touchPoint.y) / 2;
		float nx = cx - touchPoint.x, ny = cy - touchPoint.y;
		float len = (float) Math.hypot(nx, ny);
		Rect page = new Rect(0, 0, width, height);
		if (len < 1) {
			canvas.drawBitmap(pageBitmap, null, page, null);
			return;
		}
		nx /= len;
		ny /= len;
		// The leaf: the part of the page on the corner's side of the fold line.
		float[][] corners = { { 0, 0 }, { width, 0 }, { width, height }, { 0, height } };
		foldPath.reset();
		boolean first = true;
		// Walks the page edges, keeping each corner with (p - m)·n >= 0 plus the point where an
		// edge crosses the fold (t = da / (da - db)). With corner (800, 1200) and touch (700,
		// 1000), m is (750, 1100) and n is about (0.45, 0.89). Only corner (800, 1200) gives a
		// positive value, so the leaf is a small triangle at that corner.
		for (int i = 0; i < 4; i++) {
			float[] a = corners[i];
			float[] b = corners[(i + 1) % 4];
			float da = (a[0] - mx) * nx + (a[1] - my) * ny;
			float db = (b[0] - mx) * nx + (b[1] - my) * ny;
			if (da >= 0) {
				if (first) {
					foldPath.moveTo(a[0], a[1]);
					first = false;
				} else {
					foldPath.lineTo(a[0], a[1]);
				}
			}
			if ((da >= 0) != (db >= 0)) {
				float t = da / (da - db);
				float x = a[0] + t * (b[0] - a[0]);
				float y = a[1] + t * (b[1] - a[1]);
				if (first) {
					foldPath.moveTo(x, y);
					first = false;
				} else {
					foldPath.lineTo(x, y);
				}
			}
		}
		foldPath.close();

		// The page without the leaf.
		canvas.save();
		canvas.clipPath(foldPath, Region.Op.DIFFERENCE);
		canvas.drawBitmap(pageBitmap, null, page, null);
		canvas.restore();

		// The back of the leaf: mirrored over the fold line and faded.
		matrixValues[0] = 1 - 2 * nx * nx;
		matrixValues[1] = -2 * nx * ny;
		matrixValues[3] = -2 * nx * ny;
		matrixValues[4] = 1 - 2 * ny * ny;
		matrixValues[2] = mx - matrixValues[0] * mx - matrixValues[1] * my;
		matrixValues[5] = my - matrixValues[3] * mx - matrixValues[4] * my;
		matrix.setValues(matrixValues);
		canvas.save();
		canvas.concat(matrix);
		// The clip is applied after concat, so the leaf outline is taken in mirrored coordinates
		// and the image lands on the mirror of the leaf over the page.
		canvas.clipPath(foldPath);
		paint.setColorFilter(colorFilter);
		// The incoming page's capture is used for the back when present; otherwise the outgoing
		// page itself is used.
		Bitmap back = nextPageBitmap != null && !nextPageBitmap.isRecycled() ? nextPageBitmap : pageBitmap;
		canvas.drawBitmap(back, null, page, paint);
		paint.setColorFilter(null);
		canvas.restore();

		// A shadow along the fold, on the page side.
		int shadow = (int) Math.min(len / 4, 30);
		if (shadow > 0) {
			canvas.save();
			canvas.clipPath(foldPath, Region.Op.DIFFERENCE);
			canvas.translate(mx, my);
			// After moving to m and rotating by n's angle plus 180 degrees, x points away from the
			// corner, so a strip from x 0 to shadow lies on the page side. Its height of twice the
			// diagonal makes it span the fold across the whole page.
			canvas.rotate((float) Math.toDegrees(Math.atan2(ny, nx)) + 180);
			GradientDrawable fold = foldShadowLeft;
			fold.setBounds(0, (int) -diagonal, shadow, (int) diagonal);
			fold.draw(canvas);
			canvas.restore();
		}
	}

}
