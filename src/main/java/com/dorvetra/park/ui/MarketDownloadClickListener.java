/*
 * Opens an app store details page for a fixed package when TitleBar's download button is tapped.
 * If no activity handles the store intent, it builds a web download address from ParkConfig.pid,
 * the session's subscriber id, version code and device id, and opens it with a plain VIEW intent.
 * If that also finds no handler, the tap does nothing.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvetra.util.AppManager;
import com.dorvetra.huiben.R;
import com.dorvetra.park.view2.ParkConfig;

class MarketDownloadClickListener implements OnClickListener {
	final TitleBar titleBar;
	private final Activity activity;

	MarketDownloadClickListener(TitleBar titleBar, Activity activity) {
		this.titleBar = titleBar;
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=com.dorvetra.park"));
			// NEW_TASK lets the store open as its own task; the slide transition runs only if
			// startActivity returned without throwing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slidein_rtl,R.anim.slideout_rtl);
		} catch (ActivityNotFoundException e) { //没有应用市场则跳转到浏览器
			String url="http://app2.example/store/apkdown.do?pid="+ParkConfig.pid+"&suberId="+AppManager.getSession().getSuberId()+"&versionCode="+
					AppManager.getSession().getAppInfo().getVersionCode()+"&did="+AppManager.getSession().getDeviceId()+"&appId=100";
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);   
			intent.setData(content_url);
			try{
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e1){}
		}
	}
}
