/*
 * Any click on the view this is attached to calls onProgress(0) on the grade-detail activity.
 */
package com.dorvetra.ecloud.activity;

import android.view.View;

class GradeDetailClickListener implements View.OnClickListener{
	final ECloudGradeDetailAct activity;
	GradeDetailClickListener(ECloudGradeDetailAct parent){
		this.activity = parent;
	}
	@Override
	public void onClick(View v) {
		activity.onProgress(0);
	}
}
