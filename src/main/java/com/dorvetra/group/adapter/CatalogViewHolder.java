/*
 * Holds the name text, root layout and selection icon of one CatalogAdapter row, stored as its
 * tag.
 */
package com.dorvetra.group.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public  class CatalogViewHolder {
	final CatalogAdapter owner;
	public CatalogViewHolder(CatalogAdapter owner)
	{
		this.owner = owner;
	}
	TextView nameText;
	RelativeLayout	rootLayout;
	ImageView selectedIcon;
}
