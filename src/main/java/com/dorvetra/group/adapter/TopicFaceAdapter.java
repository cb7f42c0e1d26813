/*
 * Supplies the cells of a face grid from a list of EmojiItem entries, sized by a uniform scale.
 * Each cell is one square icon. The delete entry shows its image without a background. An entry
 * with empty text becomes a blank cell. Any other entry shows its image on a selector background
 * and stores the item in the icon's tag.
 */
package com.dorvetra.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvetra.group.model.EmojiItem;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

import java.util.List;

public class TopicFaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	/**
	 * The item count is captured once in the constructor, so later changes to the list are not
	 * reflected in getCount.
	 */
	private int count = 0;
	private int facePadding;
	private int faceSize;

	public TopicFaceAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context.getApplicationContext());
		this.items = items;
		count = items.size();

		Activity activity = context instanceof Activity ? (Activity) context : null;
		// A non-Activity context passes null here.
		float scale = AppManager.getUniformScale(activity);
		faceSize = (int) (60 * scale);
		facePadding = (int) (15 * scale);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) {
		EmojiItem item = (EmojiItem) items.get(position);
		FaceViewHolder holder;
		// Any non-null child is reused, and its tag is assumed to be this FaceViewHolder.
		if (child == null) {
			holder = new FaceViewHolder();
			child = inflater.inflate(R.layout.group_item_topic_face, null);
			holder.icon = (ImageView) child.findViewById(R.id.item_iv_face);
			holder.icon.setPadding(facePadding, facePadding, facePadding, facePadding);
			// The cell side is faceSize plus padding on both sides; at scale 1, this is 60 + 30,
			// or 90.
			holder.icon.getLayoutParams().width = faceSize + facePadding * 2;
			holder.icon.getLayoutParams().height = faceSize + facePadding * 2;
			child.setTag(holder);
		} else {
			holder = (FaceViewHolder) child.getTag();
		}
		// Each branch resets both the background and the image, so a recycled cell shows nothing
		// from its previous entry.
		if (item.resId == R.drawable.group_topic_face_del) {
			child.setBackgroundDrawable(null);
			holder.icon.setImageResource(item.resId);
		} else if (TextUtils.isEmpty(item.text)) {
			child.setBackgroundDrawable(null);
			holder.icon.setImageDrawable(null);
		} else {
			child.setBackgroundResource(R.drawable.group_topic_facebg_selector);
			holder.icon.setTag(item);
			holder.icon.setImageResource(item.resId);
		}
		return child;
	}

	private class FaceViewHolder {
		ImageView icon;
	}

}
