/*
 * Click handler for AudioItemView rows. It opens the bound item's detail screen through
 * ResourceTypeHelper, using the view's activity, and does nothing on taps made before an item is
 * bound.
 */
package com.dorvetra.audio.item;

import android.view.View;

import com.dorvetra.util.ResourceTypeHelper;

class AudioItemClickListener implements View.OnClickListener {

    final AudioItemView itemView;

    AudioItemClickListener(AudioItemView storyItemView) {
    	this.itemView = storyItemView;
    }

    @Override
    public void onClick(View view) {
    	if(itemView.audioItem!=null){
    		ResourceTypeHelper.openItemDetail(itemView.activity,itemView.audioItem);
    	}
    }
}
