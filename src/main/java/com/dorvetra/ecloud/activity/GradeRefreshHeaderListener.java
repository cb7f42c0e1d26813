/*
 * Its a() override forwards straight to resetRefresh() on the grade-detail activity it was built
 * with.
 */
package com.dorvetra.ecloud.activity;

import com.handmark.pulltorefresh.library.h;

class GradeRefreshHeaderListener implements h{
	final ECloudGradeDetailAct activity;

	GradeRefreshHeaderListener(ECloudGradeDetailAct parent){
		this.activity = parent;
	}

	@Override
	public void a() {
		activity.resetRefresh();
	}

}
