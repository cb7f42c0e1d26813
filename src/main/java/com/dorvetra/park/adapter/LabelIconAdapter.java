/*
 * Builds menu rows that pair an icon drawable with a text label, matched by index across two
 * parallel arrays. One constructor takes the arrays as they are. The other converts lists of
 * drawable ids and string resource ids, resolving each label through the context's resources.
 * getView inflates each row once and keeps a LabelIconHolder in its tag for reuse.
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

import java.util.ArrayList;

/**
 <b>描述：</b>
 <p>主目录列表适配器</p>
  
  
*/
public class LabelIconAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getView replaces this with each row's own holder; afterwards the field refers only to the
	 * last row bound.
	 */
	private LabelIconHolder holder=new LabelIconHolder(this);
	private int[] drawableIds;//目录项数据源
	private String[] labels;//目录项数据源
	private int layoutResId;
	private LayoutInflater inflater;
	
	public LabelIconAdapter	(Context context,int layoutResId,int[] drawableIds,String[] labels){
		this.context=context;
		this.layoutResId=layoutResId;
		this.inflater=LayoutInflater.from(context);
		this.drawableIds=drawableIds;
		this.labels=labels;
	}
		
	public LabelIconAdapter(Context context,int layoutResId, ArrayList drawableIds,ArrayList labelIds) {
		this.context=context;
		this.layoutResId=layoutResId;
		this.inflater=LayoutInflater.from(context);
		// The length follows the drawable list, so labelIds needs at least as many entries, and
		// both lists must hold Integer values for the casts.
		final int len=drawableIds.size();
		this.drawableIds=new int[len];
		labels=new String[len];
		for(int i=0;i<len;i++){
			this.drawableIds[i]=(Integer)drawableIds.get(i);
			labels[i]=context.getResources().getString((Integer)labelIds.get(i));
		}
	}
	@Override
	public int getCount() {
		// The count follows labels, so drawableIds must be at least as long.
		return labels.length;
	}
	@Override
	public Object getItem(int position) {
		return labels[position];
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
			holder=new LabelIconHolder(this);
			holder.icon= (ImageView) itemLayout.findViewById(R.id.itemImg);
            holder.title= (TextView) itemLayout.findViewById(R.id.itemName);
            holder.container=(RelativeLayout) itemLayout.findViewById(R.id.fc_control_lv_item_layout);
			itemLayout.setTag(holder);
		} else {
			itemLayout = convert;
			holder = (LabelIconHolder) itemLayout.getTag();
		}
		// The drawable is resolved from resources on every bind.
		holder.icon.setImageDrawable(context.getResources().getDrawable(drawableIds[position]));
		holder.title.setText(labels[position]);
		return itemLayout;
	}
}
