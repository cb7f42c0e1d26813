/*
 * Draws text one character at a time, wrapping when the next character would pass contentWidth and
 * breaking at newline characters. getTextHeight repeats the same wrap rule to count lines, so both
 * must change together. contentWidth is only built up by setWidth and setPadding.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorvetra.util.AppManager;

public class XbTextView extends View {

	/**
	 * 构造器
	 * @param context
	 */
	public XbTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XbTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public String text;
	public int textColor=0xffaaaaaa;
	public float textSize=40*AppManager.getWidthScale(null);
	public Typeface typeface=Typeface.DEFAULT;

	private Paint paint=new Paint();

	private int paddingLeft,paddingTop,paddingRight,paddingBottom;
	/**
	 * Starts at 0. setWidth adds to it, and setPadding subtracts the current horizontal padding,
	 * so call setWidth before setPadding; each extra call of either shifts it again.
	 */
	private float contentWidth;

	/**
	 * Counts lines with the same rule as onDraw, starting at 1: with contentWidth 100 and 30-pixel
	 * characters, "abcd" wraps at the fourth character (100-90<30), giving 2 lines, or 80 plus
	 * padding at textSize 40.
	 */
	public int getTextHeight(){
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		if (text!=null){
			char[] s=text.toCharArray();
			float x=0,c=1;
			for (int i=0;i<s.length;++i){
				float d=paint.measureText(s, i, 1);
				if (s[i]=='\n' ){
					c+=1;
					x=0;
				}else {
					if (contentWidth-x<d){
						c+=1;
						x=0;
					}
					x+=d;
				}
			}
			return (int) (c*textSize+paddingBottom+paddingTop);
		}else {
			return paddingTop+paddingBottom;
		}
	}

	public float getTextWidth(){
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		// Measures the whole string on one line, ignoring wrapping and newlines.
		return paint.measureText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		if (text!=null){
			char[] s=text.toCharArray();
			float x=0;
			int line=0;
			// Ascent is negative, so subtracting it puts the top of the first line at paddingTop;
			// later lines are spaced by textSize.
			float c=paint.getFontMetrics().ascent;
			for (int i=0;i<s.length;++i){
				float d=paint.measureText(s, i, 1);
				if (s[i]=='\n' ){
					line++;
					x=0;
				}else {
					if (contentWidth-x<d){
						line++;
						x=0;
					}
					canvas.drawText(s, i,1, paddingLeft+x, line*textSize+paddingTop-c, paint);
					x+=d;
				}
			}
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft=left;
		paddingRight=right;
		paddingTop=top;
		paddingBottom=bottom;
		contentWidth=contentWidth-paddingLeft-paddingRight;
	}

	public void setWidth(int width){
		contentWidth+=width;
	}
	
}
