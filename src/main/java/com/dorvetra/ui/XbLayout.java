package com.dorvetra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class XbLayout extends ViewGroup {
	
	public boolean fixedMeasure = false;
	public boolean suppressLayout = false;
	
	public XbLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public XbLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public XbLayout(Context context) {
		super(context);
	}

	/**
	 * This class does not position its children, so child placement does not happen here.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With fixedMeasure (or suppressLayout, as LoginDialog sets) the view reports its current
		// bounds and ignores the parent's specs, so measuring never changes its size.
		if (fixedMeasure || suppressLayout) {
			setMeasuredDimension(this.getRight() - this.getLeft(), this.getBottom() - this.getTop());
		}else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
