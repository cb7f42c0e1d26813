/*
 * Callbacks for the close dialog: quit the app, or hide it.
 */
package com.dorvetra.park.ui;

public interface CloseActionListener {
	
	/**关闭程序*/
	 void onQuit();
	/**最小化到后台*/
	 void onHide();
}
