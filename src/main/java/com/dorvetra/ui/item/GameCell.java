/*
 * Base view group for the cells of a game page, built from a record that fixes its bounds,
 * rotation and events. The constructor scales the record's rect when needed, marks the cell as
 * rotating from its format rotation or its animations, and decides which listeners it will need.
 * applyLayout, attachListeners, detachListeners and recycle then run in the page's cycle, and
 * subclasses extend each of them. show, hide, click and touch report to the page through
 * dispatchActions with the cell's position and an action code.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.util.ArrayList;

import cn.lorronia.format.record.BaseRecord;
import cn.a.a.util.AnimItem;
import cn.a.a.util.CellRect;
import cn.a.a.util.PageEvent;
import com.dorvetra.anima.AnimParams;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.util.ScreenLayout;

public abstract class GameCell extends ViewGroup implements
		View.OnClickListener, View.OnTouchListener {
	protected Context context;

	protected BaseGameView page;

	protected BaseRecord item;

	protected ScreenLayout style;

	protected int position;

	/**
	 * The record index. A non-zero value makes attachListeners look up and schedule a start
	 * animation.
	 */
	private int group;

	protected boolean rotating = false;

	protected int left, top, width, height;

	protected boolean hasClickAction = false;

	protected boolean pending = false;

	/**
	 * While this is true, onInterceptTouchEvent takes every touch from the children and
	 * attachListeners installs the click and touch listeners. Click-action and floating cells turn
	 * it off.
	 */
	private boolean mIntercept = true;

	private boolean hasClickListener = false;

	private boolean hasTouchListener = false;

	protected boolean layoutSet = false;

	@SuppressLint("NewApi")
	public GameCell(Context context, BaseGameView page, BaseRecord bitem,
			ScreenLayout style) {
		super(context);
		this.context = context;
		this.page = page;
		this.item = bitem;
		this.group = bitem.getIndex();
		position = bitem.getLastColumn();
		this.style = style;
		hasClickAction = bitem.getDataRecord().isClickAction();
		CellRect rect = bitem.getFormat().getRect();
		if (style.isScaled()) {
			rect = style.scaleRect(rect);
		}
		// setRotation exists from API 11 on. The stored value is divided by 100 in integers, so
		// 9050 gives 90 degrees.
		if (Build.VERSION.SDK_INT >= 11) {
			int rotation = bitem.getFormat().getRotation();
			if (rotation != 0) {
				setRotation(rotation / 100);
				rotating = true;
			}
		}
		if (!rotating) {
			AnimItem[] anims = bitem.getSubRecords();
			if (anims != null) {
				for (AnimItem ani : anims) {
					int atarget = ani.getTargetId();
					// Target ids 4 and 5 count as rotating at once. For id 0, the child animations
					// are searched for a RotateAnimation, and the flag check after the inner loop
					// also leaves the outer loop.
					if (atarget == 4 || atarget == 5) {
						rotating = true;
						break;
					} else if (atarget == 0) {
						ArrayList<Animation> list = ani.getChildren();
						if (list != null) {
							for (Animation ata : list) {
								if (ata instanceof RotateAnimation) {
									rotating = true;
									break;
								}
							}
							if (rotating) {
								break;
							}
						}
					}
				}
			}
		}
		if (hasClickAction || bitem.getDataRecord().isFloating()) {
			setmIntercept(false);
		} else {
			PageEvent[] pageEvents = bitem.getCellRecords();
			if (pageEvents != null && pageEvents.length > 0) {
				// Event type 4 asks for a click listener and types 2 and 3 ask for a touch
				// listener; the loop stops once both are found.
				for (PageEvent pevent : pageEvents) {
					if (pevent.getEventType() == 4) {
						hasClickListener = true;
						if (hasTouchListener)
							break;
					} else if (pevent.getEventType() == 3
							|| pevent.getEventType() == 2) {
						hasTouchListener = true;
						if (hasClickListener)
							break;
					}
				}
			}
		}
		// Bounds are kept from the possibly scaled rect so that applyLayout and resetContent can
		// restore them.
		left = rect.left;
		top = rect.top;
		width = rect.width;
		height = rect.height;
	}

	public boolean matchesItem(int index, int group) {
		return item.getLastRow() == group && item.getFirstRow() == index;
	}

	public void applyLayout() {
		if (item.getDataRecord().isHidden()) {
			clearAnimation();
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}
		layout(left, top, left + width, top + height);
	}

	public void attachListeners() {
		if (group != 0) {
			AnimItem ani = page.getItemResource(position, group);
			if (ani != null) {
				// Message 16 goes to the page handler with the position and the animation, delayed
				// by the animation's start delay.
				Message mes = Message.obtain();
				mes.what = 16;
				mes.arg1 = position;
				mes.obj = ani;
				page.handler.sendMessageDelayed(mes, ani.getStartDelay());
			}
		}
		if (mIntercept) {
			if (hasClickListener) {
				setOnClickListener(this);
			}
			if (hasTouchListener) {
				setOnTouchListener(this);
			}
		}
	}

	public void detachListeners() {
		if (mIntercept) {
			if (hasClickListener) {
				setOnClickListener(null);
			}
			if (hasTouchListener) {
				setOnTouchListener(null);
			}
		}
	}

	public void onRecycle() {

	}

	/**
	 * Exceptions from detaching or from subclass cleanup are caught here and not passed to the
	 * caller.
	 */
	public void recycle() {
		try {
			detachListeners();
			onRecycle();
		} catch (Exception e) {

		}

	}

	public BaseRecord getBaseItem() {
		return item;
	}

	public int getItemGroup() {
		return item.getLastRow();
	}

	public int getItemType() {
		return item.getFirstRow();
	}

	public BaseRecord getmBaseItem() {
		return item;
	}

	public boolean show() {
		page.applyGroupState(item.getLastRow(), item.getLastColumn(), 0);
		setVisibility(View.VISIBLE);
		return page.dispatchActions(position, 0);
	}

	/**
	 * With a running animation, the listener is set before cancel, so an end callback from the
	 * cancel also hides the cell and clears the animation. The cell is hidden at once in both
	 * branches.
	 */
	public boolean hide() {
		Animation ani = getAnimation();
		if (ani != null) {
			ani.setAnimationListener(new HideAnimationListener(this));
			ani.cancel();
			setAnimation(null);
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
		}
		return page.dispatchActions(position, 1);
	}

	public boolean toggle() {
		boolean show = false;
		if (getVisibility() == View.VISIBLE) {
			hide();
			show = false;
		} else {
			show();
			show = true;
		}
		return show;
	}

	protected void onItemClicked() {

	}

	@Override
	public void onClick(View v) {
		// Every click dispatches action 4; cells with a click action run the subclass hook first.
		if (hasClickAction) {
			onItemClicked();
		}
		page.dispatchActions(position, 4);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mIntercept ? true : super.onInterceptTouchEvent(ev);
	}

	/**
	 * Children are not placed here; each one is positioned by its own layout call when it is
	 * created.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured with zero, that is unspecified, specs.
			getChildAt(i).measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Down dispatches 2 and up dispatches 3. Returning false lets the view's own click
		// handling still run; a cell that is not clickable leaves the down unconsumed and never
		// gets the up, so its up actions run on the down.
		case MotionEvent.ACTION_DOWN:
			page.dispatchActions(position, 2);
			if (isClickable())
				break;
			// falls through
		case MotionEvent.ACTION_UP:
			page.dispatchActions(position, 3);
			break;
		default:
			break;
		}
		return false;
	}

	public void setLayout(AnimParams anis) {
		// layoutSet records that an animation placed the cell at the given coordinates;
		// resetContent clears it.
		layoutSet = true;
		layout((int) anis.x, (int) anis.y, (int) anis.x + width, (int) anis.y
				+ height);
	}

	public void setmIntercept(boolean mIntercept) {
		this.mIntercept = mIntercept;
	}

	/**
	 * Lays the cell out again and loads what it shows (BaseGameView.refresh).
	 */
	public void reloadResource() {
		applyLayout();
	}

	/**
	 * Starts the cell when its page starts: start animation, auto play and listeners
	 * (BaseGameView.resetItems).
	 */
	public void reset() {
		attachListeners();
	}

	/**
	 * Stops the cell when its page is left (BaseGameView.suspendItems).
	 */
	public void stopFlip() {
		detachListeners();
	}

	/**
	 * Puts the cell back at its own place after an animation moved it.
	 */
	public void resetContent() {
		clearAnimation();
		layoutSet = false;
		layout(left, top, left + width, top + height);
	}

}
