/*
 * A ListView that remembers its most recently added header and, on a press, declines to intercept
 * touches landing on the visible part of that header, so the header's own children keep the
 * gesture. Both addHeaderView overloads feed setHeaderView, and onInterceptTouchEvent reads the
 * header's size and the list's first child to decide. Every other touch goes through normal
 * ListView interception.
 */
package com.dorvetra.ting.overclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewWithViewPager extends ListView {
	/**
	 * Only the last header added is kept; earlier headers do not get this treatment.
	 */
	private View headerView = null;
	
	private float headerWidth = 0, headerHeight = 0;
	
	
    public ListViewWithViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewWithViewPager(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void setHeaderView(View headerView)
    {
    	this.headerView = headerView;
    }
    
    @Override
    public void addHeaderView(View v) {
    	super.addHeaderView(v);
    	this.setHeaderView(v);
    }
    
    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
    	super.addHeaderView(v, data, isSelectable);
    	this.setHeaderView(v);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if(ev != null && ev.getAction() == MotionEvent.ACTION_DOWN)
    	{
    		// With no header registered the list does not intercept. A press on the visible header
    		// is left to the header's children; elsewhere the list decides as usual.
    		if(this.headerView == null) return false;
    		headerWidth = headerView.getWidth();
        	headerHeight = headerView.getHeight();
        	View firstVisibilityChildView = this.getChildAt(0);
        	if( firstVisibilityChildView != null 
        		&& firstVisibilityChildView == this.headerView
        		&& Math.abs(firstVisibilityChildView.getTop()) < headerHeight)
        	{
        		// Visible header height: with a 300-pixel header whose top is at -120, hv is 180.
        		// A press at y=150 is left to the header, and one at y=200 goes to the list.
        		float hv = headerHeight - Math.abs(firstVisibilityChildView.getTop());
        		
        		/** Determine whether the event is occured in this view range */
        		if(headerHeight != 0 && headerWidth != 0)
        		{
        			float x = ev.getX();
        			float y = ev.getY();
        			if(hv > y)
        			{
        				return false;
        			}
        		}
        	}
    	}
        return super.onInterceptTouchEvent(ev);
    }
}
