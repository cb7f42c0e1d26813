package com.dorvetra.park.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Per-tab record kept as a tab's view tag: its position plus the label and underline that
 * setChecked toggles together.
 */
public class CatalogItem{
	final CatalogChangeLine owner;
	TextView label;
	View indicator;
	int index=-1;
	public CatalogItem(CatalogChangeLine parent,int index){
		owner=parent;
		this.index=index;
	}
	public void setChecked(boolean checked){
		// label and indicator must already be set, which setItems does before a tab can be
		// clicked.
		label.setSelected(checked);
		if(checked){
			indicator.setVisibility(View.VISIBLE);
		}else{
			indicator.setVisibility(View.GONE);
		}
	}
}
