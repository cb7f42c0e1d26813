/*
 * Applies WebPanel UI changes on the handler's thread, chosen by Message.what codes 1 to 8 that
 * other code, such as the navigation client, posts. It holds the panel only weakly, so messages
 * that arrive after the panel has been collected are dropped.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 用于执行UI线程更新的处理器.
 *
 */
public class UiHandler extends Handler {
	/**弱引用.*/
	private WeakReference owner;
	
	/**
	 * 构造函数.
	 * @param panel 面板.
	 */
	UiHandler(WebPanel panel){
		this.owner = new WeakReference(panel);
	}
	
	/**
	 * 分发消息.
	 * @param msg 消息.
	 */
	@Override
	public void handleMessage(Message msg) {
		WebPanel panel = (WebPanel)this.owner.get();
		if (panel == null) {
			return;
		}
		switch(msg.what){
			case 1:
				StyledButtonView tip = panel.tipView;
				tip.text = (String)msg.obj;
				tip.setBackgroundColor(msg.arg1);
				// The 1000 offset lets WebPanel.onClick recognise the tip and pass arg2 back; an
				// arg2 of 3 gives id 1003, which is reported as onProgress(3).
				tip.setId(msg.arg2 + 1000);
				tip.setVisibility(View.VISIBLE);
				break;
			case 2:
				panel.progressBar.setVisibility(View.VISIBLE);
				break;
			case 3:
				panel.progressBar.setVisibility(View.GONE);
				break;
			case 4:
				panel.showConfirm((String)msg.obj);
				break;
			case 5:
				panel.hideConfirm();
				break;
			case 6:
				panel.reload();
				break;
			case 7:
				ChildInfo info = (ChildInfo)msg.obj;
				panel.childPanel.setChildVisibility(info);
				panel.childPanel.setVisibility(View.VISIBLE);
				break;
			case 8:
				// Parsed as a long because an opaque colour such as FF336699 is out of int range;
				// the cast keeps the low 32 bits, giving 0xFF336699.
				long argb = Long.parseLong((String)msg.obj, 16);
				panel.titleBar.backgroundColor = (int)argb;
				panel.titleBar.invalidate();
				break;
		}
	}
}
