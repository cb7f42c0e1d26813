/*
 * Callbacks for opening or closing all items, and for opening, reading, downloading, deleting or
 * selecting a single CoverBook, which is passed to the callback.
 */
package com.dorvetra.dorvetra.storyitem;

import com.dorvetra.dorvetra.book.CoverBook;

public interface StoryItemListener {
    public abstract void onOpenAll();
	
	public abstract void onCloseAll();
	
	public abstract void onItemOpen(CoverBook book);
	
	public abstract void onItemRead(CoverBook book);
	
	public abstract void onItemDownload(CoverBook book);
	
	public abstract void onItemDelete(CoverBook book);
	
	public abstract void onItemSelected(CoverBook book);
}
