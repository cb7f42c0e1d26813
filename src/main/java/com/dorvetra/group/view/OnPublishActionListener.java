package com.dorvetra.group.view;

/**
 * Fired when the main action button is tapped, and when the title or content text changes.
 */
public interface OnPublishActionListener {
	void onActionClicked();
	void onInputChanged();
}
