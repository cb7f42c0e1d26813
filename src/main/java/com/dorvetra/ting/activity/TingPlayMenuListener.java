/*
 * Handles TingPlayAct title bar callbacks. Progress 0 exits the player and 1 opens the current
 * playlist's album detail. An empty playlist instead posts a what-0 message with fixed text, which
 * TingPlayHandler shows as a short toast.
 */
package com.dorvetra.ting.activity;

import android.os.Message;

import com.dorvetra.audio.activity.AudioAlbumDetailActivity;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ui.TitleBarListener;

class TingPlayMenuListener implements TitleBarListener {
	final TingPlayAct activity;
	
    TingPlayMenuListener(TingPlayAct tingPlayAct) {
		this.activity=tingPlayAct;
	}

	@Override
    public void onProgress(int progress) {
    	if(progress==0){
    		activity.exitPlay();
    	}else if (progress == 1) {
    		if(PlayerManager.getInstance(activity).getCount()>0){
    			AudioAlbumDetailActivity.start(activity,PlayerManager.getInstance(activity).getPlaylist());
    		}else{
    			Message.obtain(activity.thispage,0, 0,0,"列表为空").sendToTarget();
    		}
    	}
    }
}
