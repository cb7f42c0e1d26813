/*
 * Draws the bar's title in white at 48 scaled pixels, centered in the width TitleBarContent gives
 * it. When the title overflows, it scrolls left in a loop on a background thread. It reads the
 * text from its TitleBar and draws with the shared static paint. setNeedMarquee starts and stops
 * scrolling from onDraw and on detach, using the same loop as MarqueeTextView but with a 1 s hold
 * at the start position.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dorvetra.util.AppManager;

public class TitleTextView extends View implements Runnable {
	private float density;
	private int height = 0;
	private int width = 0;
	/**
	 * Used only for timed waits, and to wake the scroll thread when scrolling stops.
	 */
	private Object lock = new Object();
	private float textWidth;
	public boolean marqueeEnabled = true;
	private boolean running = false;
	private float gapWidth;
	private int scrollOffset = 0;

	final TitleBar titleBar;

	public TitleTextView(TitleBar titleBar, Activity context) {
		super(context.getApplicationContext());
		this.titleBar = titleBar;
		this.density = AppManager.getWidthScale(context);
	}

	private synchronized boolean getNeedMarquee() {
		return running;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (titleBar.title == null || "".equals(titleBar.title))
			return;
		// TitleBarContent leaves the shared paint at other sizes and colours, so every setting is
		// restored here.
		TitleBar.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		TitleBar.paint.setColor(0xffffffff);
		TitleBar.paint.setTextAlign(Paint.Align.LEFT);
		float textSize = 48 * density;
		TitleBar.paint.setTextSize(textSize);

		if (titleBar.title == null || "".equals(titleBar.title))
			return;

		textWidth = TitleBar.paint.measureText(titleBar.title);
		Paint.FontMetrics fm = TitleBar.paint.getFontMetrics();
		float baseline = (height - fm.descent - fm.ascent) / 2;
		// Clamped at 0, so overflowing text with marqueeEnabled false starts at the left edge and
		// is cut off on the right.
		float baseline1 = (width - textWidth)/2;
		if (baseline1 < 0)
			baseline1 = 0;
		if (textWidth > width && marqueeEnabled) {
			// text is drawn twice with a gap so the scroll wraps seamlessly
			gapWidth = TitleBar.paint.measureText("        ");
			canvas.drawText(titleBar.title + "        " + titleBar.title, scrollOffset, baseline, TitleBar.paint);

			setNeedMarquee(true);
		} else {
			setNeedMarquee(false);
			canvas.drawText(titleBar.title, baseline1, baseline, TitleBar.paint);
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
		// onDraw starts the scroll again once the view is attached and drawn
		setNeedMarquee(false);
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		try {
			synchronized (lock) {
				// Initial 2 s delay before scrolling begins.
				lock.wait(2000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		while (getNeedMarquee()) {
			try {
				// Holds 1 s each time the text is back at its start.
				if (scrollOffset == 0) {
					postInvalidate();
					scrollOffset--;

					synchronized (lock) {

						lock.wait(1000);
					}
				} else {

						postInvalidate();

					scrollOffset--;

					// Wraps after textWidth + gapWidth one-pixel steps, when the second copy
					// reaches where the first began.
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
	 * Does nothing when the state is unchanged, so onDraw can call it on every draw and still
	 * start at most one thread per switch to true.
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
	/**
	 * Called by TitleBar.setTitle before its redraw; zeroing both values makes the new title start
	 * from the left.
	 */
	public void resetScroll() {
		scrollOffset = 0;
		textWidth = 0;
	}
}
