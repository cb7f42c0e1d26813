package com.dorvetra.ui.game;

import android.graphics.Bitmap;

import cn.zalratec.engine.BookInfo;
import cn.zalratec.page.AudioItem;

/**
 * The reading session as a game page sees it: the book's bitmaps, the book being read (its type
 * 6 or 8 is a game book) and the pages being read (the selected game's, else the book's).
 */
class GameSession {
	private final BaseGameView view;

	GameSession(BaseGameView view) {
		this.view = view;
	}

	GameSession getSession() {
		return this;
	}

	Bitmap loadBitmap(int id) {
		// Each call reads through view.dataProvider, so a book swapped in the provider is seen at
		// once; nothing is cached here.
		return view.dataProvider.loadBitmap(id);
	}

	BookInfo getCurrentItem() {
		return view.dataProvider.getBook().getInfo();
	}

	AudioItem[] getAudioItems() {
		// Returns the provider's array as it is.
		return view.dataProvider.getBook().getPages();
	}
}
