/*
 * Per-author permission checks and the delete and hide actions behind post buttons.
 */
package com.dorvetra.baike.adapter;

import com.dorvetra.group.model.ReplyItem;

public interface PostModerator {
	boolean canHide(long userId);
	boolean canDelete(long userId);
	void deletePost(String postId);
	void hidePost(ReplyItem item);
}
