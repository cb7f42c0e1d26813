/*
 * Shows group categories in one list and the groups of the selected category in a second list.
 * onCreate builds the title bar, both lists, a failure panel and a loading overlay, then starts
 * GroupListLoadTask on the shared executor. A tap on a category swaps the group list's data. A tap
 * on a group opens GroupDetailActivity with that group's orid. Join or leave actions from the
 * group adapter come back through onGroupAction. That method either asks the user to log in or
 * posts a status message and runs GroupListJoinTask.
 */
package com.dorvetra.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.group.adapter.CatalogAdapter;
import com.dorvetra.group.adapter.GroupAdapter;
import com.dorvetra.group.adapter.GroupActionListener;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.model.PostList;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class GroupListActivity extends BaseActivity implements OnClickListener,OnItemClickListener,GroupActionListener{
	GroupAdapter groupAdapter;
	CatalogAdapter catalogAdapter;
	View getFailedView;
	LoadingOverlay uiHelper;
	/**
	 * Raw list of catalog entries, each cast to PostList on click. It is handed to CatalogAdapter,
	 * so click positions are used directly as indices into it.
	 */
	ArrayList catalogs;
	private ListView catalogList;
	private ListView groupList;
	private RelativeLayout rootView;
	private TextView getFailedText;
	private TitleBar titleBar;
	GroupListHandler handler=new GroupListHandler(this);
	private ProgressDialog progressDialog;
	/**
	 * Created in onResume, so it exists by the time an adapter action can reach onGroupAction.
	 */
	private LoginDialog dialogHelper;
	
	@Override
	public String getPageTitle() {
		StringBuilder sb=new StringBuilder("圈子-列表");
	    return sb.toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView=(RelativeLayout) View.inflate(this, R.layout.group_layout_list,null);
		setContentView(rootView);
		
		catalogs=new ArrayList();
		
		titleBar=new TitleBar(this, null);
		titleBar.title="圈子列表";
		titleBar.setBackgroundColor(0xFF8FA1C7);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.barHeight));
		RelativeLayout topLayout=(RelativeLayout)findViewById(R.id.group_list_title);
		topLayout.addView(titleBar);
		
		catalogList=(ListView)findViewById(R.id.group_list_lv_catalog);
		catalogAdapter=new CatalogAdapter(this, catalogs, catalogList);
		catalogList.setAdapter(catalogAdapter);
		catalogList.setOnItemClickListener(this);
		
		groupList=(ListView)findViewById(R.id.group_list_lv_group);
		// The group list starts with no data; it is filled when a catalog entry is chosen.
		groupAdapter=new GroupAdapter(this, this, null);
		groupList.setAdapter(groupAdapter);
		groupList.setOnItemClickListener(this);
		
		getFailedView=findViewById(R.id.group_list_ll_getfailed);
		getFailedText=(TextView) findViewById(R.id.group_list_tv_getfailed);
		getFailedView.setOnClickListener(this);
		
		uiHelper=LoadingOverlay.attach(rootView, this);
		// The first load passes a delay of 0x96 (150) to the load task, while a retry from the
		// failure panel passes 0.
		onProgress(0x96);
	}
	
	private void onProgress(int delay){
		// Message 1 is queued before the background load starts.
		handler.sendEmptyMessage(1);
		AppHost.executor.execute(new GroupListLoadTask(this,delay));
	}
	
	/**
	 * Makes the tappable failure panel visible with the given text; tapping it triggers a reload.
	 */
	void showFailure(String message){
		getFailedText.setText(message);
		getFailedView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.group_list_ll_getfailed){
			onProgress(0);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Both lists share this listener, so the parent's id decides which one was tapped.
		if(parent.getId()==R.id.group_list_lv_catalog){
			// Marks the row as selected and shows that catalog's items in the group list.
			catalogAdapter.setSelectedPosition(position);
			PostList catalog=(PostList) catalogs.get(position);
			ArrayList groups=catalog.getItems();
			groupAdapter.setGroups(groups);
		}else if(parent.getId()==R.id.group_list_lv_group){
			Object object=groupAdapter.getItem(position);
			// Only GroupInfo rows open the detail screen; any other item type from the adapter is
			// ignored.
			if(object instanceof GroupInfo){
				Intent intent=new Intent(this, GroupDetailActivity.class);
				intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", ((GroupInfo)object).orid);
				this.startActivity(intent);
			}
		}
	}
	
	void dismissProgress(){
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * One lazily created, non-cancelable dialog is reused; a repeat call only changes its text and
	 * mode.
	 */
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
	
	@Override
	public void onGroupAction(GroupInfo group) {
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
			// Message 7 carries the leaving or joining text and is queued before GroupListJoinTask
			// is submitted.
			handler.obtainMessage(7, message).sendToTarget();
			AppHost.executor.execute(new GroupListJoinTask(this, group));
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(this.getPageName());
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		// The login dialog helper and loading overlay are reattached on every resume, before
		// super.onResume.
		dialogHelper=LoginDialog.show(rootView, this);
		uiHelper=LoadingOverlay.attach(rootView, this);
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(this.getPageName());
		PageTracker.onResume(this);
	}
}
