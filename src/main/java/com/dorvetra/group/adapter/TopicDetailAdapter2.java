/*
 * Supplies rows for a topic list in three sections: pinned topics first, then ordinary topics,
 * then a single load-more footer. Pinned and ordinary rows are inflated from layouts, styled once
 * with density-scaled sizes, and cached in a TopTopicViewHolder or TopicViewHolder tag. The footer
 * is one view built in the constructor and returned for its row each time. setTopics replaces the
 * data and refreshes, tapping the footer calls LoadMoreListener, and showLoading and finishLoading
 * switch the footer's spinner and text.
 */
package com.dorvetra.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.dorvetra.huiben.R;
import com.dorvetra.group.model.Post;
import com.dorvetra.util.AppManager;
import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;

public class TopicDetailAdapter2 extends BaseAdapter implements View.OnClickListener {
    /**
     * Shallow copies of the lists given to setTopics; both stay null until the first call.
     */
    private ArrayList topTopics, topics;
    
	private Context context;
    private LoadMoreListener loadMoreListener;
	
	/**
	 * Bounds are set explicitly because setCompoundDrawables draws drawables at their existing
	 * bounds.
	 */
	private Drawable scanIcon;
    private Drawable userIcon;
    private Bitmap topIcon;
    private Bitmap newIcon;
    private Bitmap hotIcon;
    private Bitmap imgIcon;
    private Bitmap qualityIcon;
    private Bitmap recommendIcon;
    private float density;
    
    private float titleSize;
    private float infoSize;
    private int horizontalPadding;
    private int verticalPadding;
    private int iconGap;
    
    private ProgressBar loadingBar;
    private TextView loadMoreText;
	private View laceView;
    private LinearLayout footerView;
    
