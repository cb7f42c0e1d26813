/*
 * Callback invoked when the topic list's load-more footer row is tapped.
 */
package com.dorvetra.group.adapter;

public interface LoadMoreListener {
    public void onLoadMore();
}
