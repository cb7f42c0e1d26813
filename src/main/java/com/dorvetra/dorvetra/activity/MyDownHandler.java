package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class MyDownHandler extends Handler{
    /**
     * Held weakly so that a queued message does not keep a finished activity alive. When the
     * reference is cleared, the message only gets the default handling.
     */
    private WeakReference activityRef;
    
    MyDownHandler(MyDownDorveTraActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    public void handleMessage(Message msg){
        MyDownDorveTraActivity activity = (MyDownDorveTraActivity)this.activityRef.get();
        if(activity == null){
            super.handleMessage(msg);
        }else{           
            switch (msg.what) {
                case 0: {
                  activity.listView.setAdapter(null);
                  activity.contentView.showLoading(null);
                  break;
                }
                case 1: {
                  // Copies items into a new list, so null or empty items give the adapter an empty
                  // list rather than null, and the adapter never receives the list object
                  // MyDownLoadTask assigned.
                  ArrayList list = new ArrayList();
                  if ((activity.items != null) && (activity.items.size() > 0)) {
                    list.addAll(activity.items);
                  }
                  activity.selectableAdapter.setItems(list);
                  activity.listView.setAdapter(activity.selectableAdapter);
                  activity.contentView.hideLoading();
                  activity.editBar.setEditMode(false);
                  break;
                }
                case 2: {
                  activity.contentView.showError((String)msg.obj);
                  break;
                }
                case 4: {
                  if (msg.obj != null) {
                    if ((msg.obj instanceof String)) {
                      // arg1 is used as the toast duration, so a sender must put a Toast length
                      // constant there.
                      Toast.makeText(activity, (String)msg.obj, msg.arg1).show();
                    }
                  }
                  break;
                }
            }
            
            super.handleMessage(msg);
            
        }
    }
    
}
