package com.dorvetra.park.activity;

import com.dorvetra.util.ShareContent;

/**
 * After the app was shared, claims the share reward.
 */
class XingbiShareListener implements SNSShareActivity.ShareListener {
	final XingbiAct activity;

	XingbiShareListener(XingbiAct activity) {
		this.activity = activity;
	}

	@Override
	public void onShared(ShareContent content, int channel) {
		// Set before the claim, so the screen counts as busy until the share reward's answer
		// arrives.
		activity.loading = true;
		activity.claimReward(2);
	}
}
