package cn.zalratec.core;

import cn.zalratec.engine.BookInfo;
import cn.zalratec.page.AudioItem;

/**
 * What the sleep screen plays: the pages of the book in order and the book they belong to.
 */
public class PlaySession {
	private final AudioItem[] books;
	private final BookInfo current;

	public PlaySession(AudioItem[] pages, BookInfo current) {
		// A null page list becomes an empty array, so getBooks() and getBookCount() never return
		// null.
		this.books = pages == null ? new AudioItem[0] : pages;
		this.current = current;
	}

	public AudioItem[] getBooks() {
		return books;
	}

	public int getBookCount() {
		return books.length;
	}

	public BookInfo getCurrent() {
		return current;
	}
}
