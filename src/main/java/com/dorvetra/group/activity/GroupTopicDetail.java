/*
 * Shows one discussion topic with its replies in a pull-to-refresh list, and lets the user reply
 * with text and photos, like or collect the topic, hide or delete replies, change who may reply
 * and switch between three reply orderings. onCreate reads the topic id from the launching Intent,
 * builds the header and list, and queues a delayed first load. Each network action runs as a task
 * on AppHost.executor that is handed this activity, and progress messages go through
 * GroupTopicDetailHandler. loadTopic and loadPage queue a fetch only while loading is false, and
 * set it first. Dialog, popup-menu and outlink helpers are attached again on every onResume.
 */
package com.dorvetra.group.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.group.adapter.TopicDetailAdapter;
import com.dorvetra.group.adapter.PostModerator;
import com.dorvetra.group.adapter.PostActionListener;
import com.dorvetra.group.emoji.GroupConfig;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.group.model.Counter;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.Post;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.group.view.OnPermissionOptionSelectedListener;
import com.dorvetra.group.view.PermissionPopupView;
import com.dorvetra.group.view.PopupCallback;
import com.dorvetra.group.view.ReplyEditCallback;
import com.dorvetra.group.view.ReplyRelativeLayout;
import com.dorvetra.group.view.TopicPopupView;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.KeyEventHandler;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.util.ArrayList;

public class GroupTopicDetail extends BaseActivity implements View.OnClickListener, PostActionListener, PostModerator, OnPermissionOptionSelectedListener, PopupCallback, ReplyEditCallback {
	
	/**
	 * Topic being shown; its items list holds the loaded replies, and its owner id, admin ids and
	 * state drive the permission checks and the limit button.
	 */
	Post topicInfo;
	TopicDetailAdapter listAdapter;
	ArrayList dataList;
	PullToRefreshListView listView;
	/**
	 * Paging and ordering for the next fetch. state selects the ordering (0, 1 or 2, matching
	 * sortAllTab, sortOwnerTab and sortNewTab), and the count is set from the last reply's spacing
	 * before loading more, or to 0 before switching ordering.
	 */
	Counter listLoader;
	/**
	 * Copy of listLoader taken just before an ordering tab changes it, so refreshSortTabs can copy
	 * the previous ordering back.
	 */
	Counter tempLoader;
	ImageView hotIcon;
	ImageView newIcon; 
	ImageView qualityIcon;
	ImageView recommendIcon;
	
	LoginDialog alertDialog; 
	private RelativeLayout rootLayout;  
	/**
	 * Assigned in onResume and consulted by onKeyDown for the Back key.
	 */
	KeyEventHandler popupMenu;
	private PermissionPopupView bottomPanel;
	XbResOutlinkReceiver outlinkReceiver;

	TextView sortAllTab;
	TextView sortOwnerTab;
	TextView sortNewTab;
	TopicPopupView topicPopupView;
	ReplyRelativeLayout replyLayout;
	private ProgressDialog progressDialog;
	LoadingOverlay overlay;
	
	View failedView;
	private TextView failedText;

	/**
	 * Name of the file the camera is asked to write. It is kept in the saved instance state so the
	 * capture can still be found if the activity is recreated while the camera runs.
	 */
	private String photoFileName;
	/**
	 * User id the next reply is addressed to, or null when none is picked; onPostReply sets it and
	 * clearReply resets it.
	 */
	String replyTargetId;

	String topicId;
	TextView topicNameView;
	TextView collectView;
	TextView likeView;
	TextView postNumView;
	private TextView limitView;
	TextView delView;

	Drawable collectIcon;
	Drawable collectSelectedIcon;
	Drawable likeIcon;
	Drawable likeSelectedIcon;
	private Drawable limitOnlyIcon;
	private Drawable limitOpenIcon;
	private Drawable closePostIcon;
	
	/**
	 * Set by loadTopic and loadPage before a fetch is queued; the ordering tabs refuse to switch
	 * while it is true.
	 */
	boolean loading = false;
	
	GroupTopicDetailHandler handler = new GroupTopicDetailHandler(this);
	
