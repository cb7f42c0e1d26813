/*
 * Lists the current user's posts, followed by one footer row that works as a load-more control.
 * Post rows are inflated from a layout, styled in code once, cached in an ItemHolder tag and
 * rebound on reuse. Each row shows the logged-in account's icon and nickname beside a post's time,
 * text, original content, author and likes. The footer is built once in the constructor; callers
 * switch its state with showLoading and showLoadResult, and supply data with setPosts or addPosts,
 * both of which refresh the list.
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
import android.widget.TextView;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.model.PostItem;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

public class MinePostAdapter extends BaseAdapter{
	LoadMoreListener2 loadMoreListener;
	protected Context context;
	protected int padding,paddingV,topMargin,avatarSize;
	/**
	 * Null until setPosts or addPosts runs; getCount, getItem and getPostCount treat null as no
	 * posts.
	 */
	private ArrayList posts;
	private float nameSize,timeSize,contentSize,targetSize,smallSize;
	private Drawable defaultIcon;
	//翻页
	LinearLayout footerView;
	private ProgressBar progressBar;
	private TextView footerText;

	public MinePostAdapter(Activity activity,LoadMoreListener2 list) {
		context = activity.getApplicationContext();
		loadMoreListener = list;
		// Sizes scale from this factor and are applied as raw pixels; e.g. density 1 gives padding
		// 13 and avatarSize 90.
		float density = AppManager.getUniformScale(activity);
		padding = (int)(13*density);
		paddingV = (int)(22*density);
		topMargin = padding;
		avatarSize = (int)(90*density);
		nameSize = 35*density;
		timeSize = 25*density;
		contentSize = 35*density;
		targetSize = 34*density;
		smallSize = 28*density;

		Bitmap bitmap = AppManager.decodeResource(context.getResources(), R.drawable.group_post_icon_invalid);
		defaultIcon = new BitmapDrawable(context.getResources(),bitmap);
		// setCompoundDrawables draws using the drawable's bounds, so they are set to the bitmap
		// size here.
		defaultIcon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		footerView = new LinearLayout(context);
		footerView.setPadding(padding, padding, padding, padding);
		footerView.setGravity(Gravity.CENTER);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		// The footer's click handler receives this adapter, giving it access to loadMoreListener.
		footerView.setOnClickListener(new FooterClickListener(this));
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(layoutParams);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogressbar));
		// INVISIBLE rather than GONE keeps the bar's space, so the footer text does not shift when
		// loading starts.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(padding*2, padding*2));
		footerView.addView(progressBar);
		footerText = new TextView(context);
		footerText.setTextColor(0xffaaaaaa);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
		footerText.setText("加载更多");
		footerView.addView(footerText);
	}
	
    /**
     * Shows the spinner and a loading label; showLoadResult reverses both.
     */
    public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		footerText.setText("加载中···");
    }
    public void setPosts(ArrayList list){
    	// Keeps a shallow copy, so later changes to the caller's list do not affect the rows; list
    	// must not be null.
    	posts = (ArrayList)list.clone();
    	notifyDataSetChanged();
    }
    /**
     * Hides the spinner; when more content exists and result is null, the default load-more label
     * returns, otherwise result is shown as given.
     */
    public void showLoadResult(boolean hasMoreContent, String result) {
		progressBar.setVisibility(View.INVISIBLE);
		if (hasMoreContent) {
			footerText.setText(result==null?"加载更多":result);
		} else {
			footerText.setText(result);
		}
	}
	public int getPostCount(){
		return posts == null?0:posts.size();
	}
	/**
	 * Creates the list on first use, then appends; list must not be null.
	 */
	public void addPosts(ArrayList list){
		if(posts == null){
			posts = new ArrayList();
		}
		posts.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The footer is always counted, so 3 posts give 4 rows with the footer at position 3, and
		// no posts give 1 row.
		return posts == null?1:posts.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the footer position.
		return posts != null && position < posts.size()?posts.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The last position is always the footer, whatever convertView is passed.
		if(position == getCount() - 1){
			convertView = footerView;
		}else{
			ItemHolder holder = null;
			// The footer carries no tag, so it is never reused as a post row.
			if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemHolder)) {
				holder = new ItemHolder(this);
				convertView = View.inflate(context, R.layout.group_item_minepost, null);
				((LinearLayout.LayoutParams)convertView.findViewById(R.id.group_item_minepost_topline).getLayoutParams()).setMargins(0, topMargin, 0, 0);
				holder.imageView = (ImageView)convertView.findViewById(R.id.group_item_minepost_usericon);
				holder.imageView.setPadding(padding, padding, padding, padding);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
				// The icon box includes its padding; e.g. 90 + 26 = 116 pixels square.
				lp.width = avatarSize + padding*2;
				lp.height = avatarSize + padding*2;
				holder.titleView = (TextView)convertView.findViewById(R.id.group_item_minepost_username);
				holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
				holder.titleView.setPadding(0, 0, 0, padding/2);
				holder.titleView.setTextColor(0xffc89b7e);
				// contentView holds the view found by the time id and later gets the formatted
				// sequence, while timeView holds the content view and gets the post text.
				holder.contentView = (TextView) convertView.findViewById(R.id.group_item_minepost_time);
				holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
				holder.contentView.setTextColor(0xff999999);
		        holder.timeView = (TextView)convertView.findViewById(R.id.group_item_minepost_content);
		        holder.timeView.setPadding(padding, padding, padding, padding);
		        holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
		        holder.timeView.setTextColor(0xff333333);
		        holder.extraView = (TextView)convertView.findViewById(R.id.group_item_minepost_target);
		        holder.extraView.setPadding(padding, paddingV, padding, paddingV);
		        holder.extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize);
		        holder.extraView.setTextColor(0xff333333);
		        holder.authorView = (TextView)convertView.findViewById(R.id.group_item_minepost_leyuanname);
		        holder.authorView.setPadding(padding, padding, padding, padding);
		        holder.authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
		        holder.authorView.setTextColor(0xff999999);
		        holder.countView = (TextView)convertView.findViewById(R.id.group_item_minepost_postnum);
		        holder.countView.setPadding(padding, padding, padding, padding);
		        holder.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
		        holder.countView.setTextColor(0xff999999);
		        // The likes count is drawn next to this icon.
		        holder.countView.setCompoundDrawables(defaultIcon,null,null,null);
		        
				convertView.setTag(holder);
			}else
				holder = (ItemHolder)convertView.getTag();
	    	// Safe to index, because the footer check above leaves only positions below
	    	// posts.size().
	    	PostItem pi = (PostItem)posts.get(position);
	    	// Shows the account's icon (its id is kept in region), or the default icon when no account is logged in.
	    	if (AppManager.account != null)
	    		ImageLoader.displayImage(ImageUtils.getSmallIconUrl(AppManager.account.region), holder.imageView, R.drawable.default_group_user_icon,true,true,0, null, true);
	    	else
	    		holder.imageView.setImageResource(R.drawable.default_group_user_icon);
	    	// Every row shows the current account's nickname, or a not-logged-in label, instead of
	    	// a name taken from the post; the post's author goes to authorView.
	    	String userName = AppManager.account!=null?AppManager.account.getNickname():"未登录";
	    	holder.titleView.setText(userName);
	    	holder.contentView.setText(EmojiUtils.formatTime(pi.sequence));
	    	// extraView shows the post's content behind a fixed prefix, while timeView below shows
	    	// pi.toText().
	    	holder.extraView.setText("原帖："+pi.content);
	    	holder.authorView.setText(pi.author);
	    	holder.countView.setText(" "+EmojiUtils.formatNumber(pi.likes));
	    	holder.timeView.setText(pi.toText());
	    	
		}
    	return convertView;
	}
}
