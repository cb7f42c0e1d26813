/*
 * A vertical scroll strip that stops scrolling once a drag leaves its left or right edge. Each
 * release point goes to the DragReleaseListener in screen coordinates.
 */
package com.dorvetra.ui.overclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dorvetra.ui.item.DragReleaseListener;

public class PasterScrollView extends ScrollView {
	private boolean dragOut = false;
	private DragReleaseListener dragListener;
	
	public PasterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
	}

	public PasterScrollView(Context context, DragReleaseListener listener) {
		super(context);
		setVerticalScrollBarEnabled(false);
		dragListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch(e.getAction()){
		case MotionEvent.ACTION_MOVE:
			// Leaving the view's horizontal span ends scrolling for this gesture.
			if(!dragOut)
				if((e.getX() < 0) || (e.getX() > getWidth()))
					dragOut = true;
			break;
		case MotionEvent.ACTION_UP:
			// Called on every release; dragOut stays set afterwards until setDragOutList clears
			// it.
			dragListener.placeAt((int)e.getRawX(), (int)e.getRawY(), true);
		}
		
		// Once dragOut is set, ScrollView no longer receives the events, so the content stops
		// moving.
		if(!dragOut && super.onTouchEvent(e))
			return true;
		else
			return false;
	}
	
	public void setDragOutList(boolean b){
		dragOut = b;
	}
}
