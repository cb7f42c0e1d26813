/*
 * Runs on its own thread while the title bar's animating flag is set. Every 100 ms it posts a
 * redraw limited to the right icon's bounds, and each such draw advances the icon's rotation in
 * TitleBarContent.onDraw. The loop ends once the flag is cleared.
 */
package com.dorvetra.ui;

class RedrawTask implements Runnable {
		final TitleBarContent titleContent;
		RedrawTask(TitleBarContent titleContent){
			this.titleContent = titleContent;
		}
		 @Override
		 public synchronized void run() {
			 while (titleContent.titleBar.isAnimating())
			 {
				 
				 titleContent.postInvalidate(
						 titleContent.titleBar.iconBounds.left,
						 titleContent.titleBar.iconBounds.top,
						 titleContent.titleBar.iconBounds.right,
						 titleContent.titleBar.iconBounds.bottom
						 );
				 try {
					wait(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			 }
		}
	}
