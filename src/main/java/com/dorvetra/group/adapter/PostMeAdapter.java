/*
 * Builds the rows of a post list in which each row shows a user avatar, name, a second name line
 * with an icon, a formatted time, the post text and a second text from the linked next item. Sizes
 * derive from a uniform screen scale fixed in the constructor. Padding, margins and avatar size
 * come from MinePostAdapter. The last position is left to the superclass. Other rows are inflated
 * once with a PostMeViewHolder tag and then only rebound.
 */
package com.dorvetra.group.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.model.PostItem;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

public class PostMeAdapter extends MinePostAdapter {
	/**
	 * Icon drawn to the left of the leyuanName text, shared by every row.
	 */
	private Drawable leyuanDrawable;
	private float nameTextSize;
	private float contentTextSize;
	private float leyuanTextSize;
	private float mineContentTextSize;
	private float postTimeTextSize;

	/**
	 * Text sizes are design units times the uniform scale, in pixels. For example, a scale of 0.5
	 * gives name and content 17.5px, leyuan 14px and time 12.5px.
	 */
	public PostMeAdapter(Activity context, LoadMoreListener2 listener) {
		super(context, listener);
		float scale = AppManager.getUniformScale(context);
		nameTextSize = 35 * scale;
		contentTextSize = 35 * scale;
		leyuanTextSize = 28 * scale;
		mineContentTextSize = 35 * scale;
		postTimeTextSize = 25 * scale;

		Bitmap bitmap = AppManager.decodeResource(this.context.getResources(), R.drawable.group_mytopic_leuan);
		leyuanDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
		// setCompoundDrawables draws nothing without bounds, so the bitmap's own size is applied
		// here.
		leyuanDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) {
		// The final position is rendered by MinePostAdapter and does not use this holder.
		if (position == getCount() - 1)
			return super.getView(position, child, parent);
		PostMeViewHolder holder;
		// A recycled view may come from the superclass row with a different or missing tag, so
		// only a PostMeViewHolder tag allows reuse.
		if (child == null || child.getTag() == null || !(child.getTag() instanceof PostMeViewHolder)) {
			holder = new PostMeViewHolder();
			// The top line margin uses the inherited topMargin.
			child = View.inflate(context, R.layout.group_item_postme, null);
			((LinearLayout.LayoutParams) child.findViewById(R.id.group_item_postme_topline).getLayoutParams()).setMargins(0, topMargin, 0, 0);
			holder.userIcon = (ImageView) child.findViewById(R.id.group_item_postme_usericon);
			holder.userIcon.setPadding(padding, padding, padding / 2, padding);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.userIcon.getLayoutParams();
			// Width is avatarSize plus the left padding and half the right padding. With
			// avatarSize 100 and padding 20, this gives width 130 and height 140.
			params.width = avatarSize+padding*3/2;
			params.height = avatarSize + padding * 2;

			holder.userName = (TextView) child.findViewById(R.id.group_item_postme_uname);
			holder.userName.setPadding(0, padding, 0, 0);
			holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			holder.userName.setTextColor(0xffc89b7e);

			holder.content = (TextView) child.findViewById(R.id.group_item_postme_content);
			holder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
			holder.content.setTextColor(0xff666666);
			holder.content.setPadding(0, padding, padding, 0);

			holder.mineContent = (TextView) child.findViewById(R.id.group_item_postme_minecontent);
			holder.mineContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mineContentTextSize);
			holder.mineContent.setTextColor(0xff666666);
			holder.mineContent.setPadding(padding, paddingV, padding, padding);
			LinearLayout.LayoutParams mcParams = (LinearLayout.LayoutParams) holder.mineContent.getLayoutParams();
			mcParams.setMargins(0, 0, padding, 0);
			child.findViewById(R.id.leyuan_item_postme_rl_other).setPadding(0, padding, 0, padding);

			holder.leyuanName = (TextView) child.findViewById(R.id.group_item_postme_leyuanname);
			holder.leyuanName.setTextSize(TypedValue.COMPLEX_UNIT_PX, leyuanTextSize);
			holder.leyuanName.setTextColor(0xff999999);
			holder.leyuanName.setCompoundDrawables(leyuanDrawable, null, null, null);
			holder.leyuanName.setCompoundDrawablePadding(padding);
			holder.leyuanName.setPadding(0, 0, padding, 0);

			holder.postTime = (TextView) child.findViewById(R.id.group_item_postme_posttime);
			holder.postTime.setTextColor(0xff999999);
			holder.postTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, postTimeTextSize);
			holder.postTime.setPadding(0, 0, padding, 0);

			child.setTag(holder);
		} else {
			holder = (PostMeViewHolder) child.getTag();
		}
		// Binding expects item.link and item.next to be non-null; both are dereferenced.
		PostItem item = (PostItem) getItem(position);
		ImageLoader.displayImage(ImageUtils.getSmallIconUrl(item.link.code), holder.userIcon, R.drawable.default_group_user_icon, false, true, 0f, null, true);
		holder.userName.setText(item.link.getName());
		holder.leyuanName.setText(item.author);
		// item.sequence is formatted as the displayed post time.
		holder.postTime.setText(EmojiUtils.formatTime(item.sequence));
		holder.content.setText(item.toText());
		holder.mineContent.setText(item.next.toText());
		return child;
	}

}
