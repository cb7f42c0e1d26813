package com.dorvetra.group.view;

/**
 * Asked by the reply bar to open the photo popup when an image is to be added.
 */
public interface PopupCallback {
	void showTopicPopup();
}
