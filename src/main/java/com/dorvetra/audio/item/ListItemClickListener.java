/*
 * Row click handler. In edit mode a tap toggles the bound code in the controller and shows the
 * returned selection; otherwise the bound item goes to actionListener.onPlay.
 */
package com.dorvetra.audio.item;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {

	final AudioListItemView listItem;

	ListItemClickListener(AudioListItemView listItem) {
		this.listItem = listItem;
	}

	@Override
	public void onClick(View view) {
		boolean deleteMode=false;
		if(listItem.selectionController!=null){
			deleteMode=listItem.selectionController.isEditMode();
		}
		if (deleteMode) {// 删除状态下的点击为勾选操作
			if (listItem.selectionController != null) {
				listItem.selectView.setSelected(listItem.selectionController.toggleSelected(listItem.audioItem.getCode()));
			}
		} else {
			listItem.actionListener.onPlay(listItem.audioItem);
		}
	}
}
