/*
 * Custom view that draws one line of text, an optional bitmap icon to its left, and horizontal
 * rule lines beside it, all centered vertically. Public fields set the text style and are read
 * again on every onDraw. onLayout records the view's size into bounds, and onDraw takes every
 * position from bounds, so drawing depends on layout having run first. The rules go on the side or
 * sides away from the text's horizontal gravity.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

/**
 * 左右有线的文字控件.
 *
 */
public class TextLabelView extends View {
	
	 /**控件上显示的文字内容, 为null或空串表示不显示.*/
    public String text = null;
    /**文字颜色，ARGB格式.*/
    public int textColor = 0xFFFFFFFF;
    /**文字大小.*/
    public float textSize = 16;
    /**文字绘制区域与图片的间距.*/
    public int iconGap = 0;
    /**位置掩码，使用Gravity中的LEFT、RIGHT控制文字的水平位置，其余情况水平居中.*/
    public int gravity = Gravity.CENTER;
    /**字体.*/
    public Typeface typeface = Typeface.DEFAULT;
    /**额外显示的图标, 垂直居中绘制.*/
    public Bitmap icon = null;
    /**画笔.*/
    public Paint paint = null;
    /**直线颜色.*/
    private int lineColor = 0xFF888888;
    /**直线粗细.*/
    private float lineWidth = 1;
    /**线条起始位置.*/
    private float lineStartInset;
    /**线条结束位置, 相对于实际的右边位置.*/
    private float lineEndInset;
    /**可绘制区域.*/
    private RectF bounds;
   
    /**
     * 构造函数.
     * @param context 上下文.
     */
    public TextLabelView(Context context) {
        super(context);      
        this.paint = new Paint();
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.bounds = new RectF();
     }
    
    /**
     * 设置线条样式.
     * @param color 直线颜色.
     * @param lineStartInset 起始位置.
     * @param lineEndInset 结束位置, 为了方便构造, 这里使用到右边的像素距离.
     */
    public void setLineStyle(int color, float lineStartInset, float lineEndInset){
    	this.lineColor = color;
    	this.lineStartInset = lineStartInset;
    	this.lineEndInset = lineEndInset;
    }
    
    /**
     * 返回文字宽度.
     * @return 返回文字宽度.
     */
    public float getTextWidth(){
    	// Applies the same colour, size and typeface as onDraw, so the measured width matches the
    	// drawn text.
    	this.paint.setColor(this.textColor);
        this.paint.setTextSize(this.textSize);
        this.paint.setTypeface(this.typeface);
    	return this.paint.measureText(this.text);
    }

    /**
     * 重载绘制方法.
     * @param canvas 画布.
     */
    @Override
    protected void onDraw (Canvas canvas){
    	// Stay at -1 when there is no text, and the icon and lines are then positioned relative to
    	// -1.
    	float leftPos = -1;
    	float rightPos = -1;
    	if(this.text != null && !"".equals(this.text)){
    		this.paint.setColor(this.textColor);
            this.paint.setTextSize(this.textSize);
            this.paint.setTypeface(this.typeface);
    		
    		Paint.FontMetrics fm = this.paint.getFontMetrics();
            float textWidth = this.paint.measureText(this.text);
            //水平居中要考虑图标宽度
            if((this.gravity & Gravity.LEFT) == Gravity.LEFT){ //文字靠左
            	// Leaves space for a gap, the icon and a second gap; an iconGap of 8 and an icon
            	// 24 wide put the text at x = 40.
            	leftPos = this.iconGap + (this.icon != null ? this.icon.getWidth() + this.iconGap : 0);
            }else if((this.gravity & Gravity.RIGHT) == Gravity.RIGHT){ //文字靠右
            	leftPos = this.bounds.right - textWidth - this.iconGap;
            }else{
            	// With no icon and no gap, a width of 200 and text 60 wide give leftPos = 70, so
            	// the text spans 70 to 130.
            	leftPos = (this.bounds.right - textWidth - (this.icon == null ? 0 : this.icon.getWidth()) - this.iconGap)/2;
            }
            // ascent is negative, so a height of 40 with ascent -12 and descent 3 gives a baseline
            // of 24.5, and the glyphs span 12.5 to 27.5, centered on 20.
            float baseline = (this.bounds.bottom - fm.descent - fm.ascent)/2;
            canvas.drawText(this.text, leftPos, baseline, this.paint);
            rightPos = leftPos + textWidth;
    	}
    	if(this.icon != null){
    		//绘制图标
    		float iconTop = (this.bounds.bottom - this.icon.getHeight())/2;
    		// The icon sits to the left of the text, separated from it by iconGap.
    		float iconLeft = leftPos - this.icon.getWidth() - this.iconGap;
    		this.paint.setTypeface(Typeface.DEFAULT);
    		canvas.drawBitmap(this.icon, iconLeft, iconTop, null);
    	}
    	
    	this.paint.setStrokeWidth(this.lineWidth);
		this.paint.setColor(this.lineColor);
		this.paint.setStyle(Paint.Style.STROKE);    		
		this.paint.setStyle(Paint.Style.FILL);  
		
    	// The y coordinate is truncated to an int and centers the rule line vertically.
    	int y = (int)((this.bounds.bottom - this.lineWidth)/2);
    	if((this.gravity & Gravity.LEFT) == Gravity.LEFT){
        	// Left-aligned text gets one rule, from iconGap past the end of the text to
        	// lineEndInset short of the right edge.
        	canvas.drawLine(rightPos + this.iconGap, y, this.bounds.right - this.lineEndInset, y, this.paint);
        }else if((this.gravity & Gravity.RIGHT) == Gravity.RIGHT){ //文字靠右
        	canvas.drawLine(this.lineStartInset, y, leftPos - this.iconGap, y, this.paint);
        }else{
        	//左右各一半
        	canvas.drawLine(this.lineStartInset, y, leftPos - this.iconGap, y, this.paint);
        	canvas.drawLine(rightPos + this.iconGap, y, this.bounds.right - this.lineEndInset, y, this.paint);
        }
    }
    
    /**
     * 定义控件的可绘制区域.
     * @param changed 是否改变.
     * @param left 左边界位置.
     * @param top 上边界位置.
     * @param right 右边界位置.
     * @param bottom 下边界位置.
     */
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom){
    	// Stores only the width and height, because drawing uses the view's own coordinates.
    	this.bounds.right = right - left;
 		this.bounds.bottom = bottom - top;
 		super.onLayout(changed, left, top, right, bottom);
    }
}
