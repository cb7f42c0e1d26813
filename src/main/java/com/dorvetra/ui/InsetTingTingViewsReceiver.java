/*
 * Mirrors player events onto the play buttons of an InsetTingTingViews list. For each event it
 * takes the player's current item, scans items for the first entry with an equal id, and sets the
 * button of the row at that index. Playing selects the button; completion, pause and stop clear
 * it. Rows are size-checked before indexing because they may be shorter than items; preparing and
 * retrieving do nothing.
 */
package com.dorvetra.ui;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.data.PageItem;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.PlayStateListener;

class InsetTingTingViewsReceiver
		implements PlayStateListener
{
	final InsetTingTingViews tingTingViews;

	InsetTingTingViewsReceiver(InsetTingTingViews tingTingViews)
	{
		this.tingTingViews = tingTingViews;
	}

	@Override
	public void onCompletion()
	{
		AudioItem currentItem = PlayerManager.getInstance(this.tingTingViews.getContext()).getCurrentItem();
		if ((this.tingTingViews.items != null) && (currentItem != null)) {
			// The loop has no condition: the size check below and a match are its only exits, so
			// at most the first matching id is handled.
			for (int i = 0; ; i++)
			{
				if (i >= this.tingTingViews.items.size()) {
					return;
				}
				PageItem item = (PageItem)this.tingTingViews.items.get(i);
				if ((item != null) && (item.getId() != null) &&
						(item.getId().equals(currentItem.getId()))) {
					// A matching item with no row at that index, because rows is null or shorter,
					// is skipped without error.
					if ((this.tingTingViews.rows != null) && (this.tingTingViews.rows.size() > i)) {
						((InsetTingTingViewsItem)this.tingTingViews.rows.get(i)).playButton.setSelected(false);
					}
					return;
				}
			}
		}
	}

	@Override
	public void onPreparing() {}

	@Override
	public void onRetrieving() {}

	@Override
	public void onPlaying()
	{
		AudioItem currentItem = PlayerManager.getInstance(this.tingTingViews.getContext()).getCurrentItem();
		if ((this.tingTingViews.items != null) && (currentItem != null)) {
			// This loop is inverted compared with the others. A mismatch continues, while a match
			// or running past the end both reach the return below. For example, with ids a, b, c
			// and current b, i=0 continues and i=1 selects row 1 and returns.
			for (int i = 0; ; i++)
			{
				if (i < this.tingTingViews.items.size())
				{
					PageItem item = (PageItem)this.tingTingViews.items.get(i);
					if ((item == null) || (item.getId() == null) ||
							(!item.getId().equals(currentItem.getId()))) {
						continue;
					}
					if ((this.tingTingViews.rows != null) && (this.tingTingViews.rows.size() > i)) {
						((InsetTingTingViewsItem)this.tingTingViews.rows.get(i)).playButton.setSelected(true);
					}
				}
				return;
			}
		}
	}

	@Override
	public void onPaused()
	{
		AudioItem currentItem = PlayerManager.getInstance(this.tingTingViews.getContext()).getCurrentItem();
		if ((this.tingTingViews.items != null) && (currentItem != null)) {
			for (int i = 0; ; i++)
			{
				if (i >= this.tingTingViews.items.size()) {
					return;
				}
				PageItem item = (PageItem)this.tingTingViews.items.get(i);
				if ((item != null) && (item.getId() != null) &&
						(item.getId().equals(currentItem.getId()))) {
					if ((this.tingTingViews.rows != null) && (this.tingTingViews.rows.size() > i)) {
						((InsetTingTingViewsItem)this.tingTingViews.rows.get(i)).playButton.setSelected(false);
					}
					return;
				}
			}
		}
	}

	@Override
	public void onStopped()
	{
		AudioItem currentItem = PlayerManager.getInstance(this.tingTingViews.getContext()).getCurrentItem();
		if ((this.tingTingViews.items != null) && (currentItem != null)) {
			for (int i = 0; ; i++)
			{
				if (i >= this.tingTingViews.items.size()) {
					return;
				}
				PageItem item = (PageItem)this.tingTingViews.items.get(i);
				if ((item != null) && (item.getId() != null) &&
						(item.getId().equals(currentItem.getId()))) {
					if ((this.tingTingViews.rows != null) && (this.tingTingViews.rows.size() > i)) {
						((InsetTingTingViewsItem)this.tingTingViews.rows.get(i)).playButton.setSelected(false);
					}
					return;
				}
			}
		}
	}
}
