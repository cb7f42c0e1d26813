/*
 * A Gallery that spots when a registered item is dragged off its top or bottom and hands it to a
 * DropListener, then stops handling that gesture. The item must be set through onPasterTouch
 * before the finger leaves, and release clears it.
 */
package com.dorvetra.ui.overclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PinGallery extends Gallery implements TouchListener{

	private boolean draggedOut = false;
	private DropListener dragOutListener;
	private Object dragItem = null;
	private int downX, downY;
	
	public PinGallery(Context context) {
		super(context);
		
	}
	
	public PinGallery(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
	}
	
	@Override
	public void onPasterTouch(Object obj, int x, int y) {

		dragItem = obj;	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 

		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN: 
			draggedOut = false;
			// Raw screen coordinates, given to the listener as the drag's start point.
			downX = (int)event.getRawX();
			downY = (int)event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if(!draggedOut){
				if(dragItem != null) {
					if((event.getY() < 0) || (event.getY() > getHeight())){
						//离开滚动区域
						draggedOut = true;
						if(dragOutListener != null)
							dragOutListener.onItemChanged(dragItem, downX, downY, (int)event.getRawX(), (int)event.getRawY()); 
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			dragItem = null;
		}
		
		if(!draggedOut && super.onTouchEvent(event))
			return true;
		else
			return false;
	} 

	public void setDragOutListener(DropListener listener) {
		dragOutListener = listener;
	}
}
