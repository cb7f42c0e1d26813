/*
 * When the player's current item changes, repaints every row's play button. A button is selected
 * where the item at the same index has the current item's id and cleared everywhere else.
 */
package com.dorvetra.ui;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.data.PageItem;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.TingRetrieverListener;

class InsetTingTingViewsStateListener
		implements TingRetrieverListener
{
	final InsetTingTingViews tingTingViews;

	InsetTingTingViewsStateListener(InsetTingTingViews tingTingViews)
	{
		this.tingTingViews = tingTingViews;
	}

	@Override
	public void onCdItemChanged()
	{
		AudioItem currentItem = PlayerManager.getInstance(this.tingTingViews.getContext()).getCurrentItem();
		// Rows and items must have equal length so every index has a row; on a mismatch no button
		// is touched, not even cleared.
		if ((this.tingTingViews.items != null) && (currentItem != null) && (this.tingTingViews.rows != null) &&
				(this.tingTingViews.rows.size() == this.tingTingViews.items.size())) {
			for (int i = 0; ; i++)
			{
				if (i >= this.tingTingViews.items.size()) {
					return;
				}
				PageItem item = (PageItem)this.tingTingViews.items.get(i);
				if ((item != null) && (item.getId() != null) &&
						(item.getId().equals(currentItem.getId()))) {
					((InsetTingTingViewsItem)this.tingTingViews.rows.get(i)).playButton.setSelected(true);
				} else {
					((InsetTingTingViewsItem)this.tingTingViews.rows.get(i)).playButton.setSelected(false);
				}
			}
		}
	}
}
