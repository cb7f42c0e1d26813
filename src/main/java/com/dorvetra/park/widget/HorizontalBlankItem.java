/*
 * Placeholder for CardItemView slots the provider could not fill. bind does nothing and the type
 * is -1, so a later bind with another type replaces it.
 */
package com.dorvetra.park.widget;

import android.content.Context;
import android.view.View;

import com.dorvetra.data.Resource;

class HorizontalBlankItem extends View implements ItemView {

	final CardItemView owner;

	public HorizontalBlankItem(CardItemView cardItemView, Context context) {
		super(context);
		owner = cardItemView;
	}

	@Override
	public void bind(Resource data, int resType, boolean newData) {
		//Do nothing
	}

	@Override
	public int getResType() {
		return -1;
	}
	
}
