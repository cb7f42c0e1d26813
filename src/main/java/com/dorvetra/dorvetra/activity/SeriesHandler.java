package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class SeriesHandler extends Handler{
    private WeakReference activityRef;
    
    SeriesHandler(DorveTraSeriesActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    public void handleMessage(Message msg){
        DorveTraSeriesActivity activity = (DorveTraSeriesActivity)this.activityRef.get();
        if(activity == null){
            super.handleMessage(msg);
        }else{           
            switch(msg.what){
                case 0: {
                    activity.seriesList.setAdapter(null);
                    activity.loadingView.showLoading(null);
                }
                break;
                case 1:
                    // A null or empty item list only adds a short toast; the list is filled and
                    // shown afterwards anyway.
                    if(activity.seriesBook == null || activity.seriesBook.getItems() == null || activity.seriesBook.getItems().size() == 0){
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }  
                    activity.loadingView.hideLoading();
                    activity.titleBar.setTitle(activity.seriesBook.getTitle());
                    activity.seriesAdapter.setItems(activity.seriesBook.getItems());
                    activity.seriesList.setAdapter(activity.seriesAdapter);                      
                // A non-null String obj, which the task sends when the response was classified as
                // 3, is shown as a toast after the list is displayed.
                if(msg.obj != null){
                    if(msg.obj instanceof String){
                        Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 2: 
                    // obj is turned into text by StringBuilder, so any object, or none, can
                    // accompany code 2.
                    activity.loadingView.showError((new StringBuilder()).append("").append(msg.obj).append("").toString());
                break;
                
                case 3: 
                    activity.loadingView.showError("");
                break;
            }
            super.handleMessage(msg);
        }
    }
    
}
