package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class MyDownHandler extends Handler{
    private WeakReference activityRef;
    
    MyDownHandler(MyDownDorveTraActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    public void handleMessage(Message msg){
        MyDownDorveTraActivity localActivity = (MyDownDorveTraActivity)this.activityRef.get();
        if(localActivity == null){
            super.handleMessage(msg);
        }else{           
            switch (msg.what) {
                case 0: {
                  localActivity.listView.setAdapter(null);
                  localActivity.contentView.showLoading(null);
                  break;
                }
                case 1: {
                  ArrayList localArrayList = new ArrayList();
                  if ((localActivity.items != null) && (localActivity.items.size() > 0)) {
                    localArrayList.addAll(localActivity.items);
                  }
                  localActivity.selectableAdapter.setItems(localArrayList);
                  localActivity.listView.setAdapter(localActivity.selectableAdapter);
                  localActivity.contentView.hideLoading();
                  localActivity.editBar.setEditMode(false);
                  break;
                }
                case 2: {
                  localActivity.contentView.showError((String)msg.obj);
                  break;
                }
                case 4: {
                  if (msg.obj != null) {
                    if ((msg.obj instanceof String)) {
                      Toast.makeText(localActivity, (String)msg.obj, msg.arg1).show();
                    }
                  }
                  break;
                }
            }
            
            super.handleMessage(msg);
            
        }
    }
    
}
