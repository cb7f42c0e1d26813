package com.dorvetra.group.view;

/**
 * Fired when the main action button is tapped.
 */
public interface OnPublishActionListener {
	void onActionClicked();
}
