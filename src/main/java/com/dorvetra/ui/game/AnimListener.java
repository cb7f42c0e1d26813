/*
 * Follows one cell's animation for its BaseGameView. On start the cell is moved to the end of
 * activeViews and command 8 is sent with the item's group id. On end, flag bit 1 resets the cell's
 * content and bit 2 makes it visible. The AnimParams saved before the start then become its
 * layout, and command 9 is sent with the group id.
 */
package com.dorvetra.ui.game;

import android.view.View;
import android.view.animation.Animation;

import com.dorvetra.anima.AnimParams;
import com.dorvetra.ui.item.GameCell;

import cn.a.a.util.AnimItem;

class AnimListener implements Animation.AnimationListener {
	final AnimHandler handler;
	private final BaseGameView view;
	private final GameCell itemView;
	private final int position;
	private final AnimItem item;
	private final AnimParams animParams;
	
	AnimListener(AnimHandler handler,BaseGameView view,GameCell itemView,int position,AnimItem item,AnimParams animParams) {
		this.handler = handler;
		this.view = view;
		this.itemView = itemView;
		this.position = position;
		this.item = item;
		this.animParams = animParams;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		if ((item.getFlags() & 1) == 1) {
			itemView.resetContent();
		}
		if ((item.getFlags() & 2) == 2) {
			itemView.setVisibility(View.VISIBLE);
		}
		if (animParams != null && !view.destroyed) {
			itemView.clearAnimation();
			view.activeViews.remove(itemView);
			itemView.setLayout(animParams);
		}
		// Detaches itself so a later run of the same Animation object does not call back into this
		// listener.
		arg0.setAnimationListener(null);
		view.sendCommand(position,9,item.getGroupId(),0);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (view.activeViews != null) {
			view.activeViews.remove(itemView);
			view.activeViews.add(itemView);
		}
		view.sendCommand(position,8,item.getGroupId(),0);
	}
}
