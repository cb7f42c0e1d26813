package com.dorvetra.park.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.ui.LoginDialog;
import com.dorvetra.util.AppManager;

/**
 * "OK" of the rating prompt: opens the app's page in the app store and marks the rating reward as
 * pending (stored time 1), so XingbiAct.onResume claims it when the user comes back.
 */
class XingbiMarketClickListener implements View.OnClickListener {
	final XingbiAct activity;
	private final LoginDialog dialog;

	XingbiMarketClickListener(XingbiAct activity, LoginDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The prompt closes first, even if no store can be opened.
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		try {
			activity.startActivity(intent);
			// Only marked pending once the store actually opened. Without a store the reward is
			// never queued for onResume.
			AppManager.getInstanceFor(activity).setAppComment(1);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有找到应用商店！", Toast.LENGTH_SHORT).show();
		}
	}
}
