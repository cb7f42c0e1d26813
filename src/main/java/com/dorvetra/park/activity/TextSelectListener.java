package com.dorvetra.park.activity;

import com.dorvetra.park.ui.KeywordClickListener;

/**
 * A tapped hot word becomes the search text and is searched at once.
 */
class TextSelectListener implements KeywordClickListener {
	final SearchAct activity;

	TextSelectListener(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onKeywordClick(String keyword) {
		// Blank or null hot words are ignored.
		if (keyword == null || keyword.trim().length() == 0)
			return;
		// The field shows the word as tapped, with the cursor at its end, but the search uses the
		// trimmed word.
		activity.searchInput.setText(keyword);
		activity.searchInput.setSelection(keyword.length());
		activity.searchController.setName(keyword.trim());
		activity.doSearch();
	}
}
