/*
 * Builds the main groups screen: a title bar with search, an auto-scrolling banner of groups, and
 * a swipeable list of the user's groups plus joined groups. onCreate builds the views, starts
 * GroupMainInitTask on a new thread, and starts GroupMainLoadTask through onProgress. refreshViews
 * binds bannerGroups, GroupHelper.getMyGroups() and joinedGroups to the banner and list adapters.
 * moveGroupToJoined and syncJoinedGroup move groups between GroupHelper's list and joinedGroups.
 * Join and leave actions go through onGroupAction, which posts status messages to GroupMainHandler
 * and runs GroupMainJoinTask. onResume reloads only when GroupHelper.needRefresh is set after the
 * first resume; otherwise it rebinds the list from memory.
 */
package com.dorvetra.group.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrolladapter.AutoViewPagerAdapter;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.dorvetra.group.adapter.GroupAdapter2;
import com.dorvetra.group.adapter.GroupActionListener2;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupMainAct extends BaseActivity implements OnItemClickListener,GroupActionListener2{
	
	private AutoViewPagerAdapter bannerAdapter;
	RelativeLayout contentView;
	AutoScrollViewPager bannerPager;
	SwipeListView groupListView;
	/**
	 * Raw list of GroupInfo entries shown beside GroupHelper's groups; moveGroupToJoined adds to
	 * it only while it holds fewer than 5.
	 */
	ArrayList joinedGroups;
	ArrayList bannerGroups;
	GroupAdapter2 groupAdapter;
	GroupMainHandler handler=new GroupMainHandler(this);
	LoadingOverlay uiHelper;
	private ProgressDialog progressDialog;
	private LoginDialog dialogHelper;
	private LinearLayout bannerTagLayout;
	private TextView bannerTitle;
	/**
	 * Lets onResume tell the resume that follows onCreate apart from later returns to this screen.
	 */
	private boolean firstResume=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		RelativeLayout root=new RelativeLayout(this);
		root.setBackgroundColor(0xFFffffff);
		float scale=AppManager.getUniformScale(this);
        final TitleBar titlebar=TitleBar.createTitleBarWithSearch(this, root, scale,new GroupMainTitleListener(this),
  				true,true);
        titlebar.setTitle("圈子");
        titlebar.setId(R.id.hometitleui); 
		joinedGroups=new ArrayList();
		bannerGroups=new ArrayList();
		contentView=(RelativeLayout) View.inflate(this, R.layout.main_fragment_group, null);
		RelativeLayout.LayoutParams contentViewParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content sits below the title bar by referring to the id set on it just above.
		contentViewParams.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		contentView.setLayoutParams(contentViewParams);
		root.addView(contentView);
		
		groupListView=(SwipeListView) contentView.findViewById(R.id.main_fragment_group_lv_group);
		groupListView.setFocusable(false);
		groupAdapter=new GroupAdapter2(this, this,groupListView);
		// The banner header is added before any adapter is set (that happens in refreshViews),
		// which older ListView versions require. The list stays invisible until refreshViews runs.
		groupListView.addHeaderView(createBannerHeader(this));
		groupListView.setVisibility(View.INVISIBLE);
		groupListView.setSwipeListViewListener(swipeListener);
		
		new Thread(new GroupMainInitTask(this)).start();
		
		View getFailedView=contentView.findViewById(R.id.main_fragment_group_ll_getfailed);
		getFailedView.setOnClickListener(new GroupMainClickListener(this));
		
		uiHelper=LoadingOverlay.attach(contentView, this);
		PlayingHintView.create(this, root, scale, 0, 0, 0, 0);
		this.setContentView(root);
		onProgress(0x96);
		super.onCreate(savedInstanceState);
	}
	
	private View createBannerHeader(Activity activity){
		Context context=activity.getApplicationContext();
		float scale=AppManager.getUniformScale(activity);
		RelativeLayout v=new RelativeLayout(context);
		bannerPager=new AutoScrollViewPager(context);
		// Fixed ids let the RelativeLayout rules below anchor the caption bar to the pager's
		// bottom edge and the title to the left of the tag row.
		bannerPager.setId(10201);
		// The banner height scales with the screen width, 380 design pixels times the width scale.
		bannerPager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(380f*AppManager.getWidthScale(activity))));
		v.addView(bannerPager);
		
		int containerPadding=(int) (13f*scale);
		RelativeLayout titleContainer=new RelativeLayout(context);
		// Translucent black caption bar drawn over the bottom of the banner.
		titleContainer.setBackgroundColor(0x4D000000);
		RelativeLayout.LayoutParams Params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleContainer.setPadding(containerPadding, containerPadding/2, containerPadding, containerPadding/2);
		Params.addRule(RelativeLayout.ALIGN_BOTTOM,10201);
		titleContainer.setLayoutParams(Params);
		v.addView(titleContainer);
		
		bannerTagLayout=new LinearLayout(context);
		bannerTagLayout.setId(10202);
		bannerTagLayout.setOrientation(LinearLayout.HORIZONTAL);
		bannerTagLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams tagContainerParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tagContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tagContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bannerTagLayout.setLayoutParams(tagContainerParams);
		titleContainer.addView(bannerTagLayout);
		
		bannerTitle=new TextView(context);
		bannerTitle.setTextColor(0xFFffffff);
		bannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32f*scale);
		bannerTitle.setSingleLine(true);
		bannerTitle.setEllipsize(TextUtils.TruncateAt.END);
		// The title spans half the screen width, and its right padding of five container paddings
		// keeps it clear of the tag row; long titles end in an ellipsis.
		bannerTitle.setPadding(0, 0, containerPadding*5, 0);
		RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.LEFT_OF,10202);
		titleParams.width=AppManager.getScreenWidth(activity)/2;
		bannerTitle.setLayoutParams(titleParams);
		titleContainer.addView(bannerTitle);
		
		// The adapter is given the caption views so it can update the title and tags as pages
		// change; its data is set later in refreshViews.
		bannerAdapter=new AutoViewPagerAdapter(activity, null, titleContainer, bannerTagLayout, bannerTitle);
		
		bannerPager.setInterval(7000);
		return v;
	}
	
	void onProgress(int delay){
		// Message 0 is queued before the background load starts; a delay of 0x96 (150) is used on
		// create and 0 on retry or refresh.
		handler.sendEmptyMessage(0);
		AppHost.executor.execute(new GroupMainLoadTask(this,delay));
	}
	
	void showFailure(String message){
		View failedView=contentView.findViewById(R.id.main_fragment_group_ll_getfailed);
		failedView.setVisibility(View.VISIBLE);
		TextView failedTextView=(TextView) contentView.findViewById(R.id.main_fragment_group_tv_getfailed);
		failedTextView.setText(message);
	}
	
	final void refreshViews(){
		// With no banner data the pager is left without an adapter. With exactly one group,
		// infinite looping is off, so a single banner does not cycle.
		if(bannerGroups.size()>0){
			bannerAdapter.setData(bannerGroups);
			bannerAdapter.setInfiniteLoop(bannerGroups.size()>1);
			bannerPager.setAdapter(bannerAdapter);
			bannerPager.setOnPageChangeListener(bannerAdapter);
			bannerPager.startAutoScroll();
		}
		// The list always shows GroupHelper's current groups together with joinedGroups, and
		// becomes visible here after being hidden in onCreate.
		groupAdapter.setData(GroupHelper.getMyGroups(), joinedGroups, groupListView);
		groupListView.setAdapter(groupAdapter);
		groupListView.setVisibility(View.VISIBLE);
	}
	
	void showProgress(String message,boolean indeterminate){
		if(progressDialog==null){
			progressDialog=new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	void dismissProgress(){
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	@Override
	public String getPageTitle() {
		StringBuilder sb=new StringBuilder("圈子-首页");
	    return sb.toString();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Message 12 is sent before every list tap, group action and navigation on this screen.
		handler.sendEmptyMessage(12);
	}
	
	BaseSwipeListViewListener swipeListener=new GroupMainSwipeListener(this);
	
	/**
	 * Finds the group with this orid in GroupHelper's list and removes it from there. It is added
	 * to joinedGroups with selected cleared only while that list has fewer than 5 entries. For
	 * example, with 5 joined groups the group leaves GroupHelper's list but is not added anywhere.
	 * gid must not be null.
	 */
	void moveGroupToJoined(String gid){
		Iterator groupIterator=GroupHelper.getMyGroups().iterator();
		GroupInfo addGroup=null;
		while(groupIterator.hasNext()){
			addGroup=(GroupInfo) groupIterator.next();
			// addGroup is reset to null on each mismatch, so after the loop it is non-null only
			// when a match was found.
			if((gid.equals(addGroup.orid))){
				break;
			}else{
				addGroup=null;
			}
		}
		if(addGroup!=null){
			if(joinedGroups.size()<5){
				addGroup.selected=false;
				joinedGroups.add(addGroup);
			}
			// The removal happens after the loop ends, so the iterator is not in use when the list
			// changes.
			GroupHelper.getMyGroups().remove(addGroup);
		}
	}
	
	/**
	 * Makes sure the group is in GroupHelper's list and not in joinedGroups. If no entry with the
	 * same orid exists there, the group is marked selected and added. Any matching entry is then
	 * dropped from joinedGroups. group.orid must not be null.
	 */
	void syncJoinedGroup(GroupInfo group){
		if(group==null||GroupHelper.getMyGroups()==null){
			return;
		}
		boolean isFound=false;
		Iterator it=GroupHelper.getMyGroups().iterator();
		while(it.hasNext()){
			GroupInfo bg=(GroupInfo) it.next();
			if(group.orid.equals(bg.orid)){
				isFound=true;
				break;
			}
		}
		
		if(!isFound){
			group.selected=true;
			// The second argument is passed as false here; its effect depends on GroupHelper.
			GroupHelper.addGroup(group, false);
		}
		
		GroupInfo fg=null;
		it=joinedGroups.iterator();
		while(it.hasNext()){
			fg=(GroupInfo) it.next();
			if(group.orid.equals(fg.orid)){
				break;
			}else{
				fg=null;
			}
		}
		// Only the first matching entry is removed, because the search loop stops at the first
		// match.
		if(fg!=null){
			joinedGroups.remove(fg);
		}
	}
	
	@Override
	public void onGroupAction(GroupInfo group) {
		handler.sendEmptyMessage(12);
		// Joining requires login when the login type is 1, but leaving an already selected group
		// does not.
		if(!group.selected&&ImageUtils.getLoginType()==1){
	    	dialogHelper.showLoginPrompt(this,"您还没有登录！");
	    }else{
			String message="";
			if(group.selected){
				message="正在退出:"+group.title;
			}else{
				message="正在加入:"+group.title;
			}
			// This screen uses message 9 for the status text, queued before GroupMainJoinTask is
			// submitted.
			handler.obtainMessage(9, message).sendToTarget();
			AppHost.executor.execute(new GroupMainJoinTask(this, group));
	    }
	}

	@Override
	public void onAddGroupClick() {
		handler.sendEmptyMessage(12);
		this.startActivity(new Intent(this,GroupListActivity.class));
	}

	@Override
	public void onMyTopicsClick() {
		handler.sendEmptyMessage(12);
		this.startActivity(new Intent(this,GroupMyTopicMainActivity.class));
	}
	
	@Override
	public void onPause() {
		// Auto-scroll is stopped while paused and restarted in onResume.
		bannerPager.stopAutoScroll();
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(this.getPageName());
		PageTracker.onPause(this);
	}
	
	@Override
	public void onResume() {
		dialogHelper=LoginDialog.show(contentView, this);
		uiHelper=LoadingOverlay.attach(contentView, this);
		bannerPager.startAutoScroll();
		// the first resume follows onCreate, which already loads the data
		if(firstResume){
			firstResume=false;
			GroupHelper.needRefresh=false;
		}else if(GroupHelper.needRefresh){
			GroupHelper.needRefresh=false;
			onProgress(0);
		}else{
			groupAdapter.setData(GroupHelper.getMyGroups(), joinedGroups, groupListView);
		}
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(this.getPageName());
		PageTracker.onResume(this);
    }
}
