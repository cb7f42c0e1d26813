/*
 * Draws one line of text that scrolls left in a loop on a background thread when the text is wider
 * than the view and marqueeEnabled is set. onDraw decides whether scrolling is needed and calls
 * setNeedMarquee, which either starts a thread running run() or stops it by clearing running and
 * notifying lock. The thread lowers scrollOffset one pixel per step and posts redraws, pausing 1.5
 * s each time the text is back at its start. Width and height come from onLayout and drive both
 * the gravity placement and the overflow test.
 */
package com.dorvetra.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

@SuppressLint("ViewConstructor")
public class MarqueeTextView extends View implements Runnable {

	private int height = 0;
	private int width = 0;
	private Object lock = new Object();
	private float textWidth;
	private float textSize = 20.0f;
	private int textColor = 0xffffffff;
	/**
	 * Shared by every instance and created by the first constructor; each onDraw sets its size and
	 * colour again before drawing.
	 */
	private static Paint paint = null;
	private String text;
	private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	public boolean marqueeEnabled = true;
	private boolean running = false;
	private float gapWidth;
	/**
	 * Horizontal draw position, zero or negative while scrolling; the scroll thread writes it and
	 * onDraw reads it.
	 */
	private int scrollOffset = 0;

	public MarqueeTextView(Context context) {
		super(context);

		if (paint == null) {
			paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xffffffff);
			paint.setTextAlign(Paint.Align.LEFT);
		}
	}

	private synchronized boolean getNeedMarquee() {
		return running;
	}

	public int getTextcolor() {
		return textColor;
	}

	public float getTextsize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(textSize);
		paint.setColor(textColor);

		if (text == null || "".equals(text))
			return;

		textWidth = paint.measureText(text);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centers the glyph box vertically, with ascent negative: for height 60, ascent -20 and
		// descent 5 the baseline is (60 - 5 + 20) / 2 = 37.5.
		float baseline = (height - fm.descent - fm.ascent) / 2;
		if (textWidth > width && marqueeEnabled) {
			// text is drawn twice with a gap so the scroll wraps seamlessly
			gapWidth = paint.measureText("        ");
			canvas.drawText(text + "        " + text, scrollOffset, baseline, paint);

			setNeedMarquee(true);
		} else {
			float baseline1 = 0;
			// LEFT is checked before RIGHT; when neither bit is set, the text is centered in the
			// remaining width.
			if ((this.gravity & Gravity.LEFT) == Gravity.LEFT)
				baseline1 = 0;
			else if ((this.gravity & Gravity.RIGHT) == Gravity.RIGHT)
				baseline1 = width - textWidth;
			else
				baseline1 = (width - textWidth) / 2;

			setNeedMarquee(false);
			canvas.drawText(text, baseline1, baseline, paint);
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		width = right - left;
		height = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the scroll thread so it does not keep posting redraws for a detached view.
		setNeedMarquee(false);
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		try {
			synchronized (lock) {
				// Initial 2 s delay before the first step; setNeedMarquee(false) notifies lock and
				// can end the wait early.
				lock.wait(2000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		while (getNeedMarquee()) {
			try {
				// At the start position the text is drawn once, moved off zero, then held for 1.5
				// s.
				if (scrollOffset == 0) {
					postInvalidate();
					scrollOffset--;

					synchronized (lock) {

						lock.wait(1500);
					}
				} else {

						postInvalidate();

					scrollOffset--;

					// One cycle is the text plus the gap; at that offset the second copy sits
					// where the first began, so resetting to 0 looks continuous. With textWidth
					// 300 and gapWidth 40, it wraps after 340 steps of 20 ms.
					if (Math.abs(scrollOffset) >= textWidth + gapWidth)
						scrollOffset = 0;

					synchronized (lock) {
						lock.wait(20);
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Synchronized together with getNeedMarquee. A call with the unchanged value does nothing, so
	 * onDraw can call it on every frame and still start at most one thread per switch to true.
	 */
	private synchronized void setNeedMarquee(boolean value) {
		if (this.running != value) {
			scrollOffset = 0;

			if (value) {
				this.running = true;
				new Thread(this).start();
			} else {
				this.running = false;
				synchronized (lock) {
					lock.notify();
				}
			}
		}
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setTextcolor(int color) {
		textColor = color;
	}

	public void setTextsize(float size) {
		textSize = size;
	}

	/**
	 * Zeroing the offset and textWidth restarts the new text from the left; onDraw measures it
	 * again.
	 */
	public void setTitle(String text) {
		scrollOffset = 0;
		textWidth = 0;
		this.text = text;
		
		invalidate();
	}
}
