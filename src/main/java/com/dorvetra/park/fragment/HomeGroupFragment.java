/*
 * Shows the group screen: a header with an auto-scrolling pager of top groups sits above a
 * swipeable list of groups. Data is loaded off the UI thread, by GroupInitTask on its own thread
 * when the view is made and by GroupDataLoader on AppHost.executor for later loads, and the
 * results are shown through refreshViews. The joined groups live in GroupHelper and the others in
 * the local groups list; updateGroupList and restoreGroup move entries between the two. onResume
 * and onPause start and stop the pager's scrolling and the analytics page timing as a pair.
 */
package com.dorvetra.park.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.trinea.android.view.autoscrolladapter.AutoViewPagerAdapter;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.dorvetra.group.activity.GroupListActivity;
import com.dorvetra.group.activity.GroupMyTopicMainActivity;
import com.dorvetra.group.adapter.GroupActionListener2;
import com.dorvetra.group.adapter.GroupAdapter2;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeGroupFragment extends BaseFragment implements android.widget.AdapterView.OnItemClickListener, GroupActionListener2, Refreshable {
	/**
	 * Lets the first onResume skip a reload, since onActivityCreated has already started one.
	 */
	private boolean firstResume = true;
	private TextView titleView;
	private LinearLayout tagContainer;
	private RelativeLayout rootLayout;
	/**
	 * Read and written only through the synchronized isLoading and setLoading, so the loader
	 * threads and the UI thread see one value.
	 */
	private boolean loading = false;
	AutoScrollViewPager pager;
	SwipeListView listView;
	private AutoViewPagerAdapter pagerAdapter;
	GroupAdapter2 groupAdapter;
	ArrayList groups;
	ArrayList topGroups;
	
	private View createHeader(Activity act){
		Context ctx = act.getApplicationContext();
		
		float uniformScale = AppManager.getUniformScale(act);
		
		RelativeLayout header = new RelativeLayout(ctx);
		
		pager = new AutoScrollViewPager(ctx);
		pager.setId(10201);
		// The pager's height scales with screen width; for example, a width scale of 2.0 gives 380
		// * 2.0 = 760 px.
		pager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(380*AppManager.getWidthScale(act))));
		header.addView(pager);
		
		// With a uniform scale of 1.5 this is (int) 19.5 = 19, so the tip bar gets 9 px of
		// vertical padding and the title 95 px of right padding.
		int padding = (int) (13*uniformScale);
		
		// translucent bar laid over the bottom of the pager
		RelativeLayout tip = new RelativeLayout(ctx);
		tip.setBackgroundColor(0x4d000000);
		LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tip.setPadding(padding, padding/2, padding, padding/2);
		// Uses the pager's id 10201 to pin the bar to the pager's bottom edge, so the pager needs
		// its id before this rule takes effect.
		tlp.addRule(RelativeLayout.ALIGN_BOTTOM, 10201);
		tip.setLayoutParams(tlp);
		header.addView(tip);
		
		tagContainer = new LinearLayout(ctx);
		tagContainer.setId(10202);
		tagContainer.setOrientation(LinearLayout.HORIZONTAL);
		tagContainer.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		flp.addRule(RelativeLayout.CENTER_VERTICAL);
		flp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tagContainer.setLayoutParams(flp);
		tip.addView(tagContainer);
		
		titleView = new TextView(ctx);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,32*uniformScale);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TruncateAt.END);
		titleView.setPadding(0, 0, padding*5, 0);
		
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Keeps the title to the left of the tag row (id 10202) so that long titles end in an
		// ellipsis instead of running under the tags.
		rlp.addRule(RelativeLayout.LEFT_OF,10202);
		rlp.width = AppManager.getScreenWidth(act)/2;
		titleView.setLayoutParams(rlp);
		tip.addView(titleView);
		
		pagerAdapter = new AutoViewPagerAdapter(act, null, tip, tagContainer, titleView);
		// The pager moves to the next page every 7000 ms once auto scroll starts.
		pager.setInterval(7000);
		
		return header;
	}
	
	
	BaseSwipeListViewListener swipeListener = new GroupSwipeListener(this);
	
	public HomeGroupFragment(){
	}
	@Override
	public String getTitle() {
		return "主界面"+"-圈子";
	}
	GroupHandler handler = new GroupHandler(this);
	
	/**
	 * While a load is running, a call only notifies the activity and starts nothing new. Otherwise
	 * it sets the flag, posts message 0 to the handler and queues GroupDataLoader with the given
	 * delay.
	 */
	private void loadGroups(int delay) {
		HomeActivity act = (HomeActivity) getActivity();
		if(act !=null){
			if(isLoading()){
				act.onFragmentDetached(this);
			}else{
				setLoading(true);
				act.onFragmentDetached(this);
				handler.sendEmptyMessage(0);
				AppHost.executor.execute(new GroupDataLoader(this,delay));
			}
		}
	}
	void setTitle(String title){
		((HomeActivity) getActivity()).showLoading(title);
	}
	synchronized void setLoading(boolean b){
		loading = b;
	}
	// saves the group as joined if it is new and drops it from the hot list
	void updateGroupList(GroupInfo group){
		// Does nothing for a null group or when GroupHelper has no list. A group is matched by
		// orid, and it is saved only if no joined group already has that orid.
		if(group != null && GroupHelper.getGroups() != null){
			boolean contain = false;
			Iterator it = GroupHelper.getGroups().iterator();
			while(it.hasNext()){
				GroupInfo g = (GroupInfo) it.next();
				if(group.orid.equals(g.orid)){
					contain = true;
					break;
				}
			}
			if(!contain){
				group.selected = true;
				GroupHelper.saveGroup(group,false);
			}
			GroupInfo findg = null;
			Iterator gsit = groups.iterator();
			while(gsit.hasNext()){
				GroupInfo g = (GroupInfo) gsit.next();
				if(group.orid.equals(g.orid)){
					findg = g;
					break;
				}
			}
			// The group is taken out of the local list whether or not it was saved above.
			if(findg != null){
				groups.remove(findg);
			}
		}
		
	}
	void restoreGroup(String id){
		GroupInfo finded = null;
		Iterator it = GroupHelper.getGroups().iterator();
		while(it.hasNext()){
			GroupInfo group = (GroupInfo) it.next();
			if(id.equals(group.orid)){
				finded = group;
				break;
			}
		}
		// The local list is refilled only while it holds fewer than 5 groups; at 5 the group is
		// still removed from GroupHelper but is not re-added.
		if(finded != null){
			if(groups.size()<5){
				finded.selected = false;
				groups.add(finded);
			}
			GroupHelper.getGroups().remove(finded);
		}
	}
	private synchronized boolean isLoading(){
		return loading;
	}
	final void refreshViews(){
		// The pager gets an adapter only when there are top groups, and it loops only when there
		// are at least two.
		if(topGroups.size()>0){
			pagerAdapter.setData(topGroups);
			pagerAdapter.setInfiniteLoop(topGroups.size() <=1? false : true);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(pagerAdapter);
			pager.startAutoScroll();
		}
		
		groupAdapter.setData(GroupHelper.getGroups(), groups, listView);
		listView.setAdapter(groupAdapter);
	}
	
	@Override
	public void onAddGroupClick() {
		handler.sendEmptyMessage(12);
		startActivity(new Intent(getActivity(), GroupListActivity.class));
	}
	@Override
	public void onGroupAction(GroupInfo group) {
		handler.sendEmptyMessage(12);
		// Joining a group (selected is false) with login type 1 shows a login prompt through the
		// dialog that onResume creates. Any other case posts message 9 with a leaving or joining
		// text and runs GroupJoinTask.
		if(!group.selected && ImageUtils.getLoginType()==1){
			helper.showLoginPrompt(getActivity(),"您还没有登录！");
		}else{
			String msg = (group.selected?"正在退出:":"正在加入:")+group.title;
			handler.obtainMessage(9, msg).sendToTarget();
			AppHost.executor.execute(new GroupJoinTask(this, group));
		}
	}
	@Override
	public void onMyTopicsClick() {
		handler.sendEmptyMessage(12);
		startActivity(new Intent(getActivity(), GroupMyTopicMainActivity.class));
	}
	private LoginDialog helper;

	@Override
	public void refresh() {
		loadGroups(0);
	}
	
	void openHomeMenu(){
		HomeActivity act = (HomeActivity) getActivity();
		act.dismissLoading();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts the first load 150 ms late. onResume's firstResume check depends on this load.
		loadGroups(150);
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Both lists are created here, before the background init task or any load can touch them.
		groups = new ArrayList();
		topGroups = new ArrayList();
		
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.main_fragment_group, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW,R.id.hometitleui);
		rootLayout.setLayoutParams(params);
		
		listView = (SwipeListView) rootLayout.findViewById(R.id.main_fragment_group_lv_group);
		listView.setFocusable(false);
		
		groupAdapter = new GroupAdapter2(getActivity(), this, listView);
		
		// The header is added before any adapter is set; refreshViews sets the adapter later.
		listView.addHeaderView(createHeader(getActivity()));
		
		listView.setSwipeListViewListener(swipeListener);
		
		Thread tuGroupLoader = new Thread(new GroupInitTask(this));
		tuGroupLoader.start();
		
		return rootLayout;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		handler.sendEmptyMessage(12);
		
	}
	@Override
	public void onPause() {
		pager.stopAutoScroll();
		super.onPause();
		StatService.onPause(this);
		PageTracker.end(getPageName());
	}
	@Override
	public void onResume() {
		// Made again on every resume, so onGroupAction's prompt uses the dialog for the current
		// root view.
		helper = LoginDialog.show(rootLayout, getActivity());
		pager.startAutoScroll();
		if(firstResume){
			firstResume = false;
			GroupHelper.needRefresh = false;
		}else{
			// A later resume reloads only when GroupHelper asked for it; otherwise it rebinds the
			// adapter so that joins made elsewhere show up.
			if(GroupHelper.needRefresh){
				GroupHelper.needRefresh  = false;
				loadGroups(0);
			}else{
				groupAdapter.setData(GroupHelper.getGroups(), groups, listView);
			}
		}
		super.onResume();
		StatService.onResume(this);
		PageTracker.begin(getPageName());
		
	} 
	
}
