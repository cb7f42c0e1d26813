/*
 * Callbacks the detail adapter fires for footer load-more clicks and reply taps.
 */
package com.dorvetra.group.adapter;

public interface PostActionListener {
	public void onLoadMore();
	public void onPostReply(String postId, String userName);	
}
