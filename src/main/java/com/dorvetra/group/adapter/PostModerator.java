/*
 * Per-author delete and hide permission checks, plus the delete and hide actions the detail
 * adapter calls.
 */
package com.dorvetra.group.adapter;

import com.dorvetra.group.model.ReplyItem;

public interface PostModerator {
	public boolean canHide(long authorId);
	public boolean canDelete(long authorId);
	public void deletePost(String postId);
	public void togglePostHide(ReplyItem post);
}
