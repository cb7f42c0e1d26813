/*
 * Shows a list of LanguageItems, each row with its title and a thumbnail fetched by page number
 * from AppManager's data repository. Rows are inflated once and keep a ThumbnailHolder in their
 * tag for reuse.
 */
package com.dorvetra.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;
import cn.zalratec.core.LanguageItem;

/**
 <b>描述：</b>
 <p>缩略图列表适配器</p>
  
  
*/
public class ThumbnailListAdapter extends BaseAdapter {
	/**
	 * getView replaces this with each row's own holder; afterwards the field refers only to the
	 * last row bound.
	 */
	private ThumbnailHolder holder=new ThumbnailHolder(this);
	private LanguageItem[] items;//目录项数据源
	private int layoutResId;
	private LayoutInflater inflater;
	private AppManager loader;
	
	public ThumbnailListAdapter(Context context,int layoutResId, LanguageItem[] items ) {
		this.layoutResId=layoutResId;
		this.items=items;
		this.inflater=LayoutInflater.from(context);
		// The shared AppManager for this context; its data repository is read on every bind.
		this.loader=AppManager.getInstanceFor(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}
	@Override
	public Object getItem(int position) {
		return items[position];
	}
	@Override
	public long getItemId(int id) {
		// Ids are plain positions.
		return id;
	}
	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		View itemLayout = null;
		if (convert == null) {
			itemLayout = inflater.inflate(layoutResId, null);
			holder=new ThumbnailHolder(this);
			holder.icon= (ImageView) itemLayout.findViewById(R.id.itemImg);
            holder.title= (TextView) itemLayout.findViewById(R.id.itemName);
            holder.container=(RelativeLayout) itemLayout.findViewById(R.id.fc_control_lv_item_layout);
			itemLayout.setTag(holder);
		} else {
			itemLayout = convert;
			holder = (ThumbnailHolder) itemLayout.getTag();
		}
		// The thumbnail is requested from the repository on every bind, on the calling thread, and
		// the returned bitmap is set without a null check.
		holder.icon.setImageBitmap(loader.getDataRepository().getThumbnail(items[position].getPageNumber()));
		holder.title.setText(items[position].getTitle());
		return itemLayout;
	}
}
