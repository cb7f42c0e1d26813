/*
 * Supplies list rows for groups, each built in code as an avatar, a title and description column,
 * and a join/leave icon. Row views are built once, kept in a GroupViewHolder tag, and rebound from
 * the group at each position. The icon follows each group's selected flag, and tapping it hands
 * the row's group to the GroupActionListener. setJoined and setLeft change that flag and the state
 * held by GroupHelper, while setGroups swaps the whole list and refreshes.
 */
package com.dorvetra.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private GroupActionListener listener;
	/**
	 * Raw list of GroupInfo items, held by reference rather than copied; null is treated as an
	 * empty list.
	 */
	private ArrayList groups;
	private int avatarPadding;
	private int iconPadding;
	private int avatarSize;
	float titleTextSize;
	float descTextSize;
	private Bitmap joinIcon;
	private Bitmap leaveIcon;
	
	public GroupAdapter(Activity act, GroupActionListener listener, ArrayList groups) {
		context = act.getApplicationContext();
		this.listener = listener;
		this.groups = groups;
		
		// Sizes scale from fixed base values, and paddings and the avatar size are truncated to
		// whole pixels; e.g. with a scale of 1.5, avatarPadding is 37 and avatarSize is 195.
		float density = AppManager.getUniformScale(act);
		this.avatarPadding = (int) (density * 25f);
		this.iconPadding = (int) (density * 18f);
		this.avatarSize = (int) (density * 130f);
		this.titleTextSize = density * 31f;
		this.descTextSize = density * 28f;
		
		// Both icons are decoded once here and shared by every row.
		joinIcon = AppManager.decodeResource(context.getResources(), R.drawable.group_join);
		leaveIcon = AppManager.decodeResource(context.getResources(), R.drawable.group_leave);
	}
	
	/**
	 * Updates GroupHelper, then marks the first group with a matching orid as selected; a null
	 * group does nothing. No refresh is triggered, so the shown icon changes only when rows are
	 * rebound, e.g. after notifyDataSetChanged.
	 */
	public void setJoined(GroupInfo group) {
		if (group != null) {
			GroupHelper.updateJoinState(group, false);
			if (groups != null) {
				for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
					GroupInfo g = (GroupInfo) iterator.next();
					if (group.orid.equals(g.orid)) {
						g.selected = true;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Keyed by id: after updating GroupHelper it clears selected on the first group with a
	 * matching orid, and it also leaves refreshing to the caller.
	 */
	public void setLeft(String groupId) {
		if (groupId != null) {
			GroupHelper.updateJoinState(groupId, true);
			if (groups != null) {
				for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
					GroupInfo g = (GroupInfo) iterator.next();
					if (groupId.equals(g.orid)) {
						g.selected = false;
						break;
					}
				}
			}
		}
	}
	
	public void setGroups(ArrayList groups) {
		this.groups = groups;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (groups == null) ? 0 : groups.size();
	}

	@Override
	public Object getItem(int index) {
		// An index at or past the end yields null instead of throwing.
		return (index >= getCount()) ? null : groups.get(index); 
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		View view = convertView;
		
		// New rows are assembled entirely in code; recycled ones reuse the views found through the
		// holder tag.
		if (view == null) {
			holder = new GroupViewHolder(this);
			
			holder.rootLayout = new RelativeLayout(context);
			view = holder.rootLayout;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			holder.rootLayout.setLayoutParams(lp);
			
			holder.avatarView = new ImageView(context);
			holder.avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
			// These fixed ids let the text column and divider place themselves relative to the
			// avatar and button, because RelativeLayout position rules refer to views by id.
			holder.avatarView.setId(1001);
			holder.avatarView.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding);
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
			rp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			holder.avatarView.setLayoutParams(rp);
			holder.rootLayout.addView(holder.avatarView);
			
			holder.actionView = new ImageView(context);
			holder.actionView.setId(1002);
			holder.actionView.setScaleType(ImageView.ScaleType.CENTER);
			holder.actionView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			// The button is as tall as the avatar, so its tap area covers the row height.
			rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, avatarSize);
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			holder.actionView.setLayoutParams(rp);
			holder.actionView.setOnClickListener(this);
			holder.rootLayout.addView(holder.actionView);
			
			// Text column sits between the avatar and the join/leave button
			LinearLayout subLayout = new LinearLayout(context);
			subLayout.setOrientation(LinearLayout.VERTICAL);
			rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp.addRule(RelativeLayout.LEFT_OF, holder.actionView.getId());
			rp.addRule(RelativeLayout.RIGHT_OF, holder.avatarView.getId());
			rp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			subLayout.setLayoutParams(rp);
			holder.rootLayout.addView(subLayout);
			
			holder.titleView = new TextView(context);
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			holder.titleView.setTextColor(Color.BLACK);
			holder.titleView.setSingleLine();
			holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
			subLayout.addView(holder.titleView);
			
			holder.descView = new TextView(context);
			holder.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
			holder.descView.setTextColor(0xff999999);
			holder.descView.setMaxLines(2);
			holder.descView.setEllipsize(TextUtils.TruncateAt.END);
			subLayout.addView(holder.descView);
			
			holder.dividerView = new View(context);
			holder.dividerView.setBackgroundColor(Color.LTGRAY);
			// A one-pixel line along the row bottom that starts to the right of the avatar.
			rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			rp.addRule(RelativeLayout.RIGHT_OF, holder.avatarView.getId());
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			holder.dividerView.setLayoutParams(rp);
			holder.rootLayout.addView(holder.dividerView);
			
			view.setTag(holder);
		}
		else {
			holder = (GroupViewHolder) view.getTag();
		}
		
		GroupInfo group = (GroupInfo) getItem(index);
		holder.titleView.setText(group.title);
		holder.descView.setText(group.description);
		ImageLoader.displayImage(group.getIconUrl(), holder.avatarView, R.drawable.default_group_icon, true, true, 0f, null, true);
		// The bound group is stored on the button at every bind, so a recycled row reports its
		// current group when tapped.
		holder.actionView.setTag(group);
		// A selected group shows the leave icon; any other shows the join icon.
		if (group.selected) {
			holder.actionView.setImageBitmap(leaveIcon);
		}
		else {
			holder.actionView.setImageBitmap(joinIcon);
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only the action buttons register this listener, and their tag carries the group.
		GroupInfo group = (GroupInfo) view.getTag();
		if (group != null) {
			listener.onGroupAction(group);
		}
	}

}
