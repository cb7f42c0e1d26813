/*
 * Makes transitions silent by default: startActivity, startActivityForResult and finish call
 * overridePendingTransition(0, 0) unless a one-shot flag was cleared. startActivityWithTransition
 * and finishWithTransition clear that flag and then apply the chosen pair. Subclasses supply
 * getPageTitle, which getPageName returns for analytics.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.dorvetra.huiben.R;

public abstract class BaseActivity  extends Activity {
	boolean skipStartAnim=true;
	boolean skipFinishAnim=true;
	abstract public String getPageTitle();
	/**
	 * Types 1 to 6 pick a pair; for example, 4 uses slide_rtl_in and slide_rtl_out. Any other
	 * value, such as 0, means no animation.
	 */
	private void onProgress(int transType){
		if(transType==1)//hyper
			overridePendingTransition(R.anim.hyperspace_in,R.anim.hyperspace_out);
		else if(transType==2)
			overridePendingTransition(R.anim.hyperspace_in, R.anim.hyperspace_out_back);
		else if(transType==3)
			overridePendingTransition(R.anim.slide_ltr_in,R.anim.slide_ltr_out);
		else if(transType==4)
			overridePendingTransition(R.anim.slide_rtl_in, R.anim.slide_rtl_out);
		else if(transType==5)
			overridePendingTransition(R.anim.zoom_enter,R.anim.zoom_exit);
		else if(transType==6)
			overridePendingTransition(R.anim.zoom_in_enter,R.anim.zoom_in_exit);
		else
			overridePendingTransition(0, 0);
	}
	public void startActivityWithTransition(Intent intent,int transitionType) {
		// The flag must be cleared before startActivity, which then skips the zero transition and
		// resets the flag to true. This way the pair applied next takes effect, for this call
		// only.
		skipStartAnim=false;
		startActivity(intent);
		onProgress(transitionType);
	}
	public void finishWithTransition(int transitionType) {
		skipFinishAnim=false;
        finish();
        onProgress(transitionType);
	}
	public void finish() {
		super.finish();
		if(skipFinishAnim)
			overridePendingTransition(0, 0);//no action
		else
			skipFinishAnim=true;
	}
	public String getPageName() {
		return getPageTitle();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources resources = getResources();
		Configuration config = new Configuration();
		// A default Configuration has fontScale 1, so this activity's text sizes ignore the system
		// font scale.
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if(skipStartAnim)
			overridePendingTransition(0, 0);//no action
		else
			skipStartAnim=true;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if(skipStartAnim)
			overridePendingTransition(0, 0);//no action
		else
			skipStartAnim=true;
	}
}
