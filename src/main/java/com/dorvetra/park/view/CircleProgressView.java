/*
 * Draws a ring-shaped progress indicator with a centred "N%" label and animates it in two phases
 * through ProgressAnimation. animateToPercent first sweeps the value up to 100 with an
 * accelerating animation. onAnimationEnd then chains a decelerating animation from there down to
 * the requested target, after which the callback's onComplete fires. Each animation frame calls
 * setPercent, which invalidates, and onDraw redraws the ring and reports the value through
 * onProgress. The view registers itself with ViewTracker while attached to a window.
 */
package com.dorvetra.park.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.dorvetra.park.util.ViewTracker;

/**
 * 圆形进度条
 */
public class CircleProgressView extends View implements Animation.AnimationListener {

	/**
	 * ProgressAnimation reads this field directly to take its start value; the expected range is 0
	 * to 100, and it drives both the arc sweep and the label.
	 */
	int percent = 0;
	private float arcWidth;
	private int bgColor;
	private int progressColor;
	/**
	 * Value the second animation phase settles on; kept here so onAnimationEnd can start that
	 * phase.
	 */
	private int targetPercent = 100;
	
	private float textSize = 0;
	private int textColor = Color.BLACK;

	private Paint paint = new Paint();
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private ProgressCallback callback;
	private int measuredWidth;
	private int measuredHeight;

	private ProgressAnimation animation;
	private RectF arcRect;

	public CircleProgressView( Context context, float arcWidth, float textSize, int textColor, int bgColor, int progressColor) {
		super(context);
		this.arcWidth = arcWidth;
		this.textSize = textSize;
		this.bgColor = bgColor;
		this.progressColor = progressColor;
		this.textColor = textColor;
		
		arcRect = new RectF();
		animation = new ProgressAnimation(this);
	}

	/**
	 * Configures the current animation by mode: 0 finishes at once with zero duration, 1 runs 1000
	 * ms accelerating, 2 runs 1000 ms decelerating. setTargetPercent receives the present percent,
	 * so callers set percent before calling this.
	 */
	private void runProgressAnimation() {
		if( animation != null) {
			if( animation.mode == 0 ) {
				animation.setDuration(0);
			} else if( animation.mode == 1){
				animation.setDuration(1000);
				animation.setInterpolator(new AccelerateInterpolator());
			} else if( animation.mode == 2){
				animation.setDuration(1000);
				animation.setInterpolator(new DecelerateInterpolator());
			}
			animation.setTargetPercent(percent);
			animation.setAnimationListener(this);
			startAnimation(animation);
		}
	}
	
	/**
	 * Divides by the system display density after subtracting half a pixel, truncating toward zero
	 * and mirroring the sign for negatives; with density 2, 320 gives 319.5 / 2 = 159.75, returned
	 * as 159.
	 */
	public static int pxToDp(int px) {
		float density = Resources.getSystem().getDisplayMetrics().density;
	    if (px < 0) {
	        return -(int) (((-px) - 0.5f) / density);
	    }
	    return (int) ((px - 0.5f) / density);
	}
	
	/**
	 * Example: at 30, animateToPercent(60) animates 30 to 100 over one second, then 100 to 60 over
	 * another, then calls onComplete.
	 */
	public void animateToPercent(int _percent) {
		targetPercent = _percent;
		if( animation != null && animation.mode != 1 ) clearAnimation();
		// The animation is built before setPercent(100), so it captures the old percent as its
		// start and then animates up to 100.
		animation = new ProgressAnimation(this);
		animation.mode = 1;
		setPercent(100);
		runProgressAnimation();
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		switch( ((ProgressAnimation)anim).mode ) {
			case 1:
				if( animation != null ) clearAnimation();
				// Built while percent still holds the phase-1 end value, so phase 2 runs from
				// there to targetPercent.
				animation = new ProgressAnimation(this);
				animation.mode = 2;
				setPercent(targetPercent);
				runProgressAnimation();
				break;
			case 2:
				if( callback != null ) callback.onComplete();
				break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
		// Only phase 1 reports a start, passing the percent at that moment and the stored target.
		switch( ((ProgressAnimation)anim).mode ) {
			case 1:
				if( callback != null ) callback.onStart(percent, targetPercent);
				break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewTracker.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ViewTracker.unregister(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);
		int restore = canvas.saveLayer(0, 0, measuredWidth, measuredWidth, null, Canvas.ALL_SAVE_FLAG);
		
		int cx = measuredWidth / 2;
		// Half the width minus half the stroke keeps the stroke inside the view; width 200 with
		// arcWidth 20 gives cx 100 and radius 90.
		int radius = (int) ((float) cx - arcWidth / 2);
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(arcWidth);
		canvas.drawCircle(cx, cx, radius, paint);
        arcRect.left = cx - radius;
        arcRect.top = cx - radius;
        arcRect.right = cx + radius;
        arcRect.bottom = cx + radius;
		paint.setColor(progressColor);
		// Starts at -90 degrees (twelve o'clock) and sweeps clockwise in proportion, so 25 percent
		// sweeps 90 degrees.
		canvas.drawArc(arcRect, -90, 360 * percent / 100.0f, false, paint);
		
		// Runs on every draw, so the listener sees each frame's value, including redraws where the
		// value did not change.
		if( callback != null ) callback.onProgress(percent);
		
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setStrokeWidth(0);
		paint.setTypeface(Typeface.DEFAULT);
		String text = new StringBuilder().append(percent).append("%").toString();  
		float textWidth = paint.measureText(text);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so subtracting descent and ascent from the height and halving
		// centres the glyph box vertically.
		float y = (measuredHeight - fm.descent - fm.ascent) / 2;
		canvas.drawText(text, (measuredWidth - textWidth) / 2, y, paint);
		
		canvas.restoreToCount(restore);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An exact width takes both spec sizes; any other mode falls back to 320 by 480 px passed
		// through pxToDp.
		if( widthMode == MeasureSpec.EXACTLY ) {
			measuredWidth = widthSize;
			measuredHeight = heightSize;
		} else{
			measuredWidth = pxToDp(320);
			measuredHeight = pxToDp(480);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public void setCallback( ProgressCallback callback ) {
		this.callback = callback;
	}
	
	/**
	 * The new stroke width is used from the next draw.
	 */
	public void setCircleArcRound( int round ) {
		this.arcWidth = round;
	}

	public void setCircleBgColor( int color ) {
		this.bgColor = color;
	}
	
	public void setCircleProgressColor( int color ) {
		this.progressColor = color;
	}
	
	public void setPercent( int _percent ) {
		this.percent = _percent;
		// Schedules onDraw so the new value is shown.
		invalidate();
	}
}
