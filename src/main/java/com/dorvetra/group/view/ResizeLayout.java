/*
 * A LinearLayout whose measure and layout steps only call the superclass; it can also report the
 * display height in pixels.
 */
package com.dorvetra.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout
{
	public ResizeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if(getChildAt(0) == null) return;
		int sizeChange = Math.abs(h - oldh);
		int dispHeight = getDisplayHeight();
		if(sizeChange < dispHeight / 4)
		{
		}
	}

	/**
	 * Reads heightPixels from the resources' display metrics and returns 800 if that lookup
	 * throws.
	 */
	public int getDisplayHeight()
	{
		int result = 800;
		try
		{
			result = getContext().getResources().getDisplayMetrics().heightPixels;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