	/**
	 * The non-cancelable dialog is created once and reused. A second call while it is showing only
	 * updates the message and mode, so back-to-back tasks share one dialog.
	 */
	void showProgress(String message, boolean indeterminate) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);  
			progressDialog.setCancelable(false); 
		}
		progressDialog.setMessage(message); 
		progressDialog.setIndeterminate(indeterminate); 
		if (!progressDialog.isShowing()) 
			progressDialog.show();
	}
	
	/**
	 * Synchronized so the check and set of loading cannot interleave between threads and queue two
	 * fetches. The ordering tabs pass true after resetting the count, and onLoadMore passes false.
	 */
	synchronized void loadTopic(boolean clear) {
		if (!loading) {
			loading = true;
			handler.sendEmptyMessage(12);
			AppHost.executor.execute(new LoadRepliesTask(this,clear));
		}
	}
	
	/**
	 * Deletion runs only through DeleteTopicClickListener once the user confirms; the cancel
	 * button has no listener.
	 */
	private void confirmDeleteTopic(String topicId) {
		alertDialog.showDialogColored("删除", "确定删除该话题？", "确定删除", "取消删除", 
				new DeleteTopicClickListener(this,topicId),null,true,true,
				-7364153, -5592406, -7364153);
	}
	
	/**
	 * Unlike collectTopic, there is no login check here; SetTopicFlagTask receives the flag to
	 * send.
	 */
	private void likeTopic(boolean like) {
		showProgress("请稍等···", false);
		AppHost.executor.execute(new SetTopicFlagTask(this,like));
	}
	
	/**
	 * Same guard as loadTopic, but it sends message 1 and runs DelayedLoadTask with the given
	 * delay. onCreate passes 150, and the retry paths pass 0.
	 */
	private synchronized void loadPage(int delay) {
		if (!loading) {
			loading = true;
			handler.sendEmptyMessage(1);
			AppHost.executor.execute(new DelayedLoadTask(this,delay));
		}
	}
	
	void showFailed(String text) {
		failedText.setText(text);
		failedView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A login type of 1 is treated as not signed in: the login prompt appears and no task is
	 * queued.
	 */
	private void collectTopic(boolean collect) {
		if (ImageUtils.getLoginType()==1) {
			alertDialog.showLoginPrompt(this,"您还没有登录！");
			return;
		}
		showProgress("请稍等···", false);
		AppHost.executor.execute(new ClearTopicFlagTask(this,collect));
	}
	
	/**
	 * Copies tempLoader back into listLoader, then selects exactly one tab for state 0, 1 or 2;
	 * any other state leaves the tabs as they are.
	 */
	final void refreshSortTabs() {
		listLoader.copyFrom(tempLoader);
		if (listLoader.state == 0) { 
			sortAllTab.setSelected(true);
			sortOwnerTab.setSelected(false);
			sortNewTab.setSelected(false);
		}
		else if (listLoader.state == 1) { 
			sortAllTab.setSelected(false);
			sortOwnerTab.setSelected(true);
			sortNewTab.setSelected(false);
		}
		else if (listLoader.state == 2) { 
			sortAllTab.setSelected(false);
			sortOwnerTab.setSelected(false);
			sortNewTab.setSelected(true);
		}
	}
	
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	final void hideProgress() {
		if (progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * Closes the keyboard and both panels, then drops the reply target; the hint is reset only
	 * when a target was set.
	 */
	final void clearReply() {
		replyLayout.hideSoftInput();
		replyLayout.hideFacePanel();
		replyLayout.hideImagePanel();
		if (replyTargetId!=null) {
			replyTargetId = null;
			replyLayout.setReplyHint(null);
		}
	}
	
	/**
	 * Checks run in order: login first, then group membership. Only when both pass is the progress
	 * dialog shown and PostReplyTask queued.
	 */
	private void sendReply() {
		if (ImageUtils.getLoginType()==1) {
			alertDialog.showLoginPrompt(this,"您还没有登录！");
			return;
		} 
		if (GroupHelper.isJoined(topicInfo.subject)) {
			showProgress("提交回复", false);
			AppHost.executor.execute(new PostReplyTask(this));
		}
		else {
			// Instead of posting, this offers to join; JoinGroupClickListener is wired to the
			// second button.
			alertDialog.showDialogColored("温馨提示", "加入圈子后才能发帖哦~", "暂不加入", "立即加入", 
					null, new JoinGroupClickListener(this), 
					true,true,
					-7364153, -5592406, -7364153);
		}
	}
	
	/**
	 * Every size is multiplied by the uniform scale. For example, with a scale of 1.5 the side
	 * padding is 25 px (17*1.5=25.5, truncated), the title text is 60 px and the counter text is
	 * 42 px. The header must be built before the adapter, because the views it stores are used by
	 * onClick and refreshLimitButton.
	 */
	private ViewGroup createHeaderView() {
		float scale = AppManager.getUniformScale(this);
		//左间距
		int leftPadding = (int) (17*scale);
		ViewGroup headerView = (ViewGroup) View.inflate(this, R.layout.group_topic_detail_header, null);
		headerView.findViewById(R.id.group_topic_detail_header_ll_title).setPadding(leftPadding, (int) (25*scale), leftPadding, leftPadding);
		hotIcon = (ImageView) headerView.findViewById(R.id.group_topic_detail_header_hot);
		newIcon = (ImageView) headerView.findViewById(R.id.group_topic_detail_header_new);
		qualityIcon = (ImageView) headerView.findViewById(R.id.group_topic_detail_header_quality);
		recommendIcon = (ImageView) headerView.findViewById(R.id.group_topic_detail_header_recommend);
		
		//状态图标小尺寸的左间距
		int picLeft = (int) (7*scale);
		Resources r = getResources();
		// Badges sit picLeft from their neighbour and half the side padding from the top. With a
		// scale of 1 that is 7 px and 8 px, since 17/2 uses integer division.
		hotIcon.setPadding(picLeft, leftPadding/2, 0, 0);
		hotIcon.setImageBitmap(AppManager.decodeResource(r, R.drawable.group_detail_hot));
		
		newIcon.setPadding(picLeft, leftPadding/2, 0, 0);
		newIcon.setImageBitmap(AppManager.decodeResource(r,R.drawable.group_detail_new));
		
		qualityIcon.setPadding(picLeft, leftPadding/2, 0, 0);
		qualityIcon.setImageBitmap(AppManager.decodeResource(r,R.drawable.group_detail_quality));
		
		recommendIcon.setPadding(picLeft, leftPadding/2, 0, 0);
		recommendIcon.setImageBitmap(AppManager.decodeResource(r,R.drawable.group_detail_commend));
		
		topicNameView = (TextView) headerView.findViewById(R.id.group_topic_detail_header_topicname);
		topicNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*scale);
		topicNameView.setTextColor(0xFF333333);
		
		float fontSize = 28*scale;
		int iconPadding = (int) (7*scale);
		collectView = (TextView) headerView.findViewById(R.id.group_topic_detail_header_collect);
		collectView.setPadding(leftPadding/2, leftPadding, leftPadding/2, leftPadding);
		collectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		collectView.setCompoundDrawablePadding(iconPadding);
		collectView.setTextColor(0xFF999999);
		collectView.setOnClickListener(this);
		
		likeView = (TextView) headerView.findViewById(R.id.group_topic_detail_header_like);
		likeView.setPadding(leftPadding/2, leftPadding, leftPadding/2, leftPadding);
		likeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		likeView.setCompoundDrawablePadding(iconPadding);
		likeView.setTextColor(0xFF999999);
		likeView.setOnClickListener(this);
		
		postNumView = (TextView) headerView.findViewById(R.id.group_topic_detail_header_postnum);
		postNumView.setPadding(leftPadding/2, leftPadding, leftPadding/2, leftPadding);
		postNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		postNumView.setTextColor(0xFF999999);
		postNumView.setCompoundDrawablePadding(iconPadding);
		
		limitView = (TextView) headerView.findViewById(R.id.group_topic_detail_header_limit);
		limitView.setPadding(leftPadding/2, leftPadding, leftPadding/2, leftPadding);
		limitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		limitView.setTextColor(0xFF999999);
		limitView.setCompoundDrawablePadding(iconPadding);
		limitView.setOnClickListener(this);
		
		delView = (TextView) headerView.findViewById(R.id.group_topic_detail_header_del);
		delView.setPadding(leftPadding/2, leftPadding, leftPadding/2, leftPadding);
		delView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		delView.setTextColor(0xFF999999);
		delView.setCompoundDrawablePadding(iconPadding);
		delView.setOnClickListener(this);
		
		// The divider lines are as tall as the counter text size, truncated to whole pixels.
		headerView.findViewById(R.id.group_topic_detail_header_line1).getLayoutParams().height = (int) (fontSize);
		headerView.findViewById(R.id.group_topic_detail_header_line1).setBackgroundColor(0xFF999999);

		headerView.findViewById(R.id.group_topic_detail_header_line2).getLayoutParams().height = (int) (fontSize);
		headerView.findViewById(R.id.group_topic_detail_header_line2).setBackgroundColor(0xFF999999);
		
		Bitmap bmp;
		
		// Each drawable gets bounds equal to its bitmap size, because setCompoundDrawables draws
		// nothing without bounds.
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_like);
		likeIcon = new BitmapDrawable(getResources(),bmp);
		likeIcon.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_lick_selected);
		likeSelectedIcon = new BitmapDrawable(getResources(),bmp);
		likeSelectedIcon.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_collect);
		collectIcon = new BitmapDrawable(getResources(),bmp);
		collectIcon.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_collect_selected);
		collectSelectedIcon = new BitmapDrawable(getResources(),bmp);
		collectSelectedIcon.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		
		// The three limit icons are kept in fields so that refreshLimitButton can pick one by
		// topic state.
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_limit_only);
		limitOnlyIcon = new BitmapDrawable(getResources(),bmp);
		limitOnlyIcon.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_limit_open);
		limitOpenIcon = new BitmapDrawable(getResources(),bmp);
		limitOpenIcon.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_limit_closepost);
		closePostIcon = new BitmapDrawable(getResources(),bmp);
		closePostIcon.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_icon_del);
		Drawable delIcon = new BitmapDrawable(getResources(),bmp);
		delIcon.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		delView.setCompoundDrawables(delIcon, null, null, null);
		
		//发帖
		bmp = AppManager.decodeResource(getResources(), R.drawable.group_post_icon_invalid);
		Drawable ic1 = new BitmapDrawable(getResources(),bmp);
		ic1.setBounds(0,0,bmp.getWidth(),bmp.getHeight());
		postNumView.setCompoundDrawables(ic1, null, null, null);
		
		return headerView;
	}
	
	@Override
	public void showTopicPopup() {
		topicPopupView.show2();
	}

	@Override
	public void onProgress(int column) {
		topicPopupView.dismiss();
		switch (column) {
		case 2://img
			// The timestamp name keeps each capture separate. An existing file with that name is
			// deleted first, so onActivityResult cannot mistake an old file for a new photo.
			photoFileName = System.currentTimeMillis() + ".jpg"; 
			File file = new File(GroupConfig.photoDir, photoFileName); 
			if (file.exists()) {
				file.delete();
			}
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// onActivityResult matches 1902 to this camera request and 1901 to the gallery request
			// below.
			this.startActivityForResult(cameraIntent, 1902);
			break;
		case 3://brower
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			this.startActivityForResult(galleryIntent, 1901);
			break;
		}
	}
	
	/**
	 * Sends message 7 with text built from the group title, then queues JoinGroupTask.
	 */
	public void joinGroup(GroupInfo group) {
		String message = "正在加入:"+group.title;
		handler.obtainMessage(7,message).sendToTarget();
		AppHost.executor.execute(new JoinGroupTask(this,group));
	}

	@Override
	public void togglePostHide(ReplyItem reply) {
		showProgress("请稍等···", false);
		AppHost.executor.execute(new BlockReplyTask(this,reply));
	}

	@Override
	public void deletePost(String replyId) {
		alertDialog.showDialogColored("删除", "确定删除该回复？", "确定删除", "取消删除", 
				new DeleteReplyClickListener(this,replyId),null,true,true,
				-7364153, -5592406, -7364153);
	}
	
	@Override
	public void onPostReply(String userId, String userName) {
		if (!userId.equals(replyTargetId)) {
			this.replyTargetId = userId; 
			replyLayout.setReplyHint("回复" + userName);
		}
		replyLayout.showSoftInput();
	}

	//用户是否是贴主
	@Override
	public boolean canDelete(long userid) {
		// An id of -1 stands for no signed-in account; the owner counts as privileged, and so does
		// any id in the admin list. canHide, isOwnerOrAdmin and isLoginUserAdmin apply the
		// same test and all ignore their argument.
		long myUserId = AppManager.account != null ? AppManager.account.getUserId() : -1;
		if (myUserId == -1)
			return false;
		if (myUserId == topicInfo.getOwnerId())
			return true;
		//判断该登录用户是否是管主，，若非管主：挨个判断userid是否是回复贴主
		long[] adminIds = topicInfo.getAdminIds();
		// A null or empty admin list leaves only the owner privileged. For example, with owner 5,
		// admins {7, 9} and account 9, the loop returns true.
		if(adminIds==null || adminIds.length<=0)return false;
		for(long adminId:adminIds){
			if(myUserId == adminId)
				return true;
		}
		return false;
	}
	
	//用户是否是贴主
	@Override
	public boolean canHide(long userid) {
		long myUserId = AppManager.account != null ? AppManager.account.getUserId() : -1;
		if (myUserId == -1)
			return false;
		if (myUserId == topicInfo.getOwnerId())
			return true;
		//判断该登录用户是否是管主，，若非管主：挨个判断userid是否是回复贴主
		long[] adminIds = topicInfo.getAdminIds();
		if(adminIds==null || adminIds.length<=0)return false;
		for(long adminId:adminIds){
			if(myUserId == adminId)
				return true;
		}
		return false;
	}
	
	/**
	 * Privileged users always see the button, and their reply box's enabled flag is left
	 * untouched. Other users see it only in state 2, which turns posting off; any other state
	 * hides it and turns posting back on. The icon and label then follow state 1, 0 or 2, and
	 * other states keep the current ones.
	 */
	public void refreshLimitButton() {
		if (isOwnerOrAdmin()) {
			limitView.setVisibility(View.VISIBLE);
		} else {
			if (topicInfo.getState() == 2) { 
				limitView.setVisibility(View.VISIBLE);
				replyLayout.setPostEnabled(false);
			} else {
				limitView.setVisibility(View.GONE);
				replyLayout.setPostEnabled(true);
			}
		}
		if (topicInfo.getState() == 1) { 
			limitView.setCompoundDrawables(limitOnlyIcon, null, null, null); 
			limitView.setText(Post.visibilityLabel(1)); 
		}else if (topicInfo.getState() == 0) { 
			limitView.setCompoundDrawables(limitOpenIcon, null, null, null); 
			limitView.setText(Post.visibilityLabel(0)); 
		}else if (topicInfo.getState() == 2) { 
			limitView.setCompoundDrawables(closePostIcon, null, null, null); 
			limitView.setText(Post.visibilityLabel(2)); 
		}
	}

	@Override
	public void onOptionSelected(int state) {
		showProgress("请稍等···", false);
		AppHost.executor.execute(new MarkPageTask(this,state));
	}

	@Override
	public void onLoadMore() {
		if (topicInfo.items.size() > 0) {
			listLoader.setCount(((ReplyItem)topicInfo.items.get(topicInfo.items.size()-1)).spacing);
		}
		loadTopic(false);
	}
	
	/**
	 * The receiver is created once and registered on each resume; onPause unregisters it, so the
	 * calls stay paired.
	 */
	public void registerOutlink() {
		if (outlinkReceiver==null)
			outlinkReceiver = new XbResOutlinkReceiver(new TopicEventListener(this));
		outlinkReceiver.register(this);
	}
	
	@Override
	public String getPageTitle() {
		return "圈子-话题详情";
	}
	
	/**
	 * Depends on registerOutlink having run, which onResume does before any onPause.
	 */
	public void unregisterOutlink() {
		outlinkReceiver.unregister(this);
	}
	
	/**
	 * Decides who may open the visibility panel and who always sees the limit button.
	 */
	public boolean isOwnerOrAdmin() {
		long myUserId = AppManager.account != null ? AppManager.account.getUserId() : -1;
		if (myUserId == -1)
			return false;
		if (myUserId == topicInfo.getOwnerId())
			return true;
		//判断该登录用户是否是管主，，若非管主：挨个判断userid是否是回复贴主
		
		long[] adminIds = topicInfo.getAdminIds();
		if(adminIds==null || adminIds.length<=0)return false;
		for(long adminId:adminIds){
			if(myUserId == adminId)
				return true;
		}
		return false;
	}
		
	public boolean isLoginUserAdmin() {
		long myUserId = AppManager.account != null ? AppManager.account.getUserId() : -1;
		if (myUserId == -1)
			return false;
		if (myUserId == topicInfo.getOwnerId())
			return true;
		//判断该登录用户是否是管主，，若非管主：挨个判断userid是否是回复贴主
		
		long[] adminIds = topicInfo.getAdminIds();
		if(adminIds==null || adminIds.length<=0)return false;
		for(long adminId:adminIds){
			if(myUserId == adminId)
				return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1902) {
				if (photoFileName != null) {
					File file = new File(GroupConfig.photoDir, photoFileName);
					if (file.exists()) {
						replyLayout.addSelectedImage(file.getAbsolutePath());
						return;
					}
				}
				if (alertDialog!=null) {
					alertDialog.showDialogColored("出错提示", "拍照出错，照片文件没能成功保存", null, "我知道了", 
							null, null, true,true,
							-7364153, -5592406, -7364153);
				}
			} else if (requestCode == 1901) {
				if (data != null) {
					// Requires getFileFromUri to return a file for the picked Uri, since
					// getAbsolutePath is called on it at once.
					replyLayout.addSelectedImage(ImageUtils.getFileFromUri(data.getData(), this).getAbsolutePath());
				}
			}
       }
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.group_topic_detail_reply_send) {
			replyLayout.hideSoftInput();
			replyLayout.hideFacePanel();
			replyLayout.hideImagePanel();
			// The keyboard and panels close before this check, so a blocked reply still collapses
			// the input.
			if (!replyLayout.isPostEnabled()) {
				Toast.makeText(this, "该话题禁止回复", Toast.LENGTH_LONG).show();
				return;
			}
			sendReply();
		}
		else if(v.getId() == R.id.group_topic_detail_header_collect){
			// Sends the negation of topicInfo.answered, so each tap requests the opposite of the
			// current flag.
			collectTopic(!topicInfo.answered);
		}
		else if(v.getId() == R.id.group_topic_detail_header_like){
			// Sends the negation of topicInfo.deleted in the same way.
			likeTopic(!topicInfo.deleted);
		}
		else if (v.getId() == R.id.group_topic_detail_header_limit) {
			// Only the owner or an admin gets the panel, opened on the current state; for others
			// the tap does nothing.
			if (isOwnerOrAdmin())
				bottomPanel.show(topicInfo.getState());
		}
		else if (v.getId() == R.id.group_topic_detail_header_del) {
			confirmDeleteTopic(topicInfo.getTopicId());
		}
		else if (v.getId() == R.id.group_topic_detail_tv_odall) {
			// Tapping the already selected tab does nothing, and during a load only a toast
			// appears. Otherwise listLoader is saved to tempLoader before its state changes, and
			// the count resets to 0 only when replies exist.
			if (listLoader.state!=0) {
				if (!loading) {
					sortAllTab.setSelected(true);
					sortOwnerTab.setSelected(false);
					sortNewTab.setSelected(false);
					
					tempLoader.copyFrom(listLoader);
					listLoader.state = 0;
					// For this tab only, a visible failure view sends the request through
					// loadPage(0) instead of loadTopic.
					if (failedView.getVisibility()==View.VISIBLE)
						loadPage(0);
					else {
						if (topicInfo.items.size()>0) {
							listLoader.setCount(0);
						}
						loadTopic(true); 
					}
				}
				else {
					Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (v.getId() == R.id.group_topic_detail_tv_odowner) {
			if (listLoader.state!=1) {
				if (!loading) {
					sortAllTab.setSelected(false);
					sortOwnerTab.setSelected(true);
					sortNewTab.setSelected(false);
					
					tempLoader.copyFrom(listLoader);
					listLoader.state = 1;
					if (topicInfo.items.size()>0) {
						listLoader.setCount(0);
					}
					loadTopic(true);
				}
				else {
					Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (v.getId() == R.id.group_topic_detail_tv_odnew) {
			if (listLoader.state!=2) {
				if (!loading) {
					sortAllTab.setSelected(false);
					sortOwnerTab.setSelected(false);
					sortNewTab.setSelected(true);
					
					tempLoader.copyFrom(listLoader);
					listLoader.state = 2;
					if (topicInfo.items.size()>0) {
						listLoader.setCount(0);
					}
					loadTopic(true);
				}
				else {
					Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if(v.getId() == R.id.group_topic_detail_ll_getfailed){
			// Tapping the failure view retries the whole page with no delay.
			loadPage(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoFileName = savedInstanceState.getString("photoFileName");
		}

		// When the extra is absent, finish() is called; otherwise topicId takes its value and is
		// passed to both counters.
		Bundle bundle = getIntent().getExtras();
		if (bundle == null || !bundle.containsKey("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID")) {
			finish();
		}else{
			topicId = bundle.getString("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID");
		}
		
		rootLayout = (RelativeLayout) View.inflate(this,R.layout.group_layout_topic_detail, null);
		setContentView(rootLayout); 
		
		topicInfo = new Post();
		// Both counters start from the topic id and 20; tempLoader only matters once a tab copies
		// listLoader into it.
		listLoader = new Counter(topicId,20);
		tempLoader = new Counter(topicId,20);
		
		TitleBar titleBar = new TitleBar(this, new GroupTopicDetailShareListener(this));
		titleBar.title = "";
		titleBar.rightText = "分享";
		titleBar.setBackgroundColor(-7364153);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this),TitleBar.barHeight));
		((RelativeLayout)findViewById(R.id.group_topic_detail_title)).addView(titleBar);
		
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.group_topic_detail_content);
		topicPopupView = new TopicPopupView(this);
		topicPopupView.setListener(this);
		topicPopupView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		// The listener is built with contentLayout so it can react to layout changes such as the
		// soft keyboard opening.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightListener(this, contentLayout));
		contentLayout.addView(topicPopupView);
		
		replyLayout = (ReplyRelativeLayout) findViewById(R.id.group_topic_detail_reply);
		replyLayout.setCallback(this);
		
		findViewById(R.id.group_topic_detail_reply_send).setOnClickListener(this);
		
		failedView = findViewById(R.id.group_topic_detail_ll_getfailed);
		failedText = (TextView) findViewById(R.id.group_topic_detail_tv_getfailed);
		failedView.setOnClickListener(this);
		
		// The placeholder view is given the reply box's minimum height.
		findViewById(R.id.group_topic_detail_reply_copy).getLayoutParams().height = replyLayout.getMinHeight();
		 
		dataList = new ArrayList<Object>(20);
		listView = (PullToRefreshListView) findViewById(R.id.group_topic_detail_lv);
		listView.setOnRefreshListener(new RefreshListener(this));
		listAdapter = new TopicDetailAdapter(this, this, createHeaderView(), this);
		listView.setAdapter(listAdapter);
		listView.setOnLastItemVisibleListener(new LoadMoreListener(this)); 
		listView.setOnScrollListener(new TopicScrollListener(this));
		
		float scale = AppManager.getUniformScale(this);
		int fontSize = (int) (30*scale);
		int left = (int) (30*scale);
		int padding = (int) (10*scale);
		// Brought to the front so the ordering bar draws above the list.
		findViewById(R.id.group_topic_detail_ll_od).bringToFront();
		sortAllTab = (TextView) findViewById(R.id.group_topic_detail_tv_odall);
		sortAllTab.setOnClickListener(this);
		sortAllTab.setSelected(true);
		sortAllTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		sortAllTab.setPadding(left, padding, left, padding);
		
		sortOwnerTab = (TextView) findViewById(R.id.group_topic_detail_tv_odowner);
		sortOwnerTab.setOnClickListener(this);
		sortOwnerTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		sortOwnerTab.setPadding(left, padding, left, padding);
		
		sortNewTab = (TextView) findViewById(R.id.group_topic_detail_tv_odnew);
		sortNewTab.setOnClickListener(this);
		sortNewTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		sortNewTab.setPadding(left, padding, left, padding);
		
		findViewById(R.id.group_topic_detail_data).setVisibility(View.GONE);
		
		// params.topMargin places the panel below the title bar; the panel reports choices back
		// through onOptionSelected.
		bottomPanel = new PermissionPopupView(getApplicationContext(),scale,this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = TitleBar.barHeight;//titlebar的高度
		bottomPanel.setLayoutParams(params);
		rootLayout.addView(bottomPanel);
		
		overlay = LoadingOverlay.attach(rootLayout, this);
		
		// The first load is queued with a delay value of 150 passed to DelayedLoadTask.
		loadPage(150);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoFileName", photoFileName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && (topicPopupView.dismiss() || popupMenu.handleBackKey(keyCode, event) || bottomPanel.hide())) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		unregisterOutlink();
		super.onPause();
		StatService.onPause(this);
		
		com.a.a.g.b(this.getPageName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		overlay = LoadingOverlay.attach(rootLayout, this);
		popupMenu = KeyEventHandler.attach(rootLayout, this);
		alertDialog = LoginDialog.show(rootLayout, this);
		registerOutlink();
		super.onResume();
		StatService.onResume(this);

		com.a.a.g.a(this.getPageName());
		com.a.a.g.b(this);
	}
}
