/*
 * GridView that lets a held item be dragged to a new slot. On every press, dispatchTouchEvent
 * records the pressed item, a bitmap of it and the finger offsets, then schedules
 * longPressRunnable; the callback is cancelled when the finger lifts or leaves the item. Once
 * dragging is set and a floating image exists, onTouchEvent takes over. It moves the translucent
 * window with the finger and swaps slots through updateDragPosition, which reports each move to
 * the DragOrderListener. On release, finishDrag notifies the listener, shows the hidden item again
 * and removes the window.
 */
package com.dorvetra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public class DragOrderGridView extends GridView {

	private WindowManager windowManager;// windows窗口控制类  
    private WindowManager.LayoutParams dragLayoutParams;// 用于拖动时创建一个窗口，所以需要用到WindowManager.LayoutParams设置拖动效果 
      
    private DragOrderListener onChangeListener;
    
	private int dragPosition;// 开始拖动的item位置
	private int offsetX;// AbsView的内间距。由于拖动的item是通过getChildAt获得，所以getX(),getY()
						// 都是在item中以左上角为原点的坐标，所以为了确定
						// 点按时的位置（这是由于拖动napView的窗口中心点和点按位置有偏移的）需要得到点按位置的内偏移
	private int offsetY;

	/**
	 * Finger screen position minus its grid position, which is the grid's on-screen origin; for
	 * example, rawY 460 with y 260 gives rawOffsetY 200.
	 */
	private int rawOffsetX;
	private int rawOffsetY;
	
	private int statusBarHeight;// 点按位置之上的状态栏高度
	
	private long dragResponseMs = 800;// 多长时间后可以拖动
	private ImageView dragImage;
	/**
	 * Copy of the pressed item's drawing, retaken on each press that hits an item.
	 */
	Bitmap dragBitmap;

	/**
	 * Only when true, and only while dragImage exists, does onTouchEvent handle the gesture
	 * itself; it is reset at the end of each drag.
	 */
	boolean dragging = false;
	boolean allowDrag = false;

	int downX;
	int downY;
	int moveX;
	int moveY;

	/**
	 * Recomputed on each press; a grid height of 800 gives 200 and 600.
	 */
	int topEdge;
	int bottomEdge;

	View dragView = null;
	Handler handler = new Handler();
	
	/**
	 * Posted after dragResponseMs on each press and removed on lift, cancel or leaving the item,
	 * so it runs only for a held press that stays on one item.
	 */
	private Runnable longPressRunnable = new LongPressRunnable(this);
	Runnable updateRunnable = new AutoScrollRunnable(this);
	
	
	// 用来控制拖动震动
	Vibrator vibrator;

	public DragOrderGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragOrderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		
		// Computed once per view; the context must be an Activity (see the cast in
		// getStatusBarHeight).
		statusBarHeight = getStatusBarHeight(context);
	}
	
	/**
	 * 在onCreat中得到的状态栏高度为0,然后手动算出
	 */
	private static int getStatusBarHeight(Context context)  
    {    
        // The cast below throws ClassCastException unless the context is an Activity.
        int statusBarHeight = 0;    
        Rect frame = new Rect();    
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);    
        statusBarHeight = frame.top;    
        if (0 == statusBarHeight)    
        {    
            try    
            {    
                // Fallback that reads the status_bar_height id from the platform's internal dimen
                // class by reflection and resolves it to pixels; any failure is printed and 0 is
                // returned.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");    
                Object dimens = dimenClass.newInstance();    
                int height = Integer.parseInt(dimenClass.getField("status_bar_height").get(    
                        dimens).toString());    
                statusBarHeight = context.getResources().getDimensionPixelSize(height);    
            }    
            catch (Exception e)    
            {    
                e.printStackTrace();    
            }    
        }    
        return statusBarHeight;    
    }   

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.postDelayed(longPressRunnable, dragResponseMs);
			
			
			downX = (int) ev.getX();// 把GridView看做一个从屏幕外开始的组建，getX()，getY()得到点按位置在此组建中的坐标
			downY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);// 根据xy坐标获得此坐标所在的item的位置
			// A press between items returns here, so dragView, the offsets and dragBitmap keep the
			// values from the previous press.
			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}
			// getChildAt indexes visible children, so the adapter position is shifted: position 7
			// with first visible 4 is child 3.
			dragView = getChildAt(dragPosition - getFirstVisiblePosition());// 获得此位置的item

			// Grab point inside the item: pressing at (130, 260) on an item whose top-left is
			// (100, 200) gives offsetX 30 and offsetY 60.
			offsetY = downY - dragView.getTop();
			offsetX = downX - dragView.getLeft();
			
			// raw:和thiers类似，但是点是相对于屏幕来得到的
			rawOffsetY = (int) (ev.getRawY() - (int)downY);
			rawOffsetX = (int) (ev.getRawX() - (int)downX);
			
			// 得到按下的位置后，计算出自动拖动的范围是GridView纵向的1/4-3/4以内
			topEdge = getHeight() / 4;
			bottomEdge = getHeight() * 3 / 4;

			dragView.setDrawingCacheEnabled(true);  
			// The cache is copied before destroyDrawingCache frees it.
			dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());  
			dragView.destroyDrawingCache(); 
			
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Stops a pending long press and any queued scroll step once the finger lifts.
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(updateRunnable);
			
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// Before the first press on an item, dragView is null, so isInsideView returns false
			// and the long press is cancelled.
			if (!isInsideView(dragView, x, y)) {
				// 点击的地方已经离开了item,所以去除长按的工作
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		}
		// super runs in every case, so scrolling and clicks keep working while a drag is only
		// pending.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging || dragImage == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			moveDragView(moveX, moveY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishDrag();
			dragging = false;
			break;
		}
		// Consumes every event during a drag so the grid does not scroll or click underneath.
		return true;

	}
	
	/**
	 * Example: dragging from position 2 onto 5 calls onItemMoved(2, 5), hides child 5, shows child
	 * 2 and sets dragPosition to 5.
	 */
	final void updateDragPosition(int x, int y) {
		int newPosition = pointToPosition(x, y);
		// 如果没动，或者拖到了边缘，不算，下次继续
		if (newPosition != dragPosition
				&& newPosition != AdapterView.INVALID_POSITION) {

			if (onChangeListener != null) {
				onChangeListener.onItemMoved(dragPosition, newPosition);
			}
			// newPosition comes from pointToPosition and so is on screen; the old slot may be off
			// screen, hence the null check below.
			View itemView = getChildAt(newPosition
					- getFirstVisiblePosition());
			itemView.setVisibility(View.INVISIBLE);
			
			View dragItemView = getChildAt(dragPosition
					- getFirstVisiblePosition());

			if (dragItemView != null)
				dragItemView.setVisibility(View.VISIBLE);
			
			dragPosition = newPosition;
		}
	}
	
	/**
	 * Window position is the grid position, minus the grab offset, plus the grid origin, with the
	 * status bar subtracted on y. For example, x 150, offsetX 30 and rawOffsetX 0 give 120; y 300,
	 * offsetY 60, rawOffsetY 200 and a status bar of 50 give 390.
	 */
	private void moveDragView(int x, int y) {
		dragLayoutParams.x = x - offsetX + rawOffsetX;
		dragLayoutParams.y = y - offsetY + rawOffsetY - statusBarHeight;
		windowManager.updateViewLayout(dragImage, dragLayoutParams);
		
		updateDragPosition(x, y);
		handler.post(updateRunnable);
	}


	/**
	 * Must run before the first moveDragView, which updates the dragLayoutParams and dragImage
	 * created here.
	 */
	void showDragImage(Bitmap bitmap, int x, int y) {
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;// 创建效果为半透明

		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

		dragLayoutParams.x = x - offsetX + rawOffsetX;
		dragLayoutParams.y = y - offsetY + rawOffsetY - statusBarHeight;
		
		dragLayoutParams.alpha = 0.55f;

		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Not touchable, so touches fall through to the grid below and keep driving onTouchEvent.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImage = new ImageView(getContext());
		dragImage.setImageBitmap(bitmap);

		windowManager.addView(dragImage, dragLayoutParams);
	}

	/**
	 * Does nothing when no image is shown; clearing the field makes a repeat call a no-op.
	 */
	private void removeDragImage() {
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}
	/**
	 * Bounds are inclusive and in grid coordinates, the same space as the event's getX and getY.
	 */
	private boolean isInsideView(View view, int x, int y) {
		if(view == null)
			return false;
		int left = view.getLeft();
		int top = view.getTop();
		boolean inside = x >= left && x <= left + view.getWidth() && y >= top
				&& y <= top + view.getHeight();
		return inside;
	}

	/**
	 * A listener must be set, since it is called unconditionally. The method shows the slot that
	 * updateDragPosition last hid, then removes the window.
	 */
	private void finishDrag() {
		onChangeListener.onDragFinished();
		View childView = getChildAt(dragPosition-getFirstVisiblePosition());
		if (childView != null)
			childView.setVisibility(View.VISIBLE);
		
		removeDragImage();
	}

	public void setAlowDrag(boolean allowDrag) {
		this.allowDrag = allowDrag;
	}
	/**
	 * Takes effect from the next press, when the long-press callback is scheduled.
	 */
	public void setDragResponseMS(long dragResponseMs) {
		this.dragResponseMs = dragResponseMs;
	}

	public void setOnChangeListener(DragOrderListener l) {
		onChangeListener = l;
	}

	

}
