package com.dorvetra.park.activity;

import android.content.Intent;

import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.listener.PurchaseManager;
import com.dorvetra.dorvetra.storyitem.BookItemListener;
import com.dorvetra.util.ResourceTypeHelper;

/**
 * Book rows of the search results: open reads the book, a tap shows its detail page, download
 * buys (or takes for free) and downloads it, reporting through the activity's CoinCallback.
 */
class BookItemActionListener implements BookItemListener {
	/**
	 * SearchAct that owns the search list; it is also the context for the screens opened here.
	 */
	final SearchAct activity;

	BookItemActionListener(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onOpen(Book book) {
		Intent intent = new Intent(activity, OpenBookAct.class);
		// OpenBookAct gets the book by its code under this key.
		intent.putExtra("com.dorvetra.park.BOOK_ID", book.getCode());
		intent.putExtra("com.dorvetra.park.TO_STORE", false);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(Book book) {
		ResourceTypeHelper.openItemDetail(activity, book);
	}

	@Override
	public void onDownload(Book book) {
		// purchase(0) starts the buy; CoinCallback shows its progress and the result.
		new PurchaseManager(activity, book, activity, activity.cacheListener).purchase(0);
	}
}
