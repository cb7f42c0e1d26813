package com.dorvetra.ui.game;

import android.graphics.Bitmap;

import cn.zalratec.page.AudioItem;

/**
 * The reading session as a game page sees it: the book's bitmaps, the page being played and all
 * pages of the book.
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
		return view.dataProvider.loadBitmap(id);
	}

	AudioItem getCurrentItem() {
		return view.page;
	}

	AudioItem[] getAudioItems() {
		return view.dataProvider.getLayout().getItems();
	}
}
