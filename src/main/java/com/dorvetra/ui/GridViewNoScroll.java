/*
 * GridView that measures itself tall enough to lay out every row. It keeps the column count and
 * vertical spacing it is given so the getters can return them.
 */
package com.dorvetra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewNoScroll extends GridView {

	private int numColumns;
	private int verticalSpacing;

	public GridViewNoScroll(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	/**
	 * Both getters return the last value passed to the matching setter, or 0 if that setter was
	 * never called.
	 */
	@Override
	public int getNumColumns() {
		return numColumns;
	}
	@Override
	public int getVerticalSpacing() {
		return verticalSpacing;
	}
	// measure with an unbounded height so every row is laid out and the grid never scrolls
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the 30 bits a MeasureSpec leaves beside its
		// two mode bits.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		super.setNumColumns(numColumns);
	}
	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
		super.setVerticalSpacing(verticalSpacing);
	}
}
