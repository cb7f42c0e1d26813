/*
 * Click handler for MainTitleView's download button. It opens the store listing through a market:
 * URI in the owning activity with a slide-in animation. If no app handles that, it opens a web
 * download page whose query carries the flavor and the session's user id, version code and device
 * id. A failure of that second start is ignored.
 */
package com.dorvetra.park.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.dorvetra.huiben.R;
import com.dorvetra.park.view2.ParkConfig;
import com.dorvetra.util.AppManager;

class MarketOpener implements OnClickListener{
	
	final MainTitleView owner;
	MarketOpener(MainTitleView v){
		owner=v;
	}
	@Override
	public void onClick(View v) {
		Uri uri=Uri.parse("market://details?id=com.dorvetra.park");
		try{
			Intent it=new Intent(Intent.ACTION_VIEW,uri);
			// A new-task flag so the store opens as its own task rather than on top of this
			// activity's stack.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.activity.startActivity(it);
			owner.activity.overridePendingTransition(R.anim.slidein_rtl,R.anim.slideout_rtl);
		}catch(android.content.ActivityNotFoundException anf){
			//no market app: fall back to the browser download page
			String url = "http://downloads.example/store/apkdown.do?pid="
					+ ParkConfig.flavor + "&suberId="
					+ AppManager.getUserSession().getUserId() + "&versionCode="
					+ AppManager.getUserSession().getVersionInfo().getVersionCode() + "&did="
					+ AppManager.getUserSession().getDeviceId()+"&appId=100";

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			// If no browser can handle the page either, the click simply does nothing.
			try {
				owner.activity.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
			}
		}
	}
}
