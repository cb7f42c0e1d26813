/*
 * Any click on its view calls AppManager.hideKeyboard with the invite activity, and nothing else.
 */
package com.dorvetra.ecloud.activity;

import android.view.View;

import com.dorvetra.util.AppManager;

class InviteClickListener implements View.OnClickListener{
	final EcloudInviteAct activity;
	InviteClickListener(EcloudInviteAct parent){
		this.activity = parent;
	}

	@Override
	public void onClick(View v) {
		AppManager.hideKeyboard(activity);		
	}
}
