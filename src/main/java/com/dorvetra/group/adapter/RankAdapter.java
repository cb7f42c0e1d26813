/*
 * Adapts a ranking list in which position 0 is a fixed summary header and later positions are
 * member rows. The constructor turns design units into pixels with a uniform scale. It also
 * inflates and styles the header view once. That header is returned for position 0 each time,
 * filled from the current account and the first RankItem. Other rows use a RankViewHolder. On each
 * bind they reset the rank badge size, padding, text and background, because a recycled row may
 * have shown a medal or a number.
 */
package com.dorvetra.group.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.data.UserInfo;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.RankItem;
import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter{
	private ArrayList items;
	private Context context;
	/**
	 * Base gap in pixels; halfSpacing and many paddings are derived from it.
	 */
	private int spacing;//13
	private int topPadding;
	private int halfSpacing;
	private int iconSize; //120
	private int topIconSize;
	private int odWidth;
	private int odHeight;
	private int smallPadding;
	private int odPadding;
	private float odTextSize;
	private float nameTextSize;
	private float roleTextSize;
	private float topNameTextSize;
	private float topTagTextSize;
	/**
	 * Bordered shape shared by every numeric rank badge.
	 */
	private Drawable odBackground;
	/**
	 * Single header view created in the constructor and reused for position 0 instead of the
	 * recycled child.
	 */
	private LinearLayout topView;
	private ImageView topUserIcon;
	private TextView topUserName; 
	private TextView topRole; 
	private TextView topOd; 
	private TextView topGrade; 
	private TextView topExperience; 
	private TextView topNext; 
	public RankAdapter(Activity context, ArrayList items) {
		float scale = AppManager.getUniformScale(context);
		// The application context is kept and used to inflate both the header and the rows.
		this.context = context.getApplicationContext();
		this.items = items;
		spacing = (int) (13*scale);
		topPadding = (int) (22*scale);
		halfSpacing = spacing/2;
		iconSize = (int) (120*scale);
		topIconSize = (int) (135*scale);
		odWidth = (int) (53*scale);
		odHeight = (int) (51*scale);
		smallPadding = (int) (10*scale);
		odPadding = (int) (20 * scale);
		odTextSize = 30 * scale;
		nameTextSize = 35 * scale;
		roleTextSize = 28 * scale;
		topNameTextSize = 38 * scale;
		topTagTextSize = 28 * scale;
		odBackground = ShapeDrawables.createShape(0, 0x00ffffff, (int)(5*scale), 0xffcccccc);
		
		topView = (LinearLayout) View.inflate(this.context, R.layout.group_item_rank_top, null);
		
		topUserIcon = (ImageView) topView.findViewById(R.id.group_item_rank_top_usericon);
		topUserIcon.setPadding(spacing, topPadding, spacing/2, topPadding);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topUserIcon.getLayoutParams();
		// Width adds the icon's left padding and half its right padding. At scale 1, spacing is
		// 13, so the width is 135 plus 39/2 (which is 19), or 154. The height is 135 plus 44, or
		// 179.
		params.width = topIconSize+spacing*3/2;
		params.height = topIconSize + topPadding * 2;
		
		topUserName = (TextView) topView.findViewById(R.id.group_item_rank_top_username);
		topUserName.setPadding(spacing/2, 0, spacing, 0);
		((RelativeLayout.LayoutParams)topUserName.getLayoutParams()).topMargin = topPadding;
		((RelativeLayout.LayoutParams)topUserName.getLayoutParams()).bottomMargin = spacing/2;
		topUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, topNameTextSize);
		topUserName.setTextColor(0xffc89b7e);
		
		topRole = (TextView) topView.findViewById(R.id.group_item_rank_top_role);
		// Role and value labels use fractions of spacing; integer division truncates, so at scale
		// 1 spacing/3 is 4.
		topRole.setPadding(spacing/3, 0, spacing/3, 0);
		topRole.setTextSize(TypedValue.COMPLEX_UNIT_PX, roleTextSize);
		topRole.setBackgroundResource(R.drawable.group_role_bg);
		topRole.setTextColor(0xffffffff);
		
		TextView tv = (TextView) topView.findViewById(R.id.group_item_rank_top_od_tag);
		tv.setPadding(spacing/2, 0, spacing/2, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTagTextSize);
		
		topOd = (TextView) topView.findViewById(R.id.group_item_rank_top_od);
		topOd.setPadding(spacing/2, 0, spacing/2, topPadding);
		topOd.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTagTextSize);
		
		tv = (TextView) topView.findViewById(R.id.group_item_rank_top_grade_tag);
		tv.setPadding(spacing/2, 0, spacing/2, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTagTextSize);
		
		topGrade = (TextView) topView.findViewById(R.id.group_item_rank_top_grade);
		topGrade.setPadding(spacing/2, 0, spacing/2, topPadding);
		topGrade.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTagTextSize);
		
		tv = (TextView) topView.findViewById(R.id.group_item_rank_top_experience_tag);
		tv.setPadding(spacing/2, 0, spacing/2, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTagTextSize);
		
		topExperience = (TextView) topView.findViewById(R.id.group_item_rank_top_experience);
		topExperience.setPadding(spacing/2, 0, spacing/2, topPadding);
		topExperience.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTagTextSize);
		
		tv = (TextView) topView.findViewById(R.id.group_item_rank_top_next_tag);
		tv.setPadding(spacing/2, 0, spacing/2, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTagTextSize);
		
		topNext = (TextView) topView.findViewById(R.id.group_item_rank_top_next);
		topNext.setPadding(spacing/2, 0, spacing/2, topPadding);
		topNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTagTextSize);
	}
	
	@Override
	public int getCount() {
		// The count includes the header, so items must hold an entry at index 0, which may be
		// null.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View child, ViewGroup parent) {
		// Position 0 always gets the header. Its view carries no RankViewHolder tag, so if it is
		// later recycled to another position, a fresh row is inflated.
		if(position == 0){
			RankItem item = (RankItem) getItem(position);
			if(item != null){
				// Personal figures are shown only when GroupHelper reports the item's group as
				// joined.
				if(GroupHelper.isJoined(item.groupId)){
					UserInfo account  = AppManager.account;
					// A zero memberType counts as not logged in, even when an account object
					// exists.
					if(account != null && account.memberType != 0){
						topUserName.setText(account.getDisplayName());
					}else{
						topUserName.setText("未登录");
					}
					if(item.getRoleName() == null)
						topRole.setVisibility(View.GONE);
					else{
						topRole.setVisibility(View.VISIBLE);
						topRole.setText(item.getRoleName());
					}
					// Zero level, points or rank are shown as "--".
					topGrade.setText(item.level == 0?"--":String.valueOf(item.level));
					topExperience.setText(item.points == 0?"--":String.valueOf(item.points));
					// Points still needed equal count minus points. With count 500 and points 320,
					// it shows 180; at 500 or more points, it shows "--".
					topNext.setText((item.count - item.points)<=0?"--":String.valueOf(item.count - item.points));
					topOd.setText(item.rank==0?"--":String.valueOf(item.rank));
					// The account icon is loaded only when an account is present.
					if(AppManager.account != null)
						ImageLoader.displayImage(ImageUtils.getSmallIconUrl(AppManager.account.region), topUserIcon, R.drawable.default_group_user_icon, false, true, 0f, null, true);
					else
						topUserIcon.setImageResource(R.drawable.default_group_user_icon);
				}else{
					// Not joined: every figure becomes "--" and the role is hidden, while the
					// account icon still loads.
					topUserName.setText("您还未加入该圈子");
					topGrade.setText("--");
					topExperience.setText("--");
					topNext.setText("--");
					topOd.setText("--");
					topRole.setVisibility(View.GONE);
					if(AppManager.account != null)
						ImageLoader.displayImage(ImageUtils.getSmallIconUrl(AppManager.account.region), topUserIcon, R.drawable.default_group_user_icon, false, true, 0f, null, true);
					else
						topUserIcon.setImageResource(R.drawable.default_group_user_icon);
				}
			}else{
				// A null first item is treated as not logged in.
				topUserName.setText("未登录");
				topGrade.setText("--");
				topExperience.setText("--");
				topNext.setText("--");
				topOd.setText("--");
				if(AppManager.account != null)
					ImageLoader.displayImage(ImageUtils.getSmallIconUrl(AppManager.account.region), topUserIcon, R.drawable.default_group_user_icon, false, true, 0f, null, true);
				else
					topUserIcon.setImageResource(R.drawable.default_group_user_icon);
			}
			child = topView;
		}else{
			RankViewHolder holder;
			// Any child without a RankViewHolder tag, including the recycled header, is replaced
			// by a newly inflated row.
			if(child == null || !(child.getTag() instanceof RankViewHolder)){
				holder = new RankViewHolder();
				child = View.inflate(context, R.layout.group_item_rank, null);
				((LinearLayout.LayoutParams) child.findViewById(R.id.group_item_rank_topline).getLayoutParams()).setMargins(0, halfSpacing, 0, 0);
				holder.od = (TextView) child.findViewById(R.id.group_item_rank_od);
				holder.od.setTextSize(TypedValue.COMPLEX_UNIT_PX, odTextSize);
				holder.userIcon = (ImageView) child.findViewById(R.id.group_item_rank_usericon);
				holder.userIcon.setPadding(0, topPadding, 0, topPadding);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.userIcon.getLayoutParams();
				params.width = iconSize;
				params.height = iconSize + topPadding * 2;
				
				holder.name = (TextView) child.findViewById(R.id.group_item_rank_username);
				holder.name.setPadding(spacing, 0, spacing, 0);
				((RelativeLayout.LayoutParams)holder.name.getLayoutParams()).topMargin = topPadding*5/4;
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
				holder.name.setTextColor(0xffc89b7e);
				
				holder.role = (TextView) child.findViewById(R.id.group_item_rank_role);
				holder.role.setPadding(spacing/3, 0, spacing/3, 0);
				holder.role.setTextSize(TypedValue.COMPLEX_UNIT_PX, roleTextSize);
				holder.role.setBackgroundResource(R.drawable.group_role_bg);
				holder.role.setTextColor(0xffffffff);
				
				holder.grade = (TextView) child.findViewById(R.id.group_item_rank_grade);
				holder.grade.setPadding(spacing, topPadding, spacing, topPadding);
				holder.grade.setTextSize(TypedValue.COMPLEX_UNIT_PX, roleTextSize);
				
				holder.experience = (TextView) child.findViewById(R.id.group_item_rank_experience);
				holder.experience.setPadding(spacing, topPadding, spacing, topPadding);
				holder.experience.setTextSize(TypedValue.COMPLEX_UNIT_PX, roleTextSize);
				
				child.setTag(holder);
			}else{
				holder = (RankViewHolder) child.getTag();
			}
			RankItem item = (RankItem) getItem(position);
			ImageLoader.displayImage(ImageUtils.getSmallIconUrl(item.avatar), holder.userIcon, R.drawable.default_group_user_icon, false, true, 0f, null, true);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.od.getLayoutParams();
			// Ranks 1 to 3 get a fixed-size medal background and empty text. Every other rank gets
			// a wrap-content badge with the number drawn on the shared border.
			if(item.rank == 3){
				params.width = odWidth;
				params.height = odHeight;
				params.leftMargin = spacing;
				params.rightMargin = spacing;
				holder.od.setPadding(0,	0, 0, 0);
				holder.od.setText("");
				holder.od.setBackgroundResource(R.drawable.group_rank_od_3);
			}else if(item.rank == 2){
				params.width = odWidth;
				params.height = odHeight;
				params.leftMargin = spacing;
				params.rightMargin = spacing;
				holder.od.setPadding(0,	0, 0, 0);
				holder.od.setText("");
				holder.od.setBackgroundResource(R.drawable.group_rank_od_2);
			}else if(item.rank == 1){
				params.width = odWidth;
				params.height = odHeight;
				params.leftMargin = spacing;
				params.rightMargin = spacing;
				holder.od.setPadding(0,	0, 0, 0);
				holder.od.setText("");
				holder.od.setBackgroundResource(R.drawable.group_rank_od_1);
			}else{
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.leftMargin = spacing;
				params.rightMargin = spacing;
				// A one-digit rank keeps the full side padding, while longer ranks halve it. At
				// scale 1, rank 7 gets 20px on each side and rank 12 gets 10px.
				if(String.valueOf(item.rank).length()<=1)
					holder.od.setPadding(odPadding,	smallPadding, odPadding, smallPadding);
				else
					holder.od.setPadding(odPadding/2,	smallPadding, odPadding/2, smallPadding);
				holder.od.setText(String.valueOf(item.rank));
				// setBackground exists from API 16; older releases fall back to the deprecated
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					holder.od.setBackground(odBackground);
		        } else {
		        	holder.od.setBackgroundDrawable(odBackground);
		        }
			}
			holder.name.setText(item.getUserName());
			if(item.getRoleName() == null)
				holder.role.setVisibility(View.GONE);
			else{
				holder.role.setVisibility(View.VISIBLE);
				holder.role.setText(item.getRoleName());
			}
			// Only the number is colored red. The prefix is 3 characters, so for level 15 the span
			// covers 3 to 5.
			SpannableStringBuilder builder = new SpannableStringBuilder("等级 "); 
			ForegroundColorSpan gspan = new ForegroundColorSpan(0xffff0000);
			int start = builder.length();
			builder.append(String.valueOf(item.level));
			int end = builder.length();
			builder.setSpan(gspan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.grade.setText(builder);
			
			// The same prefix-and-red-number pattern is used for points.
			SpannableStringBuilder expbuilder = new SpannableStringBuilder("经验 "); 
			ForegroundColorSpan expspan = new ForegroundColorSpan(0xffff0000);
			int expstart = expbuilder.length();
			expbuilder.append(String.valueOf(item.points));
			int expend = expbuilder.length();
			expbuilder.setSpan(expspan, expstart, expend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.experience.setText(expbuilder);
		}
		return child;
	}

}
