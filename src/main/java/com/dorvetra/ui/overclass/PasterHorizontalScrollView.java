/*
 * A horizontal scroll strip that stops scrolling once a drag leaves its top or bottom. Each
 * release is reported to a DragReleaseListener in screen coordinates.
 */
package com.dorvetra.ui.overclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.dorvetra.ui.item.DragReleaseListener;

public class PasterHorizontalScrollView extends HorizontalScrollView {
	private boolean dragOut = false;
	private DragReleaseListener dragListener;
	
	public PasterHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public PasterHorizontalScrollView(Context context, DragReleaseListener listener) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		dragListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch(e.getAction()){
		case MotionEvent.ACTION_MOVE:
			// Once the finger leaves the view's vertical span, scrolling stops for the rest of the
			// gesture.
			if(!dragOut)
				if((e.getY() < 0) || (e.getY() > getHeight()))
					dragOut = true;
			break;
		case MotionEvent.ACTION_UP:
			// Runs on every release, whether or not the gesture left the strip. dragOut is not
			// reset here and stays set until setDragOutList clears it.
			dragListener.placeAt((int)e.getRawX(), (int)e.getRawY(), true);
		}
		
		// While dragOut is set, HorizontalScrollView never sees the event and false is returned.
		if(!dragOut && super.onTouchEvent(e))
			return true;
		else
			return false;
	}
	
	public void setDragOutList(boolean b){
		dragOut = b;
	}
}
