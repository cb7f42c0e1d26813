/*
 * Any click on the view this is attached to calls onProgress(0) on the grade-list activity.
 */
package com.dorvetra.ecloud.activity;

import android.view.View;

class GradeListClickListener implements View.OnClickListener {
	final ECloudGradeListAct activity;
	GradeListClickListener(ECloudGradeListAct parent){
		this.activity = parent;
	}
	@Override
	public void onClick(View v) {
		activity.onProgress(0);
	}
}
