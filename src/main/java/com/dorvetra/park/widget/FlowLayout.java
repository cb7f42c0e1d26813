/*
 * Places children in rows of at most maxPerRow that fit the width, then spreads each row over its
 * spare space. onMeasure measures every child at natural size. onLayout builds a FlowItem
 * rectangle per child, stretches each finished row and the last row, and applies the rectangles
 * with density-based padding. If the total height differs, it then resizes the host's tabRow.
 */
package com.dorvetra.park.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

class FlowLayout extends ViewGroup {

	public static int verticalGap = 5;
	public static int horizontalGap = 5;
	public static int maxPerRow = 4;

	private CategoryTabView host;
	private ArrayList items;
	
	public FlowLayout(Context context,CategoryTabView parent) {
		super(context);
		host = parent;
		items = new ArrayList();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		items.clear();
		int count = getChildCount();
		int width, height, gap = horizontalGap;
		int pl, pt, pb, pr;
		int j, n, pin, rowCount = 0,rowWidth = 0;
		int rowTop = 0,rowIndex = -1;
		for (int i = 0; i < count; i++) {
			rowIndex++;
			View view = getChildAt(i);
			width = view.getMeasuredWidth();
			height = view.getMeasuredHeight();
			
			// row is full: spread the finished row over the free width and start a new one
			if (rowIndex >= maxPerRow || ( rowWidth + width + gap > r - l - horizontalGap / 2 && rowIndex > 0)){
				// n is the spare width per item side. For example, width 720, gap 5, row width 502
				// and 3 items give (720-2-502)/3/2 = 36, so each item grows 72 px.
				n = (r - l  - horizontalGap/2 -rowWidth) / rowIndex / 2;
				pin = items.size();
				// items still holds only finished rows, so its last rowIndex entries are exactly
				// the row being closed.
				for (j = 1; j <= rowIndex; j++) {
					
					if (pin - j >= 0)
						((FlowItem) items.get(pin - j)).stretch( n);
				}
				rowWidth = 0;
				rowIndex = 0;
				// The new row's first item takes half a gap, as the very first child does.
				rowWidth+= width + horizontalGap/2;
				rowCount++;
				
			} else {
				rowWidth += width + (i==0?horizontalGap/2:horizontalGap);
			}
			// The row bottom uses the current child's height. For example, the second row
			// (rowCount 1) with height 80 and gap 5 gives 85 + 2 + 80 = 167.
			rowTop = rowCount * (verticalGap + height) + verticalGap / 2 + height;
			FlowItem item = new FlowItem(this, rowIndex);
			item.left = rowWidth - width;
			item.top = rowTop - height;
			item.right = rowWidth ;
			item.bottom = rowTop;
			items.add(item);
			// the last row is spread depending on how many items it holds
			if(i == count-1){
				// rowIndex becomes the last row's item count, and each count picks a share of the
				// width to spread over.
				rowIndex++;
				if (rowIndex == 1 ){
					n = (r - l  - horizontalGap/2)/4 -rowWidth;
					if(n>0){
						n = n/2;
						item.stretch(n);
					}
				}else if (rowIndex == 2){
					// Two items aim for half the width and fall back to two thirds, then the full
					// width, when the row is already wider.
					n = ((r - l  - horizontalGap/2)/2 -rowWidth) / 4;
					if(n<0)
						n = ((r - l  - horizontalGap/2)*2/3 -rowWidth) / 4;
					if(n<0)
						n = ((r - l  - horizontalGap/2) -rowWidth) / 4;
					pin = items.size();
					for (j = 1; j <= rowIndex; j++) {
						if (pin - j >= 0)
							((FlowItem) items.get(pin - j)).stretch( n);
					}
				}else if (rowIndex == 3){
					n = ((r - l  - horizontalGap/2)*3/4 -rowWidth) / 6;
					if(n<0){
						n = ((r - l  - horizontalGap/2) -rowWidth) / 6;
					}
					pin = items.size();
					for (j = 1; j <= rowIndex; j++) {
						if (pin - j >= 0)
							((FlowItem) items.get(pin - j)).stretch( n);
					}
				}else if (rowIndex == 4){
					n = ((r - l  - horizontalGap/2) -rowWidth) / 8;
					pin = items.size();
					for (j = 1; j <= rowIndex; j++) {
						if (pin - j >= 0)
							((FlowItem) items.get(pin - j)).stretch( n);
					}
				}
			}
		}
		// Every child gets half of 30 density units on each side, plus its stretch amount on the
		// left and right.
		pl = pt = pb = pr =(int)(30 * host.density) / 2;
		for (int i = 0; i < count; i++) {
			FlowItem item = (FlowItem)items.get(i);
			View v = this.getChildAt(i);
			v.layout(item.left, item.top,item.right,item.bottom);
			v.setPadding(pl + item.extraPadding, pt, pr + item.extraPadding, pb);
		}
		height = 0;
		if (items.size() > 0)
			height = ((FlowItem)items.get(items.size()-1)).bottom + verticalGap/2;
		else
			height = verticalGap;
		// A new height on tabRow's layout params requests another layout pass, which brings the
		// bounds in line with the rows.
		if (height != b -t){
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			lp.topMargin = (int)(70 * host.density);
			this.host.tabRow.setLayoutParams(lp);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = this.getChildAt(i);
			// measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural size.
			v.measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
