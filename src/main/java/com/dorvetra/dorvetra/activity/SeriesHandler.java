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
        DorveTraSeriesActivity localActivity = (DorveTraSeriesActivity)this.activityRef.get();
        if(localActivity == null){
            super.handleMessage(msg);
        }else{           
            switch(msg.what){
                case 0: {
                    localActivity.seriesList.setAdapter(null);
                    localActivity.loadingView.showLoading(null);
                }
                break;
                case 1:
                    if(localActivity.seriesBook == null || localActivity.seriesBook.getItems() == null || localActivity.seriesBook.getItems().size() == 0){
                        Toast.makeText(localActivity, "", 0).show();
                    }  
                    localActivity.loadingView.hideLoading();
                    localActivity.titleBar.setTitle(localActivity.seriesBook.getTitle());
                    localActivity.seriesAdapter.setItems(localActivity.seriesBook.getItems());
                    localActivity.seriesList.setAdapter(localActivity.seriesAdapter);                      
                if(msg.obj != null){
                    if(msg.obj instanceof String){
                        Toast.makeText(localActivity, (String)msg.obj, 0).show();
                    }
                }
                break;
                case 2: 
                    localActivity.loadingView.showError((new StringBuilder()).append("").append(msg.obj).append("").toString());
                break;
                
                case 3: 
                    localActivity.loadingView.showError("");
                break;
            }
            super.handleMessage(msg);
        }
    }
    
}
