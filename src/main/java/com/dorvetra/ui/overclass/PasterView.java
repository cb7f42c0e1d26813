/*
 * An ImageView that keeps a bitmap and a nominal size, and can show a copy of that bitmap as a
 * separate floating window through WindowManager. addPaster creates the window by converting a
 * center point to a top-left corner, the move methods update the same layout parameters, and
 * removePaster detaches it. Touches on this view are forwarded to a TouchListener: a press reports
 * its position and a release reports a null view. addPaster must run before the move methods,
 * because it creates layoutParams and windowManager.
 */
package com.dorvetra.ui.overclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class PasterView extends ImageView {
	/**
	 * The central half of the image area around initLocation, built by setImageInitLocation; it is
	 * null until then.
	 */
	public RectF bounds;

	public Point initLocation;
	ImageView pasterImage;
	WindowManager windowManager;

	private TouchListener touchListener;
	/**
	 * Nominal size in pixels, used to convert between the center and the top-left corner of the
	 * floating image.
	 */
	int width, height;
	Bitmap srcBitmap;
	WindowManager.LayoutParams layoutParams;

	private int audioIndex;//语音剪辑序号

	public PasterView(Context context, Bitmap bitmap, int width,
			int height) {
		super(context);
		this.width = width;
		this.height = height;
		srcBitmap = bitmap;
	}

	public void removePaster() {
		if (pasterImage != null) {
			windowManager.removeView(pasterImage);
			pasterImage = null;
		}
	}

	/**
	 * Only the first call creates the window; later calls made while it exists are ignored.
	 * Example: width 100, height 60 and center (200,150) put the top-left corner at (150,120).
	 */
	public void addPaster(int centerX, int centerY) {
		if (pasterImage == null) {
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.x = centerX - width / 2;
			layoutParams.y = centerY - height / 2;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.flags = 408;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.windowAnimations = 0;
			windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			pasterImage = new ImageView(getContext());
			pasterImage.setImageBitmap(srcBitmap);
			windowManager.addView(pasterImage, layoutParams);
		}
	}

	/**
	 * Reuses layoutParams from addPaster; while the window is removed, only the stored position
	 * changes.
	 */
	public void movePasterCenter(int centerX, int centerY) {
		layoutParams.x = (centerX - width / 2);
		layoutParams.y = (centerY - height / 2);
		if (pasterImage != null) {
			windowManager.updateViewLayout(pasterImage, layoutParams);
		}
	}

	/**
	 * Takes the top-left corner directly, unlike movePasterCenter, which takes a center.
	 */
	public void setPasterPosition(int x, int y) {
		layoutParams.x = x;
		layoutParams.y = y;
		windowManager.updateViewLayout(pasterImage, layoutParams);
	}

	/**
	 * Uses the floating view's laid-out width, which can differ from the width field; returns 0
	 * when no floating image exists.
	 */
	public int getImageCenterX() {
		if (pasterImage != null) {
			return layoutParams.x + pasterImage.getWidth() / 2;
		}
		return 0;
	}

	public int getImageCenterY() {
		if (pasterImage != null) {
			return layoutParams.y + pasterImage.getHeight() / 2;
		}
		return 0;
	}

	public int getPasterAudioIndex() {
		return audioIndex;
	}

	public Bitmap getSrcBitmap() {
		return srcBitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// UP sends a null view to signal the end of the touch.
		if ((touchListener != null) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
			// Raw screen coordinates minus this view's left and top offsets give the point passed
			// on.
			touchListener.onPasterTouch(this,
					(int) (event.getRawX() - getLeft()),
					(int) (event.getRawY() - getTop()));
		} else if (event.getAction() == MotionEvent.ACTION_UP && touchListener != null) {
			touchListener.onPasterTouch(null, 0, 0);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Example: point (10,20) with width 100 and height 80 gives bounds from (35,40) to (85,80).
	 */
	public void setImageInitLocation(Point point) {
		initLocation = point;
		bounds = new RectF(point.posX + width / 4,
				point.posY + height / 4, point.posX + 3 * width / 4,
				point.posY + 3 * height / 4);
	}

	public void setPasterAudioIndex(int index) {
		audioIndex = index;
	}

	public void setTouchedListener(TouchListener listener) {
		touchListener = listener;
	}
}