	public TopicDetailAdapter2(Activity act, LoadMoreListener listener) {
	    context = act.getApplicationContext();
		this.loadMoreListener = listener;
	    Resources res = context.getResources();
        Bitmap scan = AppManager.decodeResource(res, R.drawable.group_scan_icon);
        scanIcon = new BitmapDrawable(res, scan);
        scanIcon.setBounds(0, 0, scan.getWidth(), scan.getHeight());
        Bitmap user = AppManager.decodeResource(res, R.drawable.group_detail_usericon);
        userIcon = new BitmapDrawable(res, user);
        userIcon.setBounds(0, 0, user.getWidth(), user.getHeight());
        topIcon = AppManager.decodeResource(res, R.drawable.group_detail_top);
        newIcon = AppManager.decodeResource(res, R.drawable.group_detail_new);
        hotIcon = AppManager.decodeResource(res, R.drawable.group_detail_hot);
        imgIcon = AppManager.decodeResource(res, R.drawable.group_detail_img);
        qualityIcon = AppManager.decodeResource(res, R.drawable.group_detail_quality);
        recommendIcon = AppManager.decodeResource(res, R.drawable.group_detail_commend);
        
        // Example at scale 2: title text is 68 px, horizontal padding 26 px, vertical padding 44
        // px and the icon gap 14 px.
        density = AppManager.getUniformScale(act);
        titleSize = density * 34;
        infoSize = density * 30;
        horizontalPadding = (int) (13 * density);
        verticalPadding = (int) (22 * density);
        iconGap = (int) (7 * density);
        
        // Footer row shown as the last list item, used to load more topics
        footerView = new LinearLayout(context);
        footerView.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        footerView.setGravity(Gravity.CENTER);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A decorative strip above the loading row; getView either collapses it or keeps its
        // space, depending on whether the footer is the only row.
        laceView = new View(context);
        laceView.setBackgroundResource(R.drawable.group_lace_bg);
        footerView.addView(laceView, lp);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        footerView.addView(ll, lp);
        
        loadingBar = new ProgressBar(context);
        loadingBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogressbar));
        // The spinner starts INVISIBLE rather than GONE, so it keeps its width and the text does
        // not shift when showLoading reveals it.
        loadingBar.setVisibility(View.INVISIBLE);
        int loadingSize = (int) (45 * density);
        loadingBar.setLayoutParams(new LinearLayout.LayoutParams(loadingSize, loadingSize));
        ll.addView(loadingBar);
        
        loadMoreText = new TextView(context);
        loadMoreText.setTextColor(Color.parseColor("#aaaaaa"));
        loadMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * density);
        loadMoreText.setText("加载更多");
        ll.addView(loadMoreText);
        
        // The whole footer is the tap target for loading more.
        footerView.setOnClickListener(this);
	}
    
    /**
     * Shows the spinner and switches the footer text to its loading message; it does not call the
     * listener itself.
     */
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        loadMoreText.setText("加载中···");
    }
    
    /**
     * Both lists are cloned, so later edits by the caller do not reach the adapter until the next
     * call; a null argument throws NullPointerException.
     */
    public void setTopics(ArrayList topTopics, ArrayList topics) {
		this.topTopics = (ArrayList) topTopics.clone();
		this.topics = (ArrayList) topics.clone();
        this.notifyDataSetChanged();
    }
    
    /**
     * Hides the spinner. With more data, a null msg falls back to the default load-more text;
     * without more, msg is shown as given, so the caller supplies the end-of-list text.
     */
    public void finishLoading(boolean hasMore, String msg) {
        loadingBar.setVisibility(View.INVISIBLE);
        if(hasMore) {
            loadMoreText.setText(msg == null ? "加载更多" : msg);
        }
        else {
            loadMoreText.setText(msg);
        }
    }

	/**
	 * Example: 2 pinned and 5 ordinary topics give 8 rows, with the footer at index 7; with no
	 * data the count is still 1.
	 */
	@Override
	public int getCount() {
		int count1 = (topTopics != null) ? topTopics.size() : 0;
		int count2 = (topics != null) ? topics.size() : 0;
		// one extra row for the footer
		return count1 + count2 + 1;
	}

	/**
	 * Maps the shared index space: indexes below count1 are pinned topics, the next count2 are
	 * ordinary topics offset by count1, and the footer row returns null.
	 */
	@Override
	public Object getItem(int index) {
		int count1 = (topTopics != null) ? topTopics.size() : 0;
		int count2 = (topics != null) ? topics.size() : 0;
		
		if (index < count1) {
			return topTopics.get(index);
		}
		
		if ((index - count1) < count2) {
			return topics.get(index - count1);
		}
		
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
	    View view = convertView;
	    
		int count1 = (topTopics != null) ? topTopics.size() : 0;
		int count2 = (topics != null) ? topics.size() : 0;
		
		if (index < count1) {
		    TopTopicViewHolder holder;
			// getViewTypeCount is not overridden, so the list may offer a view of the other row
			// type or the untagged footer; the tag type check sends those to a fresh inflation.
			if (view == null || !(view.getTag() instanceof TopTopicViewHolder)) {
			    view = View.inflate(context, R.layout.group_item_detail_toptopic, null);
			    holder = new TopTopicViewHolder(this);
			    
			    ImageView iconView = (ImageView) view.findViewById(R.id.group_item_detail_toptopic_icon);
			    holder.topPlace = view.findViewById(R.id.group_item_detail_toptopic_toplace);
			    holder.titleText = (TextView) view.findViewById(R.id.group_item_detail_toptopic_name);
			    holder.topLine = view.findViewById(R.id.group_item_detail_toptopic_topline);
			    
			    iconView.setImageBitmap(topIcon);
			    iconView.setPadding(horizontalPadding, verticalPadding, iconGap, verticalPadding);
			    holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			    holder.titleText.setPadding(0, verticalPadding, horizontalPadding, verticalPadding);
			    holder.titleText.setTextColor(Color.parseColor("#666666"));
			    // Adjusts the margin on the layout params already attached by the inflated layout,
			    // which the cast expects to be LinearLayout params.
			    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.topLine.getLayoutParams();
			    lp.setMargins(0, horizontalPadding, 0, 0);
			    
			    view.setTag(holder);
			}
			else {
			    holder = (TopTopicViewHolder) view.getTag();
			}
			
			Post toptopic = (Post) topTopics.get(index);
			// Only the first pinned row shows the top line; its placeholder keeps its space
			// (INVISIBLE) there and collapses (GONE) on every other pinned row.
			holder.topLine.setVisibility((index == 0) ? View.VISIBLE : View.GONE);
			holder.topPlace.setVisibility((index == 0) ? View.INVISIBLE : View.GONE);
			holder.titleText.setText(toptopic.getTitle());
		}
		
		else if ((index - count1) < count2) {
		    TopicViewHolder holder;
		    if (view == null || !(view.getTag() instanceof TopicViewHolder)) {
		        view = View.inflate(context, R.layout.group_item_detail_topic, null);
		        holder = new TopicViewHolder(this);
		        
		        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.findViewById(R.id.group_item_detail_topic_topline).getLayoutParams();
		        lp.setMargins(0, horizontalPadding, 0, 0);
		        holder.topDivider = view.findViewById(R.id.group_item_detail_topic_toplace);
		        holder.hotIcon = (ImageView) view.findViewById(R.id.group_item_detail_topic_hot);
		        holder.imgIcon = (ImageView) view.findViewById(R.id.group_item_detail_topic_hasimg);
		        holder.newIcon = (ImageView) view.findViewById(R.id.group_item_detail_topic_new);
		        holder.qualityIcon = (ImageView) view.findViewById(R.id.group_item_detail_topic_quality);
		        holder.recommendIcon = (ImageView) view.findViewById(R.id.group_item_detail_topic_recommend);
		        holder.titleText = (TextView) view.findViewById(R.id.group_item_detail_topic_name);
		        holder.viewCountText = (TextView) view.findViewById(R.id.group_item_detail_topic_viewnum);
		        holder.timeText = (TextView) view.findViewById(R.id.group_item_detail_topic_time);
		        holder.userNameText = (TextView) view.findViewById(R.id.group_item_detail_topic_username);
		        
		        lp = (LinearLayout.LayoutParams) view.findViewById(R.id.group_item_detail_topic_ll_info).getLayoutParams();
		        // The left margin is horizontalPadding minus iconGap, e.g. 26 - 14 = 12 px at
		        // scale 2.
		        lp.setMargins(horizontalPadding - iconGap, verticalPadding, horizontalPadding, 0);
		        holder.imgIcon.setPadding(iconGap, 0, 0, 0);
		        holder.imgIcon.setImageBitmap(imgIcon);
		        holder.hotIcon.setPadding(iconGap, 0, 0, 0);
		        holder.hotIcon.setImageBitmap(hotIcon);
		        holder.newIcon.setPadding(iconGap, 0, 0, 0);
		        holder.newIcon.setImageBitmap(newIcon);
		        holder.qualityIcon.setPadding(iconGap, 0, 0, 0);
		        holder.qualityIcon.setImageBitmap(qualityIcon);
		        holder.recommendIcon.setPadding(iconGap, 0, 0, 0);
		        holder.recommendIcon.setImageBitmap(recommendIcon);
		        
		        holder.titleText.setPadding(iconGap, 0, 0, 0);
		        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		        holder.titleText.setTextColor(Color.parseColor("#666666"));
		        
		        holder.userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		        holder.userNameText.setPadding(horizontalPadding, (int) (10 * density), horizontalPadding, verticalPadding);
		        holder.userNameText.setCompoundDrawablePadding((int) (7 * density));
		        holder.userNameText.setCompoundDrawables(userIcon, null, null, null);
		        holder.userNameText.setTextColor(Color.parseColor("#999999"));
		        
		        holder.viewCountText.setCompoundDrawables(scanIcon, null, null, null);
		        holder.viewCountText.setCompoundDrawablePadding((int) (7 * density));
		        holder.viewCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		        holder.viewCountText.setPadding(horizontalPadding, (int) (10 * density), horizontalPadding, verticalPadding);
		        holder.viewCountText.setTextColor(Color.parseColor("#999999"));
		        
		        holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		        holder.timeText.setTextColor(Color.parseColor("#999999"));
		        holder.timeText.setPadding(horizontalPadding, (int) (10 * density), 0, verticalPadding);
		        
	            view.setTag(holder);
		    }
		    else {
		        holder = (TopicViewHolder) view.getTag();
		    }
		    
		    // index counts from the start of the whole list, so this placeholder keeps its space
		    // only when there are no pinned topics and this is the first row.
		    if (index == 0) {
		        holder.topDivider.setVisibility(View.INVISIBLE);
		    }
		    else {
		        holder.topDivider.setVisibility(View.GONE);
		    }
		    
		    Post topic = (Post) topics.get(index - count1);
		    // Each badge follows one Post flag: img with locked, hot with hidden, quality with
		    // open and recommend with sticky. The new badge compares createdAt with the clock: a
		    // topic created 30 minutes ago gives 1,800,000 ms, under the 3,600,000 ms limit, and
		    // Math.abs lets timestamps up to an hour ahead count too.
		    holder.imgIcon.setVisibility(topic.locked ? View.VISIBLE : View.GONE);
		    holder.hotIcon.setVisibility(topic.hidden ? View.VISIBLE : View.GONE);
		    // topics created within the last hour are marked as new
		    holder.newIcon.setVisibility((Math.abs(System.currentTimeMillis() - topic.createdAt) < 1 * 60 * 60 * 1000) ? View.VISIBLE : View.GONE);
		    holder.qualityIcon.setVisibility(topic.open ? View.VISIBLE : View.GONE);
		    holder.recommendIcon.setVisibility(topic.sticky ? View.VISIBLE : View.GONE);
		    holder.titleText.setText(topic.getTitle());
		    // author2 is read without a null check, so every ordinary topic must carry one.
		    holder.userNameText.setText(topic.author2.getName());
		    holder.timeText.setText(EmojiUtils.formatTime(topic.updatedAt));
		    holder.viewCountText.setText(topic.getCountLabel());
		}
		
		else if (index == getCount() - 1){
			// The footer is the same view object every time; its lace strip keeps its space only
			// when the footer is row 0, meaning there are no topics at all.
			if(index == 0)
				laceView.setVisibility(View.INVISIBLE);
			else
				laceView.setVisibility(View.GONE);
	        // convertView is ignored here because the single footer instance holds the spinner and
	        // text that showLoading and finishLoading update.
	        view = footerView;
		}
		
		return view;
	}

    /**
     * Only the footer registers this listener; the equals check skips any other view, and a null
     * listener is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(footerView)) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

}
