/*
 * Title bar callback for WebAct: any button other than 1 returns the activity to its web state and
 * web view, and button 1 does nothing.
 */
package com.dorvetra.park.activity;

import com.dorvetra.ui.TitleBarListener;

class WebDialogCallback implements TitleBarListener {
   final WebAct activity;

   WebDialogCallback(WebAct act) {
      this.activity = act;
   }

   @Override
   public void onProgress(int button) {
      if (button != 1) {
         this.activity.state = this.activity.webState;
         this.activity.setContentView(this.activity.webView);
      }

   }
}
