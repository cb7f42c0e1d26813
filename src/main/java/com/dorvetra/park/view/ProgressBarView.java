/*
 * Draws a progress bar as two rounded rectangles: a full-width track and, over it, a fill whose
 * width is percent of the bar width. percent is animated through a PercentAnimation, whose
 * interpolatorType makes playAnimation choose no animation, accelerating or decelerating.
 * animateTo jumps to 100 and plays an accelerating second. AnimationEndListener then plays a
 * decelerating second down to the target. The view registers with ViewTracker while attached to a
 * window.
 */
package com.dorvetra.park.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.dorvetra.park.util.ViewTracker;

//进度条控件
@SuppressLint("DrawAllocation")
public class ProgressBarView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progressColor, trackColor, textSize, barWidth, barHeight;
	private boolean useDefaultDraw;
	private RectF rect;
	private float cornerRadius;
	int percent;
	PercentAnimation animation;
	private String startLabel, endLabel, unit;
	private int startValue, endValue;
	
	public ProgressBarView(Context context, int cornerRadius, int trackColor, int progressColor)
	{
		super(context);
		this.progressColor = progressColor;
		this.trackColor = trackColor;
		this.startLabel = String.valueOf(this.startValue)+this.unit;
		this.endLabel = String.valueOf(this.endValue)+this.unit;
		this.cornerRadius = cornerRadius;
		
		rect = new RectF();
		rect.left = 0;
		rect.top = 0;
		
		// interpolatorType defaults to 0 here, so playAnimation before any animateTo runs with a
		// duration of 0.
		this.animation = new PercentAnimation(this);
	}
	
	public void setDuration(long duration)
	{
		// playAnimation overwrites the duration for types 0, 1 and 2, so a value set here lasts
		// only if interpolatorType holds some other number.
		this.animation.setDuration(duration);
	}
	
	//插值类型：0 无动画，1 加速，2 减速
	final void playAnimation()
	{
		if(animation != null)
		{
			if(animation.interpolatorType == 0)
			{//无动画
				this.animation.setDuration(0);
			}
			else if(animation.interpolatorType == 1)
			{
				this.animation.setDuration(1000);
				this.animation.setInterpolator(new AccelerateInterpolator());
			}
			else if(animation.interpolatorType == 2)
			{
				this.animation.setDuration(1000);
				this.animation.setInterpolator(new DecelerateInterpolator());
			}
			// The target is the current percent, so callers set percent first; the animation then
			// starts from its own previous target.
			this.animation.setTargetPercent(this.percent);
			this.startAnimation(animation);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewTracker.add(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ViewTracker.remove(this);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (useDefaultDraw) {
			super.onDraw(canvas);
		} else {
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(trackColor);

			// The track always spans the full measured width from the left edge.
			rect.right = (float) barWidth;
			rect.bottom = (float) barHeight;
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

			paint.setColor(progressColor);
			// Float division keeps precision before truncation: percent 40 on a 200 px bar gives
			// an 80 px fill.
			int progressRight = (int) (percent * barWidth / 100.0f);
			rect.right = progressRight;
			rect.bottom = barHeight;

			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			
			paint.setColor(trackColor);
			paint.setTextSize(textSize);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Only an EXACTLY width mode takes the given size, and then the height size is used
		// whatever its mode; otherwise the bar is a fixed 200 by 20 px.
		if (widthMode == MeasureSpec.EXACTLY) {
			barWidth = widthSize;
			barHeight = heightSize;
		} else {
			barWidth = 200;
			barHeight = 20;
		}
		setMeasuredDimension(barWidth, barHeight);
	}
	
	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
		// Called once per frame by PercentAnimation, so each step redraws the bar.
		invalidate();
	}
	
	public void animateTo(int targetPercent)
	{
		// An existing type-1 animation is kept; any other animation is cleared and replaced with a
		// fresh type-1 one.
		if(animation != null && animation.interpolatorType != 1)
		{
			this.clearAnimation();
			animation = null;
		}
		if(animation == null)
		{
			animation = new PercentAnimation(this);
			animation.interpolatorType = 1;
		}
		// The listener carries the final target. Setting 100 before playing makes this phase run
		// from the animation's previous target up to 100; for a fresh animation that previous
		// target is the current percent, e.g. 30 → 100.
		animation.setAnimationListener(new AnimationEndListener(this, targetPercent));
		this.setPercent(100);
		playAnimation();
	}
}
