/*
 * Routes ConfirmPanel clicks by view id. The backdrop and cancel dismiss the panel with the
 * slide-out. Confirm dismisses it without animation, then calls ResourceTypeHelper.openXingbiPage
 * with the panel's Activity.
 */
package com.dorvetra.ui;

import android.view.View;

import com.dorvetra.util.ResourceTypeHelper;

class PanelClickListener implements View.OnClickListener {
	final ConfirmPanel panel;

	PanelClickListener(ConfirmPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
			if (v.getId() == ConfirmPanel.ID_ROOT || v.getId() == ConfirmPanel.ID_CANCEL)
				panel.dismiss(true);
			else if (v.getId() == ConfirmPanel.ID_OK)
			{
				panel.dismiss(false);
				ResourceTypeHelper.openXingbiPage(panel.context);
			}
	}
}
