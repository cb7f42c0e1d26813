/*
 * List adapter that shows topics as rows, followed by one extra footer row for loading more. The
 * constructor derives every padding, text size and spinner size from one uniform scale factor,
 * prepares the two row icons, and builds the footer once; getView returns that same footer
 * instance for the last position. Callers set or append topics, call showLoading before a fetch,
 * and call showLoadResult afterwards to update the footer spinner and text. Clicks on a row, on
 * its group label and on the footer all reach this adapter's onClick, which passes them to the
 * TopicActionListener using the string stored in the clicked view's tag.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvetra.group.model.Post;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

import cn.a.a.util.EmojiUtils;

public class MyTopicAdapter extends BaseAdapter implements View.OnClickListener{
    
	private Context context;
	private int paddingLarge;
	private int padding;
	private int topLineMargin;
	private int drawablePadding;
    private TopicActionListener listener;
    private float nameTextSize;
    private float groupTextSize;
	private Drawable leuanIcon;
	private Drawable scanIcon;
	private LinearLayout footerView;
	private ProgressBar progressBar;
	private TextView footerText;
	
	
    public MyTopicAdapter(Activity a,TopicActionListener l){
    	// Every pixel size below is this factor times a base value; for example, with r = 2 the
    	// padding is 26 px and the name text is 68 px.
    	float r = AppManager.getUniformScale(a);
    	context = a.getApplicationContext();
    	listener = l;
    	padding = (int)(r*13);
    	paddingLarge = (int)(r*22);
    	topLineMargin = padding;
    	drawablePadding = (int)(r*7);
    	nameTextSize = r*34;
    	groupTextSize = r*30;
    	Bitmap bmp = AppManager.decodeResource(context.getResources(), R.drawable.group_mytopic_leuan);
    	leuanIcon = new BitmapDrawable(context.getResources(),bmp);
    	// setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are set
    	// here to the decoded bitmap's size.
    	leuanIcon.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
    	bmp = AppManager.decodeResource(context.getResources(), R.drawable.group_scan_icon);
    	scanIcon = new BitmapDrawable(context.getResources(),bmp);
    	scanIcon.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
    	footerView = new LinearLayout(context);
    	footerView.setPadding(padding, padding, padding, padding);
    	footerView.setGravity(Gravity.CENTER);
    	footerView.setOrientation(LinearLayout.HORIZONTAL);
    	// The footer's clicks come to onClick, which recognises the footer by equality and calls
    	// onFooterClick.
    	footerView.setOnClickListener(this);
    	// AbsListView params are used because getView returns the footer directly as a list row.
    	footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
    			AbsListView.LayoutParams.WRAP_CONTENT));
    	
    	progressBar = new ProgressBar(context);
    	progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogressbar));
    	// INVISIBLE rather than GONE keeps the spinner's space, so the footer text does not move
    	// when loading starts.
    	progressBar.setVisibility(View.INVISIBLE);
    	int width = (int)(45f*r);
    	progressBar.setLayoutParams(new LinearLayout.LayoutParams(width,width));
    	footerView.addView(progressBar);
    	
    	footerText = new TextView(context);
    	footerText.setTextColor(0xffaaaaaa);
    	footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r*30);
    	footerText.setText("加载更多");
    	footerView.addView(footerText);
    }
    
	/**
	 * Puts the footer into its loading state; showLoadResult reverses it.
	 */
	public void showLoading(){
		progressBar.setVisibility(View.VISIBLE);
		footerText.setText("加载中···");
	}
    
	
    private ArrayList topics;
    /**
     * Stores a shallow copy of t, so later changes to the caller's list are not shown until
     * setTopics is called again; a null t throws.
     */
    public void setTopics(ArrayList t){
    	topics = (ArrayList)t.clone();
    	this.notifyDataSetChanged();
    }
	
    /**
     * Always hides the spinner; on success a null msg restores the default label, and on failure
     * msg is shown as given.
     */
    public void showLoadResult(boolean success,String msg){
    	progressBar.setVisibility(View.INVISIBLE);
    	if(success){
    		footerText.setText(msg==null?"加载更多":msg);
    	}else{
    		footerText.setText(msg);
    	}
    }
	
    /**
     * Counts real topics only, without the footer row.
     */
    public int getTopicCount(){
    	return topics==null?0:topics.size();
    }
	
    
    /**
     * Creates the list if needed, so appending before setTopics works; appendTopics itself must
     * not be null.
     */
    public void appendTopics(ArrayList appendTopics){
    	if(topics==null) topics = new ArrayList();
    	topics.addAll(appendTopics);
    	this.notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		// The extra position is the footer, so an empty or unset list still reports a count of 1.
		return (topics==null?0:topics.size())+1;
	}

	@Override
	public Object getItem(int p){
		// The footer position returns null; for example, with three topics getItem(3) is null.
		return topics!=null&&p<topics.size()?topics.get(p):null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		if(pos==getCount()-1){
			return footerView;
		}
		TopicViewHolder2 holder;
		// A recycled view without a TopicViewHolder2 tag, such as the footer, is not reused, and a
		// fresh row is inflated instead.
		if(v==null||!(v.getTag() instanceof TopicViewHolder2)){
			v = View.inflate(context,R.layout.group_item_mytopic,null);
			holder = new TopicViewHolder2(this);
			View topLineView = v.findViewById(R.id.group_item_mytopic_topline);
			((LinearLayout.LayoutParams)topLineView.getLayoutParams()).setMargins(
					0, topLineMargin, 0, 0);
			topLineView.setBackgroundColor(0xffcccccc);
			holder.layout = v.findViewById(R.id.group_item_mytopic_layout);
			holder.layout.setOnClickListener(this);
			holder.nameView = (TextView)v.findViewById(R.id.group_item_mytopic_name);
			holder.nameView.setPadding(padding, paddingLarge, padding, 0);
			holder.nameView.setTextColor(0xff666666);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
			View other = v.findViewById(R.id.group_item_mytopic_other);
			other.setPadding(padding, paddingLarge, padding, paddingLarge);
			holder.groupNameView = (TextView)v.findViewById(R.id.group_item_mytopic_groupname);
			holder.groupNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupTextSize);
			holder.groupNameView.setOnClickListener(this);
			holder.groupNameView.setCompoundDrawablePadding(drawablePadding);
			holder.groupNameView.setCompoundDrawables(leuanIcon, null, null, null);
			holder.groupNameView.setTextColor(0xff999999);
			
			holder.viewNumView = (TextView)v.findViewById(R.id.group_item_mytopic_viewnum);
			holder.viewNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupTextSize);
			holder.viewNumView.setCompoundDrawablePadding(drawablePadding);
			holder.viewNumView.setCompoundDrawables(scanIcon, null, null, null);
			holder.viewNumView.setTextColor(0xff999999);
			holder.timeView = (TextView)v.findViewById(R.id.group_item_mytopic_time);
			holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupTextSize);
			holder.timeView.setPadding(0, 0, padding, 0);
			holder.timeView.setTextColor(0xff999999);
			v.setTag(holder);
		}else{
			holder = (TopicViewHolder2)v.getTag();
		}
		// Here pos is below getCount() - 1, so it is a valid index into topics.
		Post topic = (Post)topics.get(pos);
		holder.nameView.setText(topic.getTitle());
		holder.groupNameView.setText(topic.body);
		// These tags are what onClick passes to the listener: the topic id for the row and subject
		// for the group label.
		holder.layout.setTag(topic.getTopicId());
		holder.groupNameView.setTag(topic.subject);
		holder.viewNumView.setText(topic.getCountLabel());
		holder.timeView.setText(EmojiUtils.formatTime(topic.createdAt));
		return v;
	}

	@Override
	public void onClick(View v) {
		// Row and group label are told apart by resource id and the footer by equality; each tag
		// is cast to String.
		if(v.getId()==R.id.group_item_mytopic_layout){
			listener.onTopicClick((String)v.getTag());
		}else if(v.getId()==R.id.group_item_mytopic_groupname){
			listener.onGroupClick((String)v.getTag());
		}else if(v.equals(footerView)){
			listener.onFooterClick();
		}
	}


}
