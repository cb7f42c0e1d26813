/*
 * Callbacks the post list fires for reply taps and load-more taps.
 */
package com.dorvetra.baike.adapter;

public interface PostActionListener {
	void onReply(String postId, String userName);	
	void onLoadMore();
}
