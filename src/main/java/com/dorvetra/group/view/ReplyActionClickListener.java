/*
 * Sends a tap on the reply screen's action button to the layout's callback as showTopicPopup,
 * falling back to a short error toast when no callback is set.
 */
package com.dorvetra.group.view;

import android.view.View;
import android.widget.Toast;

class ReplyActionClickListener implements View.OnClickListener {
               final ReplyRelativeLayout layout;
                
                ReplyActionClickListener(ReplyRelativeLayout outer) {
                    this.layout = outer;
                }
                
                @Override
                public void onClick(View v) {
                    // Checked on every tap, so a callback assigned later is still used.
                    if (layout.callback != null) {
                        layout.callback.showTopicPopup();
                    } else {
                        Toast.makeText(layout.getContext(), "未知错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
