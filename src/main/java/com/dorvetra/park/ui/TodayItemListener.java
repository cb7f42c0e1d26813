/*
 * Callbacks that a today card fires into its host. The activity card calls onItemClick and
 * onMoreClick; the remaining methods carry links, cinema videos and books.
 */
package com.dorvetra.park.ui;

import com.dorvetra.cinema.model.CinemaVideoItem;
import com.dorvetra.park.rule.DownloadItem;
import com.dorvetra.dorvetra.book.CoverBook;

public interface TodayItemListener {
	public void onLink(String url);
	public void onMoreClick();
	public void onItemClick(DownloadItem item);
	public void onCinemaClick(CinemaVideoItem item);
	public void onBookClick(CoverBook book);
	public void onBookAction(CoverBook book);
	public void onBookPlay(CoverBook book);
}
