/*
 * Hides or shows a clear button from the field's length once each edit has been applied; the two
 * earlier TextWatcher callbacks do nothing.
 */
package com.dorvetra.park.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button only while the search field holds text.
 */
class ClearButtonWatcher implements TextWatcher {
	final SearchAct activity;
	private final View clearButton;

	ClearButtonWatcher(SearchAct activity, View clearButton) {
		this.activity = activity;
		this.clearButton = clearButton;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE, so the button also gives up its layout space; clearing the
		// field to length 0 hides it at once.
		clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
