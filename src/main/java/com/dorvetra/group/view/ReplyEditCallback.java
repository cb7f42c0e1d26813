package com.dorvetra.group.view;

/**
 * Receives the choice made in TopicPopupView: 2 for the camera, 3 for the album.
 */
public interface ReplyEditCallback {
	void onProgress(int option);
}
