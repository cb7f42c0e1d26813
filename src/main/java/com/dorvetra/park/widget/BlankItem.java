/*
 * Placeholder child that ignores every bind call and reports resource type -1, so BookItemView can
 * hold a slot the provider left empty.
 */
package com.dorvetra.park.widget;

import android.content.Context;
import android.view.View;

import com.dorvetra.data.Resource;

class BlankItem extends View implements ItemView {

	final BookItemView owner;

	public BlankItem(BookItemView bookItemView, Context context) {
		super(context);
		owner = bookItemView;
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
