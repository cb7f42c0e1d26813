/*
 * Callbacks the story row fires to open, click or download a book.
 */
package com.dorvetra.dorvetra.storyitem;

import com.dorvetra.dorvetra.book.Book;

public interface BookItemListener {
	void onOpen(Book story);		
	void onClick(Book story);
	void onDownload(Book story);
}
