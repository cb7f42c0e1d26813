/*
 * Builds a title bar from two overlapping children: TitleBarContent paints the background, the
 * back icon and the right text or icon and handles touches, while TitleTextView draws the title on
 * top. The first instance sets up the back icon, the paint, the bar height and the left area width
 * as statics, and every later bar reuses them. TitleBarContent works out titleLeft and titleRight
 * while drawing and lays the title view out between them. invalidate and postInvalidate forward to
 * both children, so a change to a public field shows up in both layers.
 */
package com.dorvetra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

@SuppressLint("ViewConstructor")
public class TitleBar extends ViewGroup{
	
	static Bitmap backIcon = null;
	
	static Paint paint = null;
	
	/**
	 * Scaled from 96 and 110 design pixels by the first bar constructed; with density 2 they are
	 * 192 and 220.
	 */
	public static int leftAreaWidth;
	public static int barHeight = 0;
	
	private TitleBarContent contentView;
	public String title;
	TitleTextView titleTextView;
	int titleLeft;
	int titleRight;
	
	/**
	 * Left edge of the right-hand tap area, or -1 when there is no right text or icon;
	 * TitleBarContent updates it while drawing.
	 */
	int rightAreaLeft = -1;
	public String rightText = null;
	
	public Bitmap rightIcon = null;
	
	public boolean backEnabled = true;
	
	public boolean useBackgroundColor = false;
	public int backgroundColor = 0;
	public int highlightColor = 0xffff992a;
	
	Activity activity;
	TitleBarListener listener;
	
	public TitleBar(Activity activity, TitleBarListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		
		if (backIcon == null && backEnabled) {
			float density = AppManager.getWidthScale(activity);
			backIcon = AppManager.decodeResource(activity.getApplicationContext().getResources(), R.drawable.park_title_back);
			leftAreaWidth = Math.round(96*density);
			barHeight = Math.round(110*density);
		}
		
		if (paint == null)
		{
			paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xffffffff);
			paint.setTextAlign(Paint.Align.LEFT);
		}
		
		contentView = new TitleBarContent(this, activity);
		titleTextView = new TitleTextView(this, activity);
		addView(contentView);
		addView(titleTextView);
	}
	
	/**
	 * Created lazily by TitleBarContent.updateAnimating; iconMatrix accumulates the rotation, and
	 * iconBounds limits the redraws that RedrawTask posts.
	 */
	Matrix iconMatrix;
	Rect iconBounds;
	PointF iconCenter;
	boolean animating = false;
	/**
	 * Polled by the RedrawTask loop from its own thread.
	 */
	final synchronized boolean isAnimating() {
		return animating;
	}
	
	@Override
	public void invalidate() {
 
		if (this.contentView != null) contentView.invalidate();
		if (this.titleTextView != null) titleTextView.invalidate();
		super.invalidate();
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both children first cover the whole bar; TitleBarContent later narrows the title view to
		// the title area.
		if (changed)
		{
			contentView.layout(0, 0, r - l, b - t);
			titleTextView.layout(0, 0, r - l, b - t);
		}
	}
	
	@Override
	public void postInvalidate() {
		titleTextView.postInvalidate();
		contentView.postInvalidate();
		super.postInvalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}
	
	public void setOptionAnimating(boolean enabled){
		contentView.updateAnimating(enabled);
	}
	
	public boolean toggleMode = false;
	public boolean toggled = false;
	/**
	 * 0 means no highlight, 1 means the back area is pressed, and 2 means the right area is
	 * pressed or toggled on.
	 */
	int touchState = 0;

	public void setTitle(String title) {
		this.title = title;
		titleTextView.resetScroll();
		postInvalidate();
	}

}
