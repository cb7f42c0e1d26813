/*
 * Handles a level button click: selects the clicked button, deselects the rest, sets that level's
 * grid and redraws it, then lays the panel out inside bounds again.
 */
package com.dorvetra.ui.game;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class LevelClickListener implements OnClickListener {

	final FlipPageView owner;
	public LevelClickListener(FlipPageView view){
		owner = view;
	}
	
	@Override
	public void onClick(View view) {
		owner.pageConfig.playEffect(0);
		for (TextView button : owner.levelButtons) {
			// Each button holds its own tag object, so this reference test matches only the
			// clicked button.
			if (button.getTag() == view.getTag()) {
				view.setSelected(true);
				int index = (Integer) view.getTag();
				owner.setGridSize(owner.levelSizes[index][0],owner.levelSizes[index][1]);
				owner.start();
			}else {
				button.setSelected(false);
			}
		}
		
		owner.controlLayout.measure(owner.bounds.width, owner.bounds.height);
		owner.controlLayout.layout(owner.bounds.left, owner.bounds.top, owner.bounds.left + owner.bounds.width, owner.bounds.top
				+ owner.bounds.height);
	}
	
}
