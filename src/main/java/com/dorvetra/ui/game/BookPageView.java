package com.dorvetra.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;

import cn.zalratec.page.BlankPage;

import com.dorvetra.player.AppContext;
import com.dorvetra.util.AppHost;

@SuppressLint("ViewConstructor")
public class BookPageView extends BaseGameView {
	
	public BookPageView(Activity context, BlankPage item,
			AppHost controller, AppContext dataProvider) {
		super(context, controller, dataProvider);
		// Sets page directly, without going through setPage.
		page = item;
	}
	
	public BookPageView(Activity context,
			AppHost controller, AppContext dataProvider) {
		super(context, controller, dataProvider);
	}

	/**
	 * Starts the page's items (BCViewAct shows the back cover).
	 */
	public void start() {
		resetItems();
	}

	/**
	 * Stops the page's items, as when reading starts or the language changes.
	 */
	public void stop() {
		suspendItems();
	}

	/**
	 * Page flipping is disabled for this view.
	 */
	@Override
	public boolean canFlip() {
		return false;
	}
	
}
