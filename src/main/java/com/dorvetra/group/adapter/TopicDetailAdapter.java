/*
 * Backs a post-detail list in three parts: row 0 is a header view the caller supplies, the last
 * row is a built-in load-more footer, and the rows between them render ReplyItem posts. Callers
 * fill it with setPosts, appendPosts and removePost, and drive the footer with showLoading and
 * setFooterState. Footer and reply taps reach PostActionListener, while delete and hide taps, and
 * whether those buttons show, go through PostModerator. getView inflates or reuses a
 * PostViewHolder row, renders the post body into its content layout, and adds the row to
 * boundViews. removeViewsInRange later uses that list to stop embedded video views and empty the
 * content layouts outside a kept range.
 */
package com.dorvetra.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.ui.InsetVideoView;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;
import java.util.Iterator;

// 帖子详情适配器
public class TopicDetailAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Application context taken from the constructor's Activity; every view this adapter creates
	 * is built with it.
	 */
	private Context context;
	private PostActionListener listener;
	/**
	 * ReplyItem posts; list position p shows index p-1, because row 0 is the header.
	 */
	private ArrayList items;
	private View headerView;
	/**
	 * Built once in the constructor and returned for the last row; clicking it calls onLoadMore.
	 */
	private LinearLayout footerView;
	private TextView footerText;
	private ProgressBar loadingBar;
	/**
	 * The four icon drawables are shared by every row and have bounds set to their bitmap size,
	 * because setCompoundDrawables draws with the bounds already on the drawable.
	 */
	private Drawable replyIcon;
	private Drawable userIcon;
	private Drawable deleteIcon;
	private Drawable hideIcon;
	private int paddingSmall;
	private int paddingLarge;
	private int paddingTop;
	private int avatarSize;
	private float timeTextSize;
	private float contentTextSize;
	private float nameTextSize;
	private float actionTextSize;
	private float roleTextSize;
	
	/**
	 * Counts the header row and the footer row that getCount adds to the number of posts.
	 */
	public int headerCount=2;
	/**
	 * Each post row returned by getView is appended here on every bind, so a reused row can appear
	 * several times.
	 */
	private ArrayList boundViews;
	private PostModerator moderator;

	/**
	 * All sizes scale from design values; e.g. scale 1.5 gives paddingSmall (int)19.5 = 19,
	 * paddingLarge 33 and avatarSize 150.
	 */
	public TopicDetailAdapter(Activity context, PostActionListener listener, ViewGroup headerLayout, PostModerator moderator){
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.items = new ArrayList();
		this.headerView = headerLayout;
		this.moderator = moderator;

		float scale = AppManager.getUniformScale(context);
		paddingSmall = (int)(13.0f * scale);
		paddingLarge = (int)(22.0f * scale);
		paddingTop = paddingSmall;
		avatarSize = (int) (100f * scale);
		timeTextSize = 25f * scale;
		contentTextSize = 35f * scale;
		nameTextSize = 35f * scale;
		actionTextSize = 28f * scale;
		roleTextSize = 28f * scale;

		Bitmap icon = AppManager.decodeResource(this.context.getResources(), R.drawable.group_post_icon_enable);
		replyIcon = new BitmapDrawable(this.context.getResources(), icon);
		replyIcon.setBounds(0, 0, icon.getWidth(), icon.getHeight());
		
		icon = AppManager.decodeResource(this.context.getResources(), R.drawable.group_detail_usericon);
		userIcon = new BitmapDrawable(this.context.getResources(), icon);
		userIcon.setBounds(0, 0, icon.getWidth(), icon.getHeight());

		icon = AppManager.decodeResource(this.context.getResources(), R.drawable.group_topic_icon_del);
		deleteIcon = new BitmapDrawable(this.context.getResources(), icon);
		deleteIcon.setBounds(0, 0, icon.getWidth(), icon.getHeight());
		
		icon = AppManager.decodeResource(this.context.getResources(), R.drawable.group_topic_icon_hide);
		hideIcon = new BitmapDrawable(this.context.getResources(), icon);
		hideIcon.setBounds(0, 0, icon.getWidth(), icon.getHeight());

		footerView = new LinearLayout(this.context);
		footerView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
		footerView.setGravity(Gravity.CENTER);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		// Routes footer clicks to the first branch of onClick, which compares views by identity.
		footerView.setOnClickListener(this);
		footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		loadingBar = new ProgressBar(this.context);
		loadingBar.setIndeterminateDrawable(this.context.getResources().getDrawable(R.drawable.myprogressbar));
		// Starts hidden; showLoading makes it visible and setFooterState hides it again. INVISIBLE
		// keeps its space, so the footer text does not shift.
		loadingBar.setVisibility(View.INVISIBLE);
		int r = (int) (45f * scale);
		loadingBar.setLayoutParams(new LinearLayout.LayoutParams(r, r));
		footerView.addView(loadingBar);
		
		footerText = new TextView(this.context);
		footerText.setTextColor(0xffAAAAAA);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f * scale);
		footerText.setText("加载更多");
		footerView.addView(footerText);
		
		boundViews = new ArrayList();
	}

	/**
	 * Post rows have positions of 1 or more, so no bound row falls in the range -1..-1 and every
	 * content layout is stopped and emptied before the list changes. The clone is shallow: the
	 * adapter gets its own list but shares the ReplyItem objects.
	 */
	public void setPosts(ArrayList posts){
		removeViewsInRange(-1, -1);
		boundViews.clear();
		items = (ArrayList) posts.clone();
		notifyDataSetChanged();
	}
	
	/**
	 * Matches on the raw field and removes only the first match; a null id or no match leaves the
	 * list as it is and skips the refresh.
	 */
	public void removePost(String postId){
		if(postId==null)return;
		ReplyItem target = null;
		for(Iterator i= items.iterator(); i.hasNext();){
		    ReplyItem post = (ReplyItem) i.next();
		    if(postId.equals(post.raw)){
		    	target = post;
		    	break;
		    }
		}
		if(target!=null){
			items.remove(target);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A null or empty batch is ignored and triggers no refresh.
	 */
	public void appendPosts(ArrayList posts){
		if(posts!=null && posts.size()>0){
			items.addAll(posts);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Always hides the spinner. While loading, a null text falls back to the default label;
	 * otherwise the given text is shown as is.
	 */
	public void setFooterState(boolean loading, String text){
		loadingBar.setVisibility(View.INVISIBLE);
		if(loading){
			footerText.setText((text==null)? "加载更多···":text);
		}
		else{
			footerText.setText(text);
		}
	}
	
	public void showLoading(){
		loadingBar.setVisibility(View.VISIBLE);
		footerText.setText("加载中···");
	}

	// 回收不在 [start, end] 范围内的帖子内容
	public void removeViewsInRange(int start, int end){
		// A row whose holder position is outside start..end has its content recycled, e.g. with
		// 3..5 a row at 7 is cleared and a row at 4 is kept. Rows stay in boundViews; the only
		// view removed is the last one met that has no PostViewHolder tag.
		View tmpView = null;
	    for(Iterator i= boundViews.iterator(); i.hasNext();){
	        View v = (View) i.next();
	        if(v.getTag()==null || !(v.getTag() instanceof PostViewHolder)){
	        	tmpView = v;
	        	continue;
	        }
	        PostViewHolder holder = (PostViewHolder)v.getTag();
	        if(!(holder.position>=start && holder.position<=end)){
	        	recycleViews((LinearLayout) holder.contentLayout);
	        }
	    }
	    if(tmpView!=null){
	    	boundViews.remove(tmpView);
	    }
	}
	
	  /**
	   * Only direct children are checked, and an InsetVideoView among them has playback stopped
	   * before removeAllViews detaches it.
	   */
	  private void recycleViews(LinearLayout layout){
	    	int c = layout.getChildCount();
	    	for(int i=0; i<c; i++){
	    		View tv = layout.getChildAt(i);
	    		if(tv instanceof InsetVideoView){
	    			((InsetVideoView)tv).stopPlayback();	    			
	    		}
	    	}
			layout.removeAllViews();
	    }
	  
	
	/**
	 * With no list, only the header and footer rows exist; e.g. 5 posts give 7 rows.
	 */
	@Override
	public int getCount() {
		if(items == null){
			return headerCount;
		}
		else{
			return items.size()+headerCount;
		}
	}

	/**
	 * With 5 posts, position 0 (header) and position 6 (6-1 = 5 is not below 5, the footer) both
	 * give null, and positions 1..5 give indexes 0..4.
	 */
	@Override
	public Object getItem(int position) {
		if(position==0||items==null || position-1 >= items.size()){
			return null;
		}
		else{
			return items.get(position-1);
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * The footer test runs first, so an empty list (count 2) shows the header at 0 and the footer
	 * at 1. If the offered view is a post row, its content is recycled before the shared
	 * footerView is returned instead of it. Position 0 always returns headerView.
	 */
	@Override
	public View getView(final int position, View converView, ViewGroup arg2) {
		View v = null;
		if(position==getCount()-1){
			if(converView!=null && converView.getTag() instanceof PostViewHolder){
		    	recycleViews(((PostViewHolder)converView.getTag()).contentLayout);
			}
			v = footerView;
		}
		else if(position == 0){
			v = headerView;
		}
		else{
		PostViewHolder holder = null;
		// Only views tagged with a PostViewHolder are reused; the header and footer views carry no
		// such tag, so a new post row is inflated in their place.
		if(converView!=null && converView.getTag() instanceof PostViewHolder){
			holder = (PostViewHolder) converView.getTag();
			v = converView;
		}
		else{
			// Sizes, colors, paddings and click listeners are set once here, when the row is
			// created; only per-post data is set on each bind below.
			v = View.inflate(context, R.layout.group_item_detail_post, null);
			holder = new PostViewHolder(this);
			holder.mainView = v.findViewById(R.id.group_item_detail_post_main);
			holder.mainView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

			holder.topPlace = v.findViewById(R.id.group_item_detail_post_toplace);

			View viewUserHead = v.findViewById(R.id.group_item_detail_post_topline);
			// The existing params object is changed in place, so the margin applies when the row
			// is first laid out.
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)viewUserHead.getLayoutParams();
			layout.setMargins(0, paddingTop, 0, 0);
			
			holder.userIcon = (ImageView) v.findViewById(R.id.group_item_detail_post_uicon);
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.userIcon.getLayoutParams();
			para.width = avatarSize;
			para.height = avatarSize;
			
			holder.userName = (TextView) v.findViewById(R.id.group_item_detail_post_uname);
			holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			holder.userName.setPadding(paddingSmall / 2, paddingSmall, paddingSmall, 0);
			holder.userName.setTextColor(0xffc89b7e);
			
			holder.roleText = (TextView) v.findViewById(R.id.group_item_detail_post_role);
			holder.roleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, roleTextSize);
			holder.roleText.setPadding(paddingSmall / 3, 0, paddingSmall/3, 0);
			holder.roleText.setBackgroundResource(R.drawable.group_role_bg);
			holder.roleText.setTextColor(0xffffffff);
			
			holder.floorText = (TextView) v.findViewById(R.id.group_item_detail_post_floor);
			holder.floorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			holder.floorText.setTextColor(0xff999999);
			holder.floorText.setPadding(0, paddingSmall, 0, 0);
			
			holder.timeText = (TextView) v.findViewById(R.id.group_item_detail_post_time);
			holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize);
			holder.timeText.setTextColor(0xff999999);
			
			holder.timeText.setPadding(0, paddingSmall, 0, 0);
			
			holder.contentLayout = (LinearLayout)v.findViewById(R.id.group_item_detail_post_content);
			holder.contentLayout.setPadding(0, paddingSmall, 0, 0);
		
			holder.targetView = v.findViewById(R.id.group_item_detail_post_target);
			holder.targetView.setPadding(paddingSmall, paddingLarge, paddingSmall, paddingSmall);
			
			holder.targetName = (TextView) v.findViewById(R.id.group_item_detail_post_target_uname);
			holder.targetName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			holder.targetName.setCompoundDrawablePadding(paddingSmall / 3);
			holder.targetName.setTextColor(0xffc89b7e);
			holder.targetName.setCompoundDrawables(userIcon, null, null, null);
			
			holder.targetFloor = (TextView) v.findViewById(R.id.group_item_detail_post_target_floor);
			holder.targetFloor.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			holder.targetFloor.setTextColor(0xff999999);
			
			holder.targetTime = (TextView) v.findViewById(R.id.group_item_detail_post_target_time);
			holder.targetTime.setTextColor(0xff999999);
			holder.targetTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			holder.targetTime.setPadding(0, 0, paddingSmall, 0);
			
			holder.targetContent = (TextView) v.findViewById(R.id.group_item_detail_post_target_content);
			holder.targetContent.setPadding(0, 0, 0, paddingSmall);

			holder.targetContent.setTextColor(0xff666666);
			holder.targetContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
			
			holder.replyText = (TextView) v.findViewById(R.id.group_item_detail_post_post);
			holder.replyText.setCompoundDrawablePadding(paddingSmall/3);
			holder.replyText.setTextColor(0xff8fa1c7);
			holder.replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
			((LinearLayout.LayoutParams) holder.replyText.getLayoutParams()).topMargin = paddingSmall;
			((LinearLayout.LayoutParams) holder.replyText.getLayoutParams()).rightMargin = paddingSmall;
			holder.replyText.setCompoundDrawables(replyIcon, null, null, null);
			holder.replyText.setOnClickListener(this);
			
			holder.deleteText = (TextView) v.findViewById(R.id.group_item_detail_post_del);
			holder.deleteText.setCompoundDrawablePadding(paddingSmall/3);
			holder.deleteText.setTextColor(0xff8fa1c7);
			holder.deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
			((LinearLayout.LayoutParams) holder.deleteText.getLayoutParams()).topMargin = paddingSmall;
			((LinearLayout.LayoutParams) holder.deleteText.getLayoutParams()).rightMargin = paddingSmall;
			holder.deleteText.setCompoundDrawables(deleteIcon, null, null, null);
			holder.deleteText.setOnClickListener(this);
			
			holder.hideText = (TextView) v.findViewById(R.id.group_item_detail_post_hide);
			holder.hideText.setCompoundDrawablePadding(paddingSmall/3);
			holder.hideText.setTextColor(0xff8fa1c7);
			holder.hideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
			((LinearLayout.LayoutParams) holder.hideText.getLayoutParams()).topMargin = paddingSmall;
			((LinearLayout.LayoutParams) holder.hideText.getLayoutParams()).rightMargin = paddingSmall;
			holder.hideText.setCompoundDrawables(hideIcon, null, null, null);
			holder.hideText.setOnClickListener(this);
	
			v.setTag(holder);
		}
		
		// Stored so that removeViewsInRange can tell whether this row is inside a kept range.
		holder.position = position;
		if(position == 0){
			holder.topPlace.setVisibility(View.INVISIBLE);
		}
		else{
			holder.topPlace.setVisibility(View.GONE);
		}

		// Cast safe only for the rows between header and footer, which map to items.get(position -
		// 1).
		ReplyItem t = (ReplyItem) getItem(position);

		ImageLoader.displayImage(ImageUtils.getSmallIconUrl(t.link.icon), holder.userIcon, R.drawable.default_group_user_icon, true,true, 0, null, true);
		holder.userName.setText(t.link.getNickname());
		// A null role hides the badge; any other value shows it.
		if(t.link.getRole()==null){
			holder.roleText.setVisibility(View.GONE);
		}
		else {
			holder.roleText.setVisibility(View.VISIBLE);
			holder.roleText.setText(t.link.getRole());
		}
		
		// Spacing 1, 2 and 3 get fixed labels, and any other value is formatted with its number,
		// e.g. 7 gives 第7楼.
		if(t.spacing == 1){
			holder.floorText.setText("楼主");
		}else if(t.spacing == 2){
			holder.floorText.setText("沙发");
		}else if(t.spacing == 3){
			holder.floorText.setText("板凳");
		}else{
			holder.floorText.setText("第"+t.spacing+"楼");
		}
		holder.timeText.setText(EmojiUtils.formatRelativeTime(t.sequence));
		// The tag lets onClick read the post's raw id and author nickname when reply is tapped.
		holder.replyText.setTag(t);
		
		// An expandState of 1 renders the body in a different color from the default.
		if(t.expandState==1){
			t.renderInto(holder.contentLayout, context, contentTextSize, 0xffff8e8e, 0);
		}else{
			t.renderInto(holder.contentLayout, context, contentTextSize, 0xff666666, 0);
		}
		
		// next is the quoted post this one answers. Its author, floor, time and plain-text body
		// fill targetView, and targetView is hidden when there is none.
		if(t.next==null){
			holder.targetView.setVisibility(View.GONE);
		}
		else{
			ReplyItem tt = t.next;
			holder.targetView.setVisibility(View.VISIBLE);
			holder.targetName.setText(tt.link.getNickname());
			holder.targetFloor.setText("第"+tt.spacing+"楼");
			holder.targetTime.setText(EmojiUtils.formatRelativeTime(tt.sequence));
			if(tt.expandState==1){
				holder.targetContent.setTextColor(0xffff8e8e);
			}else{
				holder.targetContent.setTextColor(0xff666666);
			}
			holder.targetContent.setText(tt.toText());
			
		}
		
		// The spacing-1 post shows no reply, delete or hide actions. Other posts always show
		// reply, show delete when the moderator allows it for the author, and show hide only when
		// allowed and expandState is not 1, labelled by isExpanded.
		if(t.spacing !=1){
			holder.replyText.setVisibility(View.VISIBLE);
			if(moderator.canDelete(t.link.getUserId())){
				holder.deleteText.setVisibility(View.VISIBLE);
				holder.deleteText.setTag(t);
			}else{
				holder.deleteText.setVisibility(View.GONE);
			}
			if(moderator.canHide(t.link.getUserId())&& t.expandState!=1){
				holder.hideText.setVisibility(View.VISIBLE);
				holder.hideText.setText(t.isExpanded()?"取消屏蔽":"屏蔽");
				holder.hideText.setTag(t);
			}else{
				holder.hideText.setVisibility(View.GONE);
			}
		}else{
			holder.replyText.setVisibility(View.GONE);
			holder.hideText.setVisibility(View.GONE);
			holder.deleteText.setVisibility(View.GONE);
		}
		
		// Recorded on every bind, whether the row was reused or newly inflated.
		this.boundViews.add(v);
		}
		return v;
	}

	/**
	 * Compares the footer by identity and the other views by id. Each action reads the ReplyItem
	 * placed in the tag during binding and ignores taps whose tag holds anything else.
	 */
	@Override
	public void onClick(View view) {
		if(view.equals(footerView)){
			listener.onLoadMore();
		}
		else if(view.getId()==R.id.group_item_detail_post_post){
			Object tagObj = view.getTag();
			if(tagObj instanceof ReplyItem){
				listener.onPostReply(((ReplyItem)tagObj).raw, ((ReplyItem)tagObj).link.getNickname());
			}
		}
		else if(view.getId()==R.id.group_item_detail_post_del){
			Object tagObj = view.getTag();
			if(tagObj instanceof ReplyItem){
				moderator.deletePost(((ReplyItem)tagObj).raw);
			}
		}
		else if(view.getId()==R.id.group_item_detail_post_hide){
			Object tagObj = view.getTag();
			if(tagObj == null ) return;
			if(tagObj instanceof ReplyItem){
				moderator.togglePostHide((ReplyItem)tagObj);
			}
		}
	}


}
