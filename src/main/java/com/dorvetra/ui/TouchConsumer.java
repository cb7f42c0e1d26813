/*
 * Returns true from every onTouch, so the view it is attached to takes all touches and nothing
 * beneath receives them.
 */
package com.dorvetra.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 *  空的Touch事件处理器, 用于屏蔽其他点击操作.
 *
 */
class TouchConsumer implements OnTouchListener {
	final XbShareView shareView;
	
	TouchConsumer(XbShareView shareView){
		this.shareView = shareView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event){
		return true;
	}
}
