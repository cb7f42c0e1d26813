/*
 * Routes clicks in WebAct by view id. Id 2 starts LoginAct and then puts the web view back, id 3
 * only puts the web view back, and any other id does nothing.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.view.View;

class WebTabClickListener implements View.OnClickListener {
   final WebAct activity;

   WebTabClickListener(WebAct act) {
      this.activity = act;
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id != 2) {
         if (id == 3) {
            this.activity.state = this.activity.webState;
            this.activity.setContentView(this.activity.webView);
         }
      } else {
         Intent intent = new Intent(this.activity, LoginAct.class);
         this.activity.startActivity(intent);
         this.activity.state = this.activity.webState;
         this.activity.setContentView(this.activity.webView);
      }

   }
}
