package cn.zalratec.core;

import cn.zalratec.core.content.PageInfo;
import cn.zalratec.engine.BookInfo;

/**
 * The back cover of the open book: its page and the book.
 */
public class PageEntry {
	private final PageInfo content;
	private final BookInfo book;

	public PageEntry(PageInfo content, BookInfo book) {
		// Both values are stored unchecked and handed back unchanged, so either may be null.
		this.content = content;
		this.book = book;
	}

	public PageInfo getContent() {
		return content;
	}

	public BookInfo getBook() {
		return book;
	}
}
