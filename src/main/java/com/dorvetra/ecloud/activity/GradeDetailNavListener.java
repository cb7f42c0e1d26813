package com.dorvetra.ecloud.activity;

import android.content.Intent;

import com.dorvetra.ui.TitleBarListener;

/**
 * Handles title bar taps on the grade detail screen.
 */
class GradeDetailNavListener implements TitleBarListener{
	final ECloudGradeDetailAct activity;

	GradeDetailNavListener(ECloudGradeDetailAct parent){
		this.activity = parent;
	}
	
	@Override
	public void onProgress(int position) {
		// position 1 opens the grade list when the title bar has right text; any other closes the screen
		if(position==1){
            // A null or empty right text turns position 1 into a no-op.
            if(activity.titleBar.rightText!=null && !"".equals(activity.titleBar.rightText)){
                Intent intent = new Intent(activity, ECloudGradeListAct.class);          
                // Request code 3097 identifies the grade list result in the activity.
                activity.startActivityForResult(intent, 3097);                
            }
       	}else{
        	activity.finish();
       }
	}
}
