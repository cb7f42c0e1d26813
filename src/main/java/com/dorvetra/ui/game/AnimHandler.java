/*
 * Runs queued cell actions on the view's thread. msg.arg1 is the view id of a GameCell and
 * msg.what picks the action. Code 16 starts the AnimItem in msg.obj with an AnimListener attached,
 * 17 flips or resets a CheckableCell by arg2, and 18 passes arg2 on to sendCommand as command 12.
 */
package com.dorvetra.ui.game;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvetra.anima.AnimParams;
import com.dorvetra.ui.item.CheckableCell;
import com.dorvetra.ui.item.GameCell;

import cn.a.a.util.AnimItem;

import java.lang.ref.WeakReference;

class AnimHandler extends Handler {

	/**
	 * Held weakly so queued messages don't keep the view alive; they are dropped once it is
	 * collected or destroyed.
	 */
	private WeakReference viewRef;

	AnimHandler(BaseGameView gameview) {super();viewRef = new WeakReference(gameview);}

	@Override
	public void handleMessage(Message msg) {
		BaseGameView view = (BaseGameView) viewRef.get();
		if (view == null ||view.destroyed) return;
		int index = msg.arg1;
		GameCell child = (GameCell) view.findViewById(index);
		switch (msg.what) {
		case 16:
			AnimItem itemanim = (AnimItem) msg.obj;
			AnimParams oldParams = itemanim.getEffect();
			if (child == null) break;
			if (child.getVisibility() == View.GONE) child.setVisibility(View.INVISIBLE);
			itemanim.getAnimation().setAnimationListener(new AnimListener(this,view,child,index,itemanim,oldParams));
			view.updateCell(child.getBaseItem().getLastRow(), child.getBaseItem().getLastColumn(), 1);
			child.startAnimation(itemanim.getAnimation());
			if (child.getVisibility() != View.VISIBLE) child.setVisibility(View.VISIBLE);
			break;
		case 17:
			if (child instanceof CheckableCell) {
				if (msg.arg2 == 1) ((CheckableCell) child).startFlip(true);
				else ((CheckableCell) child).resetFlip(true);
			}
			break;
		case 18:
			view.sendCommand(index, 12, 0, msg.arg2);
			break;
		}
	}

}
