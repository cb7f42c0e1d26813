/*
 * Paints the title bar's background layer and handles its touches. onDraw fills the background by
 * touchState and draws the back icon plus either the right text or the right icon, rotated a
 * little on each frame while animating. From those widths it computes the title's limits and lays
 * out the title view only when they change. onTouchEvent maps single-pointer taps to the back or
 * right area, sets touchState for the press highlight, and reports releases to the listener as 0
 * or 1, finishing the Activity on a back tap when no listener is set.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.dorvetra.util.AppManager;

class TitleBarContent extends View {
	final TitleBar titleBar;
	
	public TitleBarContent(TitleBar titleBar, Context context) {
		super(context);
		this.titleBar = titleBar;
	}
	

	/**
	 * Sets the animating flag. When enabling with a right icon, it builds the matrix once and
	 * starts a new RedrawTask thread on each enable. Disabling only clears the flag, which ends
	 * the running task's loop.
	 */
	public synchronized void updateAnimating(boolean enabled){
		titleBar.animating = enabled;
		if (enabled && titleBar.rightIcon != null){
			if (titleBar.iconMatrix == null)
			{
				titleBar.iconMatrix = new Matrix();
				titleBar.iconBounds = new Rect();
				
				titleBar.iconCenter = new PointF();
				// The icon sits 16 scaled pixels from the right edge and is vertically centered.
				// With width 1080, a 64x64 icon, density 2 and bar height 220, it gets left 984
				// and top 78, with bounds 984..1048 by 78..142.
				titleBar.iconBounds.left = Math.round(titleBar.iconCenter.x = AppManager.getScreenWidth(titleBar.activity) - titleBar.rightIcon.getWidth() - 16*AppManager.getWidthScale(titleBar.activity));
				titleBar.iconBounds.top = Math.round(titleBar.iconCenter.y = (titleBar.barHeight - titleBar.rightIcon.getHeight())/2f);
				titleBar.iconMatrix.setTranslate(titleBar.iconCenter.x, titleBar.iconCenter.y);	
				
				titleBar.iconBounds.right = titleBar.iconBounds.left + titleBar.rightIcon.getWidth();
				titleBar.iconBounds.bottom = titleBar.iconBounds.top + titleBar.rightIcon.getHeight();
				// rotation pivot is the icon's center
				titleBar.iconCenter.x += titleBar.rightIcon.getWidth()/2f;
				titleBar.iconCenter.y += titleBar.rightIcon.getHeight()/2f;
			}
			
			new Thread(new RedrawTask(this)).start();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		int screenWidth = AppManager.getScreenWidth(titleBar.activity);
		float widthScale = AppManager.getWidthScale(titleBar.activity);
		float padding = widthScale * 16;
		// Background-colour mode fills the whole bar with a shadow and ignores touchState, so no
		// press highlight shows. Otherwise the pressed side gets highlightColor and the rest gets
		// backgroundColor, and a fill is skipped whenever its colour is 0.
		if (titleBar.useBackgroundColor)
		{
			TitleBar.paint.setColor(titleBar.backgroundColor);
			TitleBar.paint.setShadowLayer(2,0,2, 0xff000000);
			canvas.drawRect(0, 0, screenWidth, TitleBar.barHeight, TitleBar.paint);
			// The shadow is cleared at once because the paint is shared with everything drawn
			// afterwards, including the title view.
			TitleBar.paint.setShadowLayer(0,0,0,0);
			
			TitleBar.paint.setColor(0xffffffff);
		}
		else if(this.titleBar.touchState == 1)
		{

			if (titleBar.highlightColor != 0){
				TitleBar.paint.setColor(titleBar.highlightColor);
				canvas.drawRect(0, 0, TitleBar.leftAreaWidth, TitleBar.barHeight, TitleBar.paint);
			}
			if (titleBar.backgroundColor != 0){
				TitleBar.paint.setColor(titleBar.backgroundColor);
				canvas.drawRect(TitleBar.leftAreaWidth, 0, screenWidth, TitleBar.barHeight, TitleBar.paint);
			}
			
			TitleBar.paint.setColor(0xffffffff);
		}
		else if(this.titleBar.touchState == 2)
		{

			if (titleBar.backgroundColor != 0){
				TitleBar.paint.setColor(titleBar.backgroundColor);
				// Uses the rightAreaLeft left by the previous draw, since it is updated further
				// down.
				canvas.drawRect(0, 0, titleBar.rightAreaLeft, TitleBar.barHeight, TitleBar.paint);
			}
			if (titleBar.highlightColor != 0){
				TitleBar.paint.setColor(titleBar.highlightColor);
				canvas.drawRect(titleBar.rightAreaLeft,  0, screenWidth, TitleBar.barHeight, TitleBar.paint);
			}
			
			TitleBar.paint.setColor(0xffffffff);
		}
		else
		{
		
			if (titleBar.backgroundColor != 0){
				TitleBar.paint.setColor(titleBar.backgroundColor);
				canvas.drawRect(0, 0, screenWidth, TitleBar.barHeight, TitleBar.paint);
			}
			
			TitleBar.paint.setColor(0xffffffff);
		}
		boolean titleLRChanged = false;
		if (titleBar.backEnabled){
			// With the back icon, the title starts after the back area plus padding (192 + 32 =
			// 224 at density 2); without it, the title starts at the padding alone.
			canvas.drawBitmap(TitleBar.backIcon, padding, (TitleBar.barHeight - TitleBar.backIcon.getHeight())/2f, null);
			if (titleBar.titleLeft != TitleBar.leftAreaWidth + (int)padding)
			{
				titleLRChanged = true;
				titleBar.titleLeft = TitleBar.leftAreaWidth + (int)padding;
			}
		}
		else if (titleBar.titleLeft != (int)padding)
		{
			titleLRChanged = true;
			titleBar.titleLeft = (int)padding;
		}
		
		float density = AppManager.getWidthScale(titleBar.activity);
		float baseline;
		int titleRight;
		// Right text takes precedence over the right icon. Its tap area includes the padding on
		// both sides, so rightAreaLeft = screenWidth - (textWidth + 2 * padding).
		if (titleBar.rightText != null&& !"".equals(titleBar.rightText)){
			TitleBar.paint.setTextSize(32 * density);
			
			Paint.FontMetrics fm = TitleBar.paint.getFontMetrics();
			
			float textWidth = TitleBar.paint.measureText(titleBar.rightText);
			baseline = (TitleBar.barHeight - fm.descent - fm.ascent) / 2 ;
			canvas.drawText(titleBar.rightText, screenWidth - textWidth - padding, baseline, TitleBar.paint);
			
			titleBar.rightAreaLeft = screenWidth - Math.round(textWidth + padding *2);
			
		}
		else if (titleBar.rightIcon != null)
		{
			if (titleBar.iconMatrix != null){
				// Each draw adds 1.8 degrees about the icon center, so a full turn takes 200
				// draws, about 20 s when only RedrawTask triggers them.
				titleBar.iconMatrix.postRotate(1.8f, titleBar.iconCenter.x, titleBar.iconCenter.y);
				canvas.drawBitmap(titleBar.rightIcon, titleBar.iconMatrix, null);
			}
			else{
				canvas.drawBitmap(titleBar.rightIcon,
						screenWidth - titleBar.rightIcon.getWidth() - padding,
						(TitleBar.barHeight - titleBar.rightIcon.getHeight()) / 2f, null);
			}

			titleBar.rightAreaLeft = screenWidth - Math.round(padding *2 + titleBar.rightIcon.getWidth());
		}
		// With neither text nor icon, the right tap area is removed.
		if ((titleBar.rightText == null || "".equals(titleBar.rightText)) &&titleBar.rightIcon == null && titleBar.rightAreaLeft != -1)
			titleBar.rightAreaLeft = -1;
		
		// The title ends one padding before the right area, or one padding before the screen edge
		// when there is none.
		if (titleBar.rightAreaLeft == -1)
			titleRight = (int)(screenWidth - padding);
		else
			titleRight = (int)(titleBar.rightAreaLeft - padding);
		
		if (titleBar.titleRight != titleRight)
		{
			titleLRChanged = true;
			titleBar.titleRight = titleRight;
		}
		
		if (titleLRChanged)
		{
			// keep the title area symmetric around the screen center
			int anotherRight = screenWidth - titleBar.titleLeft;
			// Keeps the narrower side and mirrors it. With width 1080, titleLeft 224 and
			// titleRight 952, anotherRight is 856, so the title spans 224..856.
			if (titleBar.titleRight > anotherRight)
				titleBar.titleRight = anotherRight;
			else
				titleBar.titleLeft = screenWidth - titleBar.titleRight;
			// The title view is laid out only when its limits change, not on every animation
			// frame.
			titleBar.titleTextView.layout(titleBar.titleLeft, 0, titleBar.titleRight, TitleBar.barHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Multi-touch events are not consumed.
		if (event.getPointerCount() != 1)
			return false;
		
			float x = event.getX();
			
			int action = event.getAction();
			
			boolean requireInvalid = false;
			// The back area is tested first; touches outside both areas return false and are not
			// consumed.
			if (titleBar.backEnabled && x <= titleBar.leftAreaWidth) {
				if(action == MotionEvent.ACTION_DOWN)
				{
					if (titleBar.highlightColor != 0){
						titleBar.touchState = 1;
						requireInvalid = true;
					}
				}
				else if (action == MotionEvent.ACTION_UP) {
					
					if (titleBar.highlightColor != 0){
						titleBar.touchState = 0;
						requireInvalid = true;
					}
					if (titleBar.listener != null)
						titleBar.listener.onProgress(0);
					else{
						titleBar.activity.finish();
					}
				}
				else{
					// Moves and other actions inside an area are consumed without changing any
					// state.
					return true;
				}
			} else if (titleBar.rightAreaLeft > -1 && x > titleBar.rightAreaLeft) {
				
				if(action == MotionEvent.ACTION_DOWN)
				{
					
					if (titleBar.highlightColor != 0){
						// In toggle mode, a press while already toggled leaves the state alone. On
						// release, toggled flips, and touchState is cleared only when switching
						// off, so the right side stays highlighted while toggled.
						if (titleBar.toggleMode) {
							if (!titleBar.toggled)
								titleBar.touchState = 2;
						} else {
							titleBar.touchState = 2;
						}
						requireInvalid = true;
					}
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					if (titleBar.toggleMode) {
						if (titleBar.toggled) {
							titleBar.toggled = false;
							titleBar.touchState = 0;
						} else {
							titleBar.toggled = true;
						}
					} else {
						titleBar.touchState = 0;
					}
					requireInvalid = true;
					// A right-area release reports index 1, whether it toggled on or off.
					if (titleBar.listener != null)
						titleBar.listener.onProgress(1);
				}
				else{
					return true;
				}
			
			} else{
				return false;
			}
			
			if (requireInvalid) invalidate();
			return true;
	}
	
}
