/*
 * Binds reply posts into a list: position 0 shows a caller-supplied header, the last position
 * shows a load-more footer built once in the constructor, and every position between them shows a
 * post row, inflated only when no reusable row is offered. The post list is swapped by
 * replaceItems or changed by appendItems and removePost, which call notifyDataSetChanged when
 * something changed. Taps on the footer and on a row's reply, delete and hide buttons reach
 * onClick, which forwards them to PostActionListener or PostModerator. Bound rows are recorded so
 * removeInRange can clear the content of rows outside a range.
 */
package com.dorvetra.baike.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.InsetVideoView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

public class PostListAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * The application context, not the activity, backs every view this adapter creates.
	 */
	private Context context;
	/**
	 * Holds ReplyItem objects; adapter positions 1..size map to indexes 0..size-1.
	 */
	private ArrayList items;
	private PostActionListener listener;
	private PostModerator moderator;
	/**
	 * Pixel sizes, computed once as design values times the activity's uniform scale.
	 */
	private int padding, topPadding, topMargin, avatarSize;
	private float timeTextSize, contentTextSize, nameTextSize, actionTextSize, roleTextSize;
	private Drawable postIcon, userIcon, deleteIcon, hideIcon;
	private LinearLayout footerLayout;
	private ProgressBar loadingBar;
	private TextView footerText;
	private View headerView;
	/**
	 * Every post row view getView returns, appended on each bind, so one recycled view can appear
	 * many times; removeInRange walks it.
	 */
	private ArrayList renderedViews;
	
	/**
	 * Rows added around the items (header plus footer) by getCount; getItem and getView still
	 * assume exactly one header at position 0 and the footer last.
	 */
	public int headerCount = 2;
	
	public PostListAdapter(Activity activity, PostActionListener listener, ViewGroup header, PostModerator moderator){
		this.context = activity.getApplicationContext();
		this.listener = listener;
		items = new ArrayList();
		this.headerView = header;
		this.moderator = moderator;
		// Example: with scale 0.5, padding = (int)6.5 = 6, avatarSize = 50 and contentTextSize =
		// 17.5 px.
		float scale = AppManager.getUniformScale(activity);
		padding = (int)(13f * scale);
		topPadding = (int)(22f * scale);
		topMargin = padding;
		avatarSize = (int)(100f * scale);
		timeTextSize = 25f * scale;
		contentTextSize = 35f * scale;
		nameTextSize = 35f * scale;
		actionTextSize = 28f * scale;
		roleTextSize = 28f * scale;
		
		//预加载附加按钮图标
		Bitmap bitmap = AppManager.decodeResource(context.getResources(), R.drawable.group_post_icon_enable);
		postIcon = new BitmapDrawable(context.getResources(),bitmap);
		// setCompoundDrawables draws each drawable at its bounds, so every icon gets its bitmap's
		// size here; with empty bounds it would draw nothing.
		postIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		bitmap = AppManager.decodeResource(context.getResources(), R.drawable.group_detail_usericon);
		userIcon = new BitmapDrawable(context.getResources(),bitmap);
		userIcon.setBounds(0, 0, bitmap.getWidth(),bitmap.getHeight());
		
		bitmap = AppManager.decodeResource(context.getResources(), R.drawable.group_topic_icon_del);
		deleteIcon = new BitmapDrawable(context.getResources(),bitmap);
		deleteIcon.setBounds(0, 0, bitmap.getWidth(),bitmap.getHeight());
		
		bitmap = AppManager.decodeResource(context.getResources(), R.drawable.group_topic_icon_hide);
		hideIcon = new BitmapDrawable(context.getResources(),bitmap);
		hideIcon.setBounds(0, 0, bitmap.getWidth(),bitmap.getHeight());
		
		//加载更多视图
		footerLayout = new LinearLayout(context);
		footerLayout.setPadding(padding, padding, padding, padding);
		footerLayout.setGravity(Gravity.CENTER);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setOnClickListener(this);
		// AbsListView.LayoutParams because the footer is handed straight to the list as a row.
		footerLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		loadingBar = new ProgressBar(context);
		loadingBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogressbar));
		// INVISIBLE rather than GONE keeps the spinner's space, so the text does not shift when
		// showLoading reveals it.
		loadingBar.setVisibility(View.INVISIBLE);
		int loadingSize = (int)(45f * scale);
		loadingBar.setLayoutParams(new LinearLayout.LayoutParams(loadingSize, loadingSize));
		footerLayout.addView(loadingBar);
		footerText = new TextView(context);
		footerText.setTextColor(0xffaaaaaa);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
		footerText.setText("加载更多");
		footerLayout.addView(footerText);
		
		renderedViews = new ArrayList();
	}
	
	/**
	 * Stops each InsetVideoView child before removing all children, so a row's videos are stopped,
	 * not just detached, when its content is discarded.
	 */
	private void clearLayout(LinearLayout layout){
		int count = layout.getChildCount();
		View view;
		for(int i = 0; i < count; i++){
			view = layout.getChildAt(i);
			if(view instanceof InsetVideoView) ((InsetVideoView)view).stopPlayback();
		}
		layout.removeAllViews();
	}
	
	public void showLoading(){
		loadingBar.setVisibility(View.VISIBLE);
		footerText.setText("加载中···");
	}
	
	/**
	 * Clears the content of each recorded post row whose bound position lies outside start..end
	 * inclusive; with start 4 and end 9, rows last bound at 2 or 11 are cleared and one at 6 is
	 * kept. Post rows stay in renderedViews.
	 */
	public void removeInRange(int start, int end){
		View header = null;
		PostViewHolder holder;
		for(Object o : renderedViews){
			View view = (View)o;
			// Views without a PostViewHolder tag are skipped and the last one is removed after the
			// loop, since removing inside the for-each would throw
			// ConcurrentModificationException.
			if(view.getTag() == null || !(view.getTag() instanceof PostViewHolder)) {
				header = view;
				continue;
			}
			holder = (PostViewHolder)view.getTag();
			if(holder.position < start || holder.position > end) clearLayout(holder.contentLayout);
		}
		if(header != null) renderedViews.remove(header);
	}
	
	/**
	 * Removes only the first item whose raw equals id, the value also passed to onReply and
	 * deletePost; a null or unmatched id skips the refresh.
	 */
	public void removePost(String id){
		if(id == null) return;
		Object target = null;
		for(Object o : items){
			if(id.equals(((ReplyItem)o).raw)){
				target = o;
				break;
			}
		}
		if(target != null){
			items.remove(target);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Null or empty lists are ignored without a refresh; new items go after the existing ones.
	 */
	public void appendItems(ArrayList items){
		if(items != null && items.size() > 0){
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * The spinner is always hidden; a null text becomes the default load-more text only when
	 * isLoadText is true, otherwise it goes to setText as is.
	 */
	public void showFooterText(boolean isLoadText, String text){
		loadingBar.setVisibility(View.INVISIBLE);
		if(isLoadText){
			if(text == null) text = "加载更多···";
		}
		footerText.setText(text);
	}
	
	public void replaceItems(ArrayList items){
		// Start and end of -1 put every post row (positions 1 and up) outside the range, so all
		// their content is cleared before the recorded rows are forgotten.
		removeInRange(-1, -1);
		renderedViews.clear();
		
		// items must be non-null; the shallow copy keeps later changes to the caller's list from
		// altering the rows shown.
		this.items = (ArrayList)items.clone();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// With three items and headerCount 2 this is 5: header at 0, posts at 1 to 3, footer at 4.
		return items != null ? items.size() + headerCount : headerCount;
	}

	@Override
	public Object getItem(int position) {
		// Null for the header and for positions past the items, such as the footer; position p
		// returns items.get(p - 1).
		return position == 0 || items == null || (position - 1) >= items.size() ? null : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The footer check comes first, so with no items (count 2) position 1 is the footer.
		if(position == getCount() - 1) {//加载更多
			// A recycled post row is dropped in favour of the single footer view, so its content,
			// videos included, is cleared first.
			if(convertView != null && convertView.getTag() instanceof PostViewHolder)
				clearLayout(((PostViewHolder)convertView.getTag()).contentLayout);
			convertView = footerLayout;
		}else if(position == 0){//头部
			convertView = headerView;
		}else{//评论
			PostViewHolder holder;
			// Only views tagged with a PostViewHolder are reused, which rules out the untagged
			// footer.
			if(convertView != null && convertView.getTag() instanceof PostViewHolder){
				holder = (PostViewHolder)convertView.getTag();
			}else{
				// One-time setup of widgets, scaled sizes, colors and icons, so rebinding below
				// sets only per-item data.
				convertView = View.inflate(context, R.layout.group_item_detail_post, null);

				holder = new PostViewHolder(this);
				holder.mainLayout = convertView.findViewById(R.id.group_item_detail_post_main);
				holder.mainLayout.setPadding(padding, padding, padding, padding);
				holder.topLayout = convertView.findViewById(R.id.group_item_detail_post_toplace);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)convertView
						.findViewById(R.id.group_item_detail_post_topline).getLayoutParams();
				params.setMargins(0, topMargin, 0, 0);
				holder.avatarView = (ImageView)convertView.findViewById(R.id.group_item_detail_post_uicon);
				RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams)holder.avatarView.getLayoutParams();
				avatarParams.width = avatarSize;
				avatarParams.height = avatarSize;
				holder.userNameView = (TextView)convertView.findViewById(R.id.group_item_detail_post_uname);
				holder.userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
				holder.userNameView.setPadding(padding / 2, padding, padding, 0);
				holder.userNameView.setTextColor(0xffc89b7e);
				holder.roleView = (TextView)convertView.findViewById(R.id.group_item_detail_post_role);
				holder.roleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, roleTextSize);
				holder.roleView.setPadding(padding / 3, 0, padding / 3, 0);
				holder.roleView.setBackgroundResource(R.drawable.group_role_bg);
				holder.roleView.setTextColor(0xffffffff);
				holder.floorView = (TextView)convertView.findViewById(R.id.group_item_detail_post_floor);
				holder.floorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
				holder.floorView.setTextColor(0xff999999);
				holder.floorView.setPadding(0, padding, 0, 0);
				holder.timeView = (TextView)convertView.findViewById(R.id.group_item_detail_post_time);
				holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
				holder.timeView.setTextColor(0xff999999);
				holder.timeView.setPadding(0, padding, 0, 0);
				holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.group_item_detail_post_content);
				holder.contentLayout.setPadding(0, padding, 0, 0);
				holder.targetLayout = convertView.findViewById(R.id.group_item_detail_post_target);
				holder.targetLayout.setPadding(padding, topPadding, padding, padding);
				holder.targetUserNameView = (TextView)convertView.findViewById(R.id.group_item_detail_post_target_uname);
				holder.targetUserNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
				holder.targetUserNameView.setCompoundDrawablePadding(padding / 3);
				holder.targetUserNameView.setTextColor(0xffc89b7e);
				holder.targetUserNameView.setCompoundDrawables(userIcon, null, null, null);
				holder.targetFloorView = (TextView)convertView.findViewById(R.id.group_item_detail_post_target_floor);
				holder.targetFloorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
				holder.targetFloorView.setTextColor(0xff999999);
				holder.targetTimeView = (TextView)convertView.findViewById(R.id.group_item_detail_post_target_time);
				holder.targetTimeView.setTextColor(0xff999999);
				holder.targetTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
				holder.targetTimeView.setPadding(0, 0, padding, 0);
				holder.targetContentView = (TextView)convertView.findViewById(R.id.group_item_detail_post_target_content);
				holder.targetContentView.setPadding(0, 0, 0, padding);
				holder.targetContentView.setTextColor(0xff666666);
				holder.targetContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
				holder.postButton = (TextView)convertView.findViewById(R.id.group_item_detail_post_post);
				holder.postButton.setCompoundDrawablePadding(padding / 3);
				holder.postButton.setTextColor(0xff8fa1c7);
				holder.postButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
				((LinearLayout.LayoutParams)holder.postButton.getLayoutParams()).topMargin = padding;
				((LinearLayout.LayoutParams)holder.postButton.getLayoutParams()).rightMargin = padding;
				holder.postButton.setCompoundDrawables(postIcon, null, null, null);
				// The adapter is the shared click listener; onClick tells buttons apart by view id
				// and reads the post from the tag.
				holder.postButton.setOnClickListener(this);
				holder.deleteButton = (TextView)convertView.findViewById(R.id.group_item_detail_post_del);
				holder.deleteButton.setCompoundDrawablePadding(padding / 3);
				holder.deleteButton.setTextColor(0xff8fa1c7);
				holder.deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
				((LinearLayout.LayoutParams)holder.deleteButton.getLayoutParams()).topMargin = padding;
				((LinearLayout.LayoutParams)holder.deleteButton.getLayoutParams()).rightMargin = padding;
				holder.deleteButton.setCompoundDrawables(deleteIcon, null, null, null);
				holder.deleteButton.setOnClickListener(this);
				holder.hideButton = (TextView)convertView.findViewById(R.id.group_item_detail_post_hide);
				holder.hideButton.setCompoundDrawablePadding(padding / 3);
				holder.hideButton.setTextColor(0xff8fa1c7);
				holder.hideButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
				((LinearLayout.LayoutParams)holder.hideButton.getLayoutParams()).topMargin = padding;
				((LinearLayout.LayoutParams)holder.hideButton.getLayoutParams()).rightMargin = padding;
				holder.hideButton.setCompoundDrawables(hideIcon, null, null, null);
				holder.hideButton.setOnClickListener(this);

				convertView.setTag(holder);
			}
			// Recorded for removeInRange, which compares it with the kept range.
			holder.position = position;
			if(position == 0)
				holder.topLayout.setVisibility(View.INVISIBLE);
			else
				holder.topLayout.setVisibility(View.GONE);
			ReplyItem item = (ReplyItem)getItem(position);
			ImageLoader.displayImage(ImageUtils.getSmallIconUrl(item.link.icon), holder.avatarView,R.drawable.default_group_user_icon, true, true, 0, null, true);
			holder.userNameView.setText(item.link.getName());
			// Reused rows need visibility set in both branches, or a stale role badge would
			// remain.
			if(item.link.getRole() == null)
				holder.roleView.setVisibility(View.GONE);
			else{
				holder.roleView.setVisibility(View.VISIBLE);
				holder.roleView.setText(item.link.getRole());
			}
			// Floors 1 to 3 get fixed labels and others a numbered one, e.g. spacing 7 shows 第7楼.
			if(item.spacing == 1) {
				holder.floorView.setText("楼主");
			}else if(item.spacing == 2){
				holder.floorView.setText("沙发");
			}else if(item.spacing == 3){
				holder.floorView.setText("板凳");
			}else{
				holder.floorView.setText("第" + item.spacing + "楼");
			}
			holder.timeView.setText(EmojiUtils.formatTime(item.sequence));
			holder.postButton.setTag(item);

			// expandState 1 renders content in 0xffff8e8e, any other value in grey 0xff666666; the
			// quoted post below follows the same rule.
			if(item.expandState == 1){
				 item.renderInto(holder.contentLayout, context, contentTextSize, 0xffff8e8e, 0);
			}else{
				item.renderInto(holder.contentLayout, context, contentTextSize, 0xff666666, 0);
			}

			// item.next is the quoted post; without one the quote block is hidden.
			if(item.next == null)
				holder.targetLayout.setVisibility(View.GONE);
			else{
				ReplyItem target = item.next;
				holder.targetLayout.setVisibility(View.VISIBLE);
				holder.targetUserNameView.setText(target.link.getName());
				holder.targetFloorView.setText("第" + target.spacing + "楼");
				holder.targetTimeView.setText(EmojiUtils.formatTime(target.sequence));
				if(target.expandState == 1){
					holder.targetContentView.setTextColor(0xffff8e8e);
				}else{
					holder.targetContentView.setTextColor(0xff666666);
				}
				holder.targetContentView.setText(target.toText());
			}

			// Floor 1 gets no reply, delete or hide button; other floors always show reply.
			if(item.spacing != 1){
				holder.postButton.setVisibility(View.VISIBLE);
				// Permission is checked against the author's id; the tag is set only when the
				// button is shown, since a GONE view receives no taps.
				if(moderator.canDelete(item.link.getId())){
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.deleteButton.setTag(item);
				}else{
					holder.deleteButton.setVisibility(View.GONE);
				}
				// Hiding is never offered for a post with expandState 1; the label toggles on
				// isExpanded().
				if(moderator.canHide(item.link.getId()) && item.expandState != 1){
					holder.hideButton.setVisibility(View.VISIBLE);
					holder.hideButton.setText(item.isExpanded()? "取消屏蔽" : "屏蔽");
					holder.hideButton.setTag(item);
				}else{
					holder.hideButton.setVisibility(View.GONE);
				}
			}else{
				holder.postButton.setVisibility(View.GONE);
				holder.hideButton.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.GONE);
			}
			
			renderedViews.add(convertView);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// The footer is matched by reference first; other views are told apart by id, and their
		// tag must be a ReplyItem or the tap is ignored.
		if(view.equals(footerLayout)){
			listener.onLoadMore();
		}else if(view.getId() == R.id.group_item_detail_post_post){
			Object tag = view.getTag();
			if(tag instanceof ReplyItem)
				listener.onReply(((ReplyItem)tag).raw, ((ReplyItem)tag).link.getName());
		}else if(view.getId() == R.id.group_item_detail_post_del) {
			Object tag = view.getTag();
			if(tag instanceof ReplyItem) moderator.deletePost(((ReplyItem)tag).raw);
		}else if(view.getId() == R.id.group_item_detail_post_hide) {
			Object tag = view.getTag();
			if(tag != null && tag instanceof ReplyItem) moderator.hidePost((ReplyItem)tag);
		}
	}

}
