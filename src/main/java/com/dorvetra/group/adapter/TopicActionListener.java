/*
 * Receives row, group-label and footer clicks from MyTopicAdapter.
 */
package com.dorvetra.group.adapter;

public interface TopicActionListener {

	void onTopicClick(String tid);
	
	void onGroupClick(String gid);
	
	void onFooterClick();
	
}
