/*
 * Lays out one child per adapter item in a horizontal row, scrolled by an external
 * HorizontalScrollView. bindAdapter must run first: it stores both objects and adds every item
 * view with 3 px side and 8 px vertical padding. scrollToItem measures one item to estimate the
 * step width, then posts a ScrollRunnable to the scroll view, so the scroll runs after pending
 * layout passes.
 */
package com.dorvetra.park.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

//缩略图控件
public class PaintThumbView extends LinearLayout {
	private Adapter adapter;
	HorizontalScrollView scrollView;

	public PaintThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaintThumbView(Context context) {
		super(context);
	}

	//滚动到指定项
	public void scrollToItem(int position) {
		if (adapter != null) {
			// Position 1 serves as the representative item and is measured unconstrained (a spec
			// of 0 is UNSPECIFIED). Adding 3 px gives the step, so a measured width of 120 yields
			// 123.
			View itemView = adapter.getView(1, null, this);
			itemView.measure(0, 0);
			int w = itemView.getMeasuredWidth() + 3;
			scrollView.post(new ScrollRunnable(this, w, position));
		}
	}

	//绑定适配器
	public void bindAdapter(Adapter adapter, HorizontalScrollView horizontalScrollView) {
		this.adapter = adapter;
		this.scrollView = horizontalScrollView;
		// Each call appends views; a second bind adds another full set after the existing ones.
		for(int i = 0; i < adapter.getCount(); i++) {
			View itemView = adapter.getView(i, null, null);
			itemView.setPadding(3, 8, 3, 8);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
