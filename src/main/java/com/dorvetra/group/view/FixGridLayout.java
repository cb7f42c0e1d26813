/*
 * A ViewGroup that flows its children left to right into wrapped lines, each child at its natural
 * size. onMeasure measures the children with no constraint. onLayout then makes two passes. The
 * first splits the children into lines and records each line's width and height and the total
 * height. The second places each line, using gravity for the vertical position of the whole block
 * and horizontalGravity for each line's horizontal alignment. The public spacing and gravity
 * fields are read at layout time, so a change shows on the next layout; columnCount is not read
 * here.
 */
package com.dorvetra.group.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FixGridLayout extends ViewGroup
{
	/**
	 * Gap in pixels before each child and after the last child on a line.
	 */
	public int horizontalSpacing = 5;

	/**
	 * Added to each child's height to form a line's height, and once more above the first line.
	 */
	public int verticalSpacing = 5;

	public int horizontalGravity = Gravity.CENTER;

	public int gravity = Gravity.CENTER;

	public int columnCount = 0;

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FixGridLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FixGridLayout(Context context)
	{
		super(context);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Content box: width decides wrapping, and height decides the vertical offset and the
		// early stop below.
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int height = b - t - getPaddingTop() - getPaddingBottom();

		ArrayList lineWidthList = new ArrayList();
		ArrayList lineHeightList = new ArrayList();
		ArrayList childWidthList = new ArrayList();
		ArrayList childHeightList = new ArrayList();

		int childCount = getChildCount();
		int lineMaxHeight = 0;
		int lineWidth = 0;
		int usedWidth = 0;
		int maxWidth = 0;

		for(int i = 0;i < childCount;i++)
		{
			View child = this.getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			childHeightList.add(childHeight);
			childWidthList.add(childWidth);

			// A line's height is its tallest child plus verticalSpacing. When that grows and the
			// lines so far, plus this one, plus one spacing no longer fit the height, measuring
			// stops and later children are left out of the line tables.
			if(lineMaxHeight < childHeight + verticalSpacing)
			{
				lineMaxHeight = childHeight + verticalSpacing;
				if(usedWidth + lineMaxHeight + verticalSpacing > height)
				{
					usedWidth += verticalSpacing;
					break;
				}
			}

			// A line wraps only when it already holds a child, so a child wider than the layout
			// still gets a line of its own. With width 100, spacing 5 and three 40 px children:
			// the first makes 45; the second tests 45+40+10=95, fits and makes 90; the third tests
			// 90+40+10=140 and wraps, so line one is stored as 95 and line two starts at 45.
			if(lineWidth > 0 && lineWidth + childWidth + 2 * horizontalSpacing > width)
			{
				lineHeightList.add(lineMaxHeight);
				lineWidthList.add(lineWidth + horizontalSpacing);
				if(lineWidth + horizontalSpacing > maxWidth)
				{
					maxWidth = lineWidth + horizontalSpacing;
				}
				// usedWidth holds the summed height of the finished lines, not a width; the
				// vertical gravity offsets below use it.
				usedWidth += lineMaxHeight;
				lineMaxHeight = childHeight + verticalSpacing;
				lineWidth = horizontalSpacing + childWidth;
			}
			else
			{
				lineWidth += horizontalSpacing + childWidth;
			}
		}

		// Records the last open line. With no children nothing is recorded, and the method returns
		// without placing anything.
		if(lineWidth > 0)
		{
			lineWidthList.add(lineWidth + horizontalSpacing);
			lineHeightList.add(lineMaxHeight);
		}

		if(lineWidthList.size() == 0) return;

		int line = 0;
		int startY = 0;
		int startX = 0;
		int lineStartX = 0;

		// CENTER_VERTICAL's bit is also set in TOP and BOTTOM, so it must be tested last; with the
		// default CENTER only that branch matches and the block is centred.
		if((gravity & Gravity.TOP) == Gravity.TOP)
		{
			startY = 0;
		}
		else if((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)
		{
			startY = height - usedWidth;
		}
		else if((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL)
		{
			startY = (height - usedWidth) / 2;
		}

		// the horizontal offset is computed but not applied; each line is aligned by horizontalGravity
		int offsetX = 0;
		if((gravity & Gravity.LEFT) == Gravity.LEFT)
		{
			offsetX = 0;
		}
		else if((gravity & Gravity.RIGHT) == Gravity.RIGHT)
		{
			offsetX = width - maxWidth;
		}
		else if((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL)
		{
			offsetX = (width - maxWidth) / 2;
		}

		startY += verticalSpacing;
		for(int i = 0;i < childCount;i++)
		{
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// startX is 0 only at the start of a line. There the line's horizontal offset is
			// applied and startY moves down by the previous line's height; for line one of the
			// example, CENTER gives (100-95)/2 = 2.
			if(startX == 0)
			{
				if((horizontalGravity & Gravity.LEFT) == Gravity.LEFT)
				{
					startX += 0;
				}
				else if((horizontalGravity & Gravity.RIGHT) == Gravity.RIGHT)
				{
					startX += width
							- (Integer)lineWidthList.get(line);
				}
				else if((horizontalGravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL)
				{
					startX += (width - (Integer)lineWidthList
							.get(line)) / 2;
				}
				else
				{
					startX += 0;
				}
				if(line > 0)
				{
					startY += (Integer)lineHeightList
							.get(line - 1);
				}
				lineStartX = startX;
			}

			int childStartX = startX + horizontalSpacing;
			// The first child on a line is always placed. A later child that would pass the right
			// edge moves to the next line, and i-- retries it there. In the example the third
			// child would start at 97 and end past 100, so it wraps and lands at (100-50)/2+5 =
			// 30.
			if(startX != lineStartX && childStartX + childWidth + horizontalSpacing > width)
			{
				// Stops once the lines recorded by the first pass run out; children past that
				// point are not laid out in this pass.
				if(++line >= lineWidthList.size()) break;
				startX = 0;
				i--;
				continue;
			}
			else
			{
				startX = childStartX + childWidth;
				child.layout(childStartX, startY, startX, startY + childHeight);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int childCount = this.getChildCount();
		for(int i = 0;i < childCount;i++)
		{
			View child = this.getChildAt(i);
			// Each child is measured with UNSPECIFIED specs so it reports its natural size, which
			// onLayout uses as is; the group's own size comes from super.onMeasure.
			child.measure(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
