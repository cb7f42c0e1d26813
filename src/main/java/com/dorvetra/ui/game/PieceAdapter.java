package com.dorvetra.ui.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Feeds the puzzle gallery with the pieces not yet placed, in their shuffled order. Each piece is
 * its own view.
 */
class PieceAdapter extends BaseAdapter {

	private final FlipPageView owner;

	PieceAdapter(FlipPageView owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.shuffledPieces.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.shuffledPieces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The pieces are the views themselves, so convertView is never reused and every entry of
		// shuffledPieces must be a View or this cast fails.
		return (View) owner.shuffledPieces.get(position);
	}
}
