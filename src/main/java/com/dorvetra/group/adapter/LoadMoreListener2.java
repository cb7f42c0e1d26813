/*
 * Single-method callback that asks for the next batch of list items.
 */
package com.dorvetra.group.adapter;

public interface LoadMoreListener2 {
	void onLoadMore();
}
