/*
 * Shows the comment list for one encyclopedia topic whose id comes from the launching Intent, with
 * a header of topic details above the list and a reply box below it. onCreate builds the layout,
 * header, adapter and popups, then loadPage starts a RefreshTask on AppHost.executor; later pages
 * come from LoadMoreTask through onLoadMore, and both loads share the synchronized loading flag.
 * Sending, hiding and permission changes also run as executor tasks while a progress dialog is
 * shown. Moderation rights come from comparing the logged-in user id with the topic's creator and
 * manager ids. Camera and gallery results add images to the reply box in onActivityResult.
 */
package com.dorvetra.baike.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.baike.adapter.PostActionListener;
import com.dorvetra.baike.adapter.PostListAdapter;
import com.dorvetra.baike.adapter.PostModerator;
import com.dorvetra.group.emoji.GroupConfig;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.helper.XbResOutlinkReceiver;
import com.dorvetra.group.model.Counter;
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
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.ui.KeyEventHandler;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 百科评论列表
 * Intent params:
 *     com.dorvetra.baike.activity.BaikeCommentActivity.INTENT_TOPICID      评论对象帖子/百科ID
 */
public class BaikeCommentActivity extends BaseActivity implements View.OnClickListener,
	PostActionListener, PostModerator,
	OnPermissionOptionSelectedListener, PopupCallback, ReplyEditCallback {
	
	TextView deleteView;
	
	
	/**
	 * Created with this activity; loadComments posts message 12 and loadPage posts message 1 to it
	 * before starting their background tasks.
	 */
	CommentHandler handler = new CommentHandler(this);
	
	/*话题ID*/
	String topicId;
	/*话题（帖子）数据*/
	Post topicData;
	/*评论下拉列表adapter*/
	PostListAdapter commentAdapter;
	/**
	 * Raw list created in onCreate with an initial capacity of 20, the same page size given to
	 * both counters.
	 */
	ArrayList commentList;
	/*评论专用计数器*/
	Counter replyLoader;
	/*评论专用副本计数器*/
	private Counter pendingLoader;
	
	PullToRefreshListView listView;
	ReplyRelativeLayout replyLayout;
	/*加载失败视图*/
	View failedView;
	/*加载失败提示文字*/
	private TextView failedText;
	//进度框
	private ProgressDialog progressDialog;
	/*加载层*/
	LoadingOverlay loadingHelper;
	/**
	 * Reattached in every onResume together with loadingHelper and dialogHelper.
	 */
	KeyEventHandler overlayHelper;
	/*提示对话框*/
	LoginDialog dialogHelper;
	
	/** 权限对话框 */
	private PermissionPopupView limitPopup;
	/*选项弹出面板*/
	TopicPopupView topicPopup;
	/*话题菜单图标*/
	Drawable collectIcon, collectSelectedIcon, likeIcon, likeSelectedIcon;
	/*加载状态标记*/
	boolean loading = false;
	/*话题回复对象，为null表示回复话题内容*/
	String replyTarget;
	/** 加载回复消息接收器 */
	XbResOutlinkReceiver outlinkReceiver;
	/*上传拍照生成的文件名 */
	private String pendingImageName;
	/** 根布局 */
	private RelativeLayout rootLayout;
	/** 帖子类型标签 */
	ImageView hotIcon, newIcon, qualityIcon, recommendIcon;
	/** 话题名称 */
	TextView topicNameView;
	/** 收藏 */
	TextView collectView;
	/** 赞 */
	TextView likeView;
	/** 回复数目 */
	TextView postNumView;
	/** 可见限制图标 */
	private Drawable onlyLimitIcon, openLimitIcon, closePostIcon;
	/** 可见性限制图标/文字 */
	private TextView limitView;
	
	/**
	 * @category 重置回复编辑框状态
	 */
	final void resetReplyBox() {
		// All input panels close first so the box is collapsed before the reply target is cleared.
		replyLayout.hideSoftInput();
		replyLayout.hideFacePanel();
		replyLayout.hideImagePanel();
		//如果回复评论，清空回复内容和回复置灰字样
		if(replyTarget != null) {
			replyTarget = null;
			replyLayout.setReplyHint(null);
		}
	}
	
	/**
	 * @category 初始化进度框
	 */
	void showProgress(String message, boolean canCancel) {
		// The dialog is built lazily once and reused; it is never cancelable, whatever canCancel
		// says.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		// The second argument drives setIndeterminate, not setCancelable.
		progressDialog.setIndeterminate(canCancel);
		// Skipping show on a visible dialog lets callers update the message of an open dialog.
		if(!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * @category 隐藏进度框
	 */
	final void hideProgress() {
		// Does nothing if showProgress was never called or the dialog is already gone.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * @category 提交回复评论
	 */
	private void submitComment() {
		// Login type 1 gets a prompt and no request; any other type shows the dialog and runs
		// SendReplyTask in the background.
		if (ImageUtils.getLoginType() == 1) {
			dialogHelper.showLoginPrompt(this, "您还没有登录！");
			return;
		}

		showProgress("提交评论", false);
		AppHost.executor.execute(new SendReplyTask(this));
	}
	
	/**
	 * @category 加载评论
	 */
	private synchronized void loadComments(boolean clear) {
		// loadComments and loadPage are both synchronized on this activity and share this flag, so
		// while either load is running a new request of either kind is dropped, not queued; the
		// flag is not cleared here.
		if (loading) {
			return;
		}
		loading = true;
		// The handler is notified before the task starts, so the message is posted before any work
		// begins.
		handler.sendEmptyMessage(12);
		AppHost.executor.execute(new LoadMoreTask(this, clear));
	}
	
	/**
	 * @category 加载页面
	 */
	private synchronized void loadPage(final int delay) {
		if (loading) {
			return;
		}
		loading = true;
		// The delay goes to RefreshTask: onCreate passes 150, and a tap on the failure view passes
		// 0.
		handler.sendEmptyMessage(1);
		AppHost.executor.execute(new RefreshTask(this, delay));
	}
	
	/**
	 * @category 用副本计数器更新评论计数器
	 */
	final void refreshLists() {
		// Copies pendingLoader into replyLoader; both were built in onCreate with the topic id and
		// 20.
		replyLoader.copyFrom(pendingLoader);
	}
	
	/**
	 * @category 确认删除话题
	 */
	private void confirmDeleteTopic(final String topicId) {
		// The topic is removed only through DeleteTopicListener after confirming; the negative
		// colour values are ARGB ints passed to the dialog.
		dialogHelper.showDialogColored("删除", "确定删除该话题？", "确定删除",
				"取消删除", new DeleteTopicListener(
						this, topicId), null, true, true, -7364153,
				-5592406, -7364153);
	}
	
	/**
	 * @category 弹出重新加载评论框
	 */
	void loadFailed(final String hintText) {
		// Tapping failedView afterwards reloads the page through onClick with loadPage(0).
		failedText.setText(hintText);
		failedView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @category 布局头部话题内容显示
	 */
	private ViewGroup buildHeader() {
		// Every size in the header is a base value times this scale, e.g. with scale 1.5
		// titlePadding is (int)(17*1.5)=25 and the top padding is 37.
		float scale = AppManager.getUniformScale(this);
		final int titlePadding = (int) (17 * scale);
		ViewGroup layout = (ViewGroup) View.inflate(this, R.layout.group_topic_detail_header, null);
		View titleView = layout.findViewById(R.id.group_topic_detail_header_ll_title);
		titleView.setPadding(titlePadding, (int) (25 * scale), titlePadding, titlePadding);
		this.hotIcon = (ImageView) layout.findViewById(R.id.group_topic_detail_header_hot);
		this.newIcon = (ImageView) layout.findViewById(R.id.group_topic_detail_header_new);
		this.qualityIcon = (ImageView) layout.findViewById(R.id.group_topic_detail_header_quality);
		this.recommendIcon = (ImageView) layout.findViewById(R.id.group_topic_detail_header_recommend);
		int padding = (int) (7 * scale);
		Resources res = getResources();
		// Each tag icon sits a fixed padding from the one before it and is pushed down by half of
		// titlePadding.
		hotIcon.setPadding(padding, titlePadding / 2, 0, 0);
		hotIcon.setImageBitmap(AppManager.decodeResource(res, R.drawable.group_detail_hot));
		newIcon.setPadding(padding, titlePadding / 2, 0, 0);
		newIcon.setImageBitmap(AppManager.decodeResource(res, R.drawable.group_detail_new));
		qualityIcon.setPadding(padding, titlePadding / 2, 0, 0);
		qualityIcon.setImageBitmap(AppManager.decodeResource(res, R.drawable.group_detail_quality));
		recommendIcon.setPadding(padding, titlePadding / 2, 0, 0);
		recommendIcon.setImageBitmap(AppManager.decodeResource(res, R.drawable.group_detail_commend));
		
		topicNameView = (TextView) layout.findViewById(R.id.group_topic_detail_header_topicname);
		// Size is in raw pixels, so it is 40*scale, e.g. 60px at scale 1.5.
		topicNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  40 * scale);
		topicNameView.setTextColor(0xFF333333);
		final float textSize = 28.0f * scale;
		padding = (int) (7 * scale);
		
		collectView = (TextView) layout.findViewById(R.id.group_topic_detail_header_collect);
		collectView.setPadding(titlePadding / 2, titlePadding, titlePadding / 2, titlePadding);
		collectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		collectView.setCompoundDrawablePadding(padding);
		collectView.setTextColor(0xFF999999);
		collectView.setOnClickListener(this);
		// The collect and like entries start hidden, and nothing in this class makes them visible
		// again.
		collectView.setVisibility(View.GONE);

		likeView = (TextView) layout.findViewById(R.id.group_topic_detail_header_like);
		likeView.setPadding(titlePadding / 2, titlePadding, titlePadding / 2, titlePadding);
		likeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		likeView.setCompoundDrawablePadding(padding);
		likeView.setTextColor(0xFF999999);
		likeView.setOnClickListener(this);
		likeView.setVisibility(View.GONE);
		
		postNumView = (TextView) layout.findViewById(R.id.group_topic_detail_header_postnum);
		postNumView.setPadding(titlePadding / 2, titlePadding, titlePadding / 2, titlePadding);
		postNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		postNumView.setTextColor(0xFF999999);
		postNumView.setCompoundDrawablePadding(padding);
		
		limitView = (TextView) layout.findViewById(R.id.group_topic_detail_header_limit);
		limitView.setPadding(titlePadding / 2, titlePadding, titlePadding / 2, titlePadding);
		limitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		limitView.setTextColor(0xFF999999);
		limitView.setCompoundDrawablePadding(padding);
		// The limit and delete entries take clicks through onClick; the reply count has no
		// listener.
		limitView.setOnClickListener(this);
		
		deleteView = (TextView) layout.findViewById(R.id.group_topic_detail_header_del);
		deleteView.setPadding(titlePadding / 2, titlePadding, titlePadding / 2, titlePadding);
		deleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		deleteView.setTextColor(0xFF999999);
		deleteView.setCompoundDrawablePadding(padding);
		deleteView.setOnClickListener(this);
		
		layout.findViewById(R.id.group_topic_detail_header_line1).setVisibility(View.GONE);
		layout.findViewById(R.id.group_topic_detail_header_line2).setVisibility(View.GONE);
		
		// Each icon is decoded, wrapped and given bounds equal to the bitmap size, because
		// setCompoundDrawables draws with the drawable's own bounds.
		Bitmap tmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_like);
		Drawable tmpDraw = new BitmapDrawable(getResources(), tmp);
		this.likeIcon = tmpDraw;
		tmpDraw.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
		
		tmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_lick_selected);
		tmpDraw = new BitmapDrawable(getResources(), tmp);
		this.likeSelectedIcon = tmpDraw;
		tmpDraw.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
		
		tmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_collect);
		tmpDraw = new BitmapDrawable(getResources(), tmp);
		this.collectIcon = tmpDraw;
		tmpDraw.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
		
		tmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_collect_selected);
		tmpDraw = new BitmapDrawable(getResources(), tmp);
		this.collectSelectedIcon = tmpDraw;
		tmpDraw.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
		 
		//可见限制图标
		tmp = AppManager.decodeResource(getResources(), R.drawable.group_limit_only);
		// The three visibility icons are kept as fields so updateLimitView can switch between them
		// later.
		tmpDraw = new BitmapDrawable(getResources(), tmp);
		this.onlyLimitIcon = tmpDraw;
		tmpDraw.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
		tmp = AppManager.decodeResource(getResources(), R.drawable.group_limit_open);
		tmpDraw = new BitmapDrawable(getResources(), tmp);
		this.openLimitIcon = tmpDraw;
		tmpDraw.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
		tmp = AppManager.decodeResource(getResources(), R.drawable.group_limit_closepost);
		tmpDraw = new BitmapDrawable(getResources(), tmp);
		this.closePostIcon = tmpDraw;
		tmpDraw.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
		
		//删除帖子图标
		tmp = AppManager.decodeResource(getResources(), R.drawable.group_topic_icon_del);
		tmpDraw = new BitmapDrawable(getResources(), tmp);
		tmpDraw.setBounds(0, 0, tmp.getWidth(), tmp.getHeight());
	    // The delete icon is applied at once and not kept, since it never changes.
	    deleteView.setCompoundDrawables(tmpDraw, null, null, null);
	    //回复数
	    Bitmap postNumBitmap = AppManager.decodeResource(getResources(),
				R.drawable.group_post_icon_invalid);
		BitmapDrawable replyIcon = new BitmapDrawable(getResources(),
				postNumBitmap);
		replyIcon.setBounds(0, 0, postNumBitmap.getWidth(), postNumBitmap.getHeight());
		postNumView.setCompoundDrawables(replyIcon, null, null, null);

		return layout;
	}
	
	/**
	 * @category 返回是否有权限修改话题（发布者或管理者）
	 */
	public boolean isUserAllowed() {
		// With no account the id is -1, and the method returns false without reading topicData.
		long uid = AppManager.account != null ? AppManager.account.getUserId()
				: -1;
		if (uid != -1) {
			// topicData is an empty Post from onCreate until a load fills it, so the answer
			// reflects only what has been loaded so far.
			long creator = topicData.getCreatorId();
			if (uid == creator) {
				return true;
			}
			long[] allowedUserIds = topicData.getManagerIds();
			long tmp;
			// A null or empty manager list leaves the creator as the only match.
			if (allowedUserIds != null && allowedUserIds.length > 0) {
				for (int i = 0; i < allowedUserIds.length; i++) {
					tmp = allowedUserIds[i];
					if (uid == tmp) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * @category 返回是否是发布者或管理者
	 */
	public boolean isUserExcluded() {
		// Uses the same creator-or-manager test as isUserAllowed.
		long uid = AppManager.account != null ? AppManager.account.getUserId()
				: -1;
		if (uid != -1) {
			long creator = topicData.getCreatorId();
			if (uid == creator) {
				return true;
			}
			long[] excludedUserIds = topicData.getManagerIds();
			long tmp;
			if (excludedUserIds != null && excludedUserIds.length > 0) {
				for (int i = 0; i < excludedUserIds.length; i++) {
					tmp = excludedUserIds[i];
					if (uid == tmp) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * @category 按权限修改权限文字说明
	 */
	public void updateLimitView() {
		// The creator or a manager always sees the label so it can be tapped to change; other
		// users see it only for type 2, which also turns posting off.
		if (isUserAllowed()) {
			limitView.setVisibility(View.VISIBLE);
		} else {
			if (topicData.getLimitType() == 2) {
				limitView.setVisibility(View.VISIBLE);
				// 设置回复
				replyLayout.setPostEnabled(false);
			} else {
				limitView.setVisibility(View.GONE);
				// 设置回复
				replyLayout.setPostEnabled(true);
			}
		}

		// Icon and text follow the limit type, e.g. type 2 gives closePostIcon and
		// visibilityLabel(2); any other value leaves the previous icon and text.
		if (topicData.getLimitType() == 1) {
			// 只限自己
			limitView.setCompoundDrawables(onlyLimitIcon, null, null, null);
			limitView.setText(Post.visibilityLabel(1));
		} else if (topicData.getLimitType() == 0) {
			// 公开
			limitView.setCompoundDrawables(openLimitIcon, null, null, null);
			limitView.setText(Post.visibilityLabel(0));
		} else if (topicData.getLimitType() == 2) {
			// 禁止评论
			limitView.setCompoundDrawables(closePostIcon, null, null, null);
			limitView.setText(Post.visibilityLabel(2));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Panels close before the check; whether posting is allowed was set by updateLimitView.
		if (v.getId() == R.id.group_topic_detail_reply_send) {
			replyLayout.hideSoftInput();
			replyLayout.hideFacePanel();
			replyLayout.hideImagePanel();
			if(replyLayout.isPostEnabled()) {
				submitComment();
			} else {
				Toast.makeText(this, "该百科禁止评论", Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.group_topic_detail_header_limit) {
			// Taps from users without rights do nothing.
			if (isUserAllowed()) {
				this.limitPopup.show(topicData.getLimitType());
			}
		} else if (v.getId() == R.id.group_topic_detail_header_del) {
			confirmDeleteTopic(topicData.getTopicId());
		} else if (v.getId() == R.id.group_topic_detail_ll_getfailed) {
			loadPage(0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes topicPopup, then limitPopup, and is consumed if either one was
			// open; otherwise default back handling applies.
			if (this.topicPopup.dismiss()) {
				return true;
			}
			if (this.limitPopup.hide()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 2002 is the camera launch from onProgress; the file name survives recreation
			// through onSaveInstanceState.
			if (requestCode == 2002) {// 拍照完成
				File file = null;
				// With no stored name there is no file to look for, so the error dialog is shown.
				if(pendingImageName != null) {
					file = new File(GroupConfig.photoDir,
							pendingImageName);
				}
				if (file != null && file.exists()) {
					replyLayout.addSelectedImage(file.getAbsolutePath());
				} else {
					if(dialogHelper != null) {
						dialogHelper.showDialogColored("出错提示",
							"拍照出错，照片文件没能成功保存", null, "我知道了", null, null, true, true,
							-7364153, -5592406, -7364153);
					}
				}
			} else if (requestCode == 2001) {// 从相册选取完成
				// Request 2001 is the gallery pick; a null result Intent is ignored.
				if (data != null) {
					File imageFile = ImageUtils.getFileFromUri(data
							.getData(), this);
					replyLayout.addSelectedImage(imageFile.getAbsolutePath());
				}
			}
		}
	}
	
	@Override
	public String getPageTitle() {
		return "百科-评论";
	}
	
	@Override
	public void onProgress(int dialogOption) {
		// The popup closes before any launch; option values other than 2 and 3 only close it.
		this.topicPopup.dismiss();
		switch (dialogOption) {
		case 2: {// 拍照
			// The file name is the current time in milliseconds plus ".jpg", so it changes with
			// every capture.
			pendingImageName = System.currentTimeMillis() + ".jpg";
			File imageFile = new File(GroupConfig.photoDir,
					pendingImageName);
			// A leftover file with the same name is removed so the exists check in
			// onActivityResult only sees the new photo.
			if (imageFile.exists()) {
				imageFile.delete();
			}
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// "output" is the value of MediaStore.EXTRA_OUTPUT, asking the camera to write the
			// photo to this file.
			cameraIntent.putExtra("output", Uri.fromFile(imageFile));
			startActivityForResult(cameraIntent, 2002);
			break;
		}
		case 3: {// 相册
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT,
					null);
			galleryIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(galleryIntent, 2001);
			break;
		}
		}// switch end
	}

	@Override
	public void showTopicPopup() {
		this.topicPopup.show2();
	}
	
	public void registerOutlink() {
		// One receiver is built on first use and reused; onResume registers it and onPause
		// unregisters it.
		if (outlinkReceiver == null) {
			outlinkReceiver = new XbResOutlinkReceiver(
					new ReplyResultCallback(this));
		}
		outlinkReceiver.register(this);
	}
	
	public void unregisterOutlink() {
		outlinkReceiver.unregister(this);
	}
	
	@Override
	public void onOptionSelected(int option) {
		// The chosen option from PermissionPopupView is handed to ReplyOperationTask while the
		// dialog blocks input.
		showProgress("请稍等···", false);
		AppHost.executor.execute(new ReplyOperationTask(this, option));		
	}
	
	@Override
	public void onLoadMore() {
		// Before a further load the counter is set to the spacing of the last loaded item; with no
		// items it keeps its current value, then loadComments(false) runs.
		if (topicData.items.size() > 0) {
			replyLoader.setCount(((ReplyItem) topicData.items
					.get(topicData.items.size() - 1)).spacing);
		}
		loadComments(false);
	}
	
	@Override
	public boolean canDelete(final long userId) {
		// The userId argument is not consulted; the result depends only on the logged-in user
		// being the creator or a manager.
		long uid = AppManager.account != null ? AppManager.account
				.getUserId() : -1;
		if (uid != -1) {
			// 只有发布者或有权限者能够删除
			if (uid == topicData.getCreatorId()) {
				return true;
			} else {
				long[] allowedUserIds = topicData.getManagerIds();
				if (allowedUserIds != null && allowedUserIds.length > 0) {
					for (int i = 0; i < allowedUserIds.length; i++) {
						if (uid == allowedUserIds[i]) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void deletePost(final String replyId) {
		// DeleteReplyListener receives the reply id and acts only after the user confirms.
		dialogHelper.showDialogColored("删除", "确定删除该回复？", "确定删除",
				"取消删除", new DeleteReplyListener(
						this, replyId), null, true, true, -7364153,
				-5592406, -7364153);
	}
	
	@Override
	public boolean canHide(long userId) {
		// Same creator-or-manager rule as canDelete; the passed userId is not used.
		long uid = AppManager.account != null ? AppManager.account
				.getUserId() : -1;
		if (uid != -1) {
			// 只有发布者或有权限者能够隐藏
			if (uid == topicData.getCreatorId()) {
				return true;
			} else {
				long[] allowedUserIds = topicData.getManagerIds();
				if (allowedUserIds != null && allowedUserIds.length > 0) {
					for (int i = 0; i < allowedUserIds.length; i++) {
						if (uid == allowedUserIds[i]) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void hidePost(ReplyItem reply) {
        showProgress("请稍等···", false);
		// BlockReplyTask receives the whole reply item and runs in the background.
		AppHost.executor.execute(new BlockReplyTask(this, reply));
	}
	
	@Override
	public void onReply(String replyId, String replyuserName) {
		// Tapping the same comment again keeps the target and hint; a different comment replaces
		// both.
		if (!replyId.equals(this.replyTarget)) {
			this.replyTarget = replyId;
			replyLayout.setReplyHint("回复" + replyuserName);
		}
		replyLayout.showSoftInput();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera file name so a recreated activity can still find the photo in
		// onActivityResult.
		outState.putString("pendingImageName", pendingImageName);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored first, before the Intent check that may finish the activity.
			pendingImageName = savedInstanceState.getString("pendingImageName");
		}
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null
				&& bundle.containsKey("com.dorvetra.baike.activity.BaikeCommentActivity.INTENT_TOPICID")) {
			this.topicId = bundle
					.getString("com.dorvetra.baike.activity.BaikeCommentActivity.INTENT_TOPICID");
		} else {
			// Without a topic id the screen closes before any setup or load.
			finish();
			return;
		}
		this.rootLayout = (RelativeLayout) View.inflate(this,
				R.layout.group_layout_topic_detail, null);
		setContentView(this.rootLayout);
		this.topicData = new Post();
		// Both counters start with the topic id and 20.
		this.replyLoader = new Counter(topicId, 20);
		this.pendingLoader = new Counter(topicId, 20);
		this.findViewById(R.id.group_topic_detail_ll_od)
				.setVisibility(View.GONE);

		float scale = AppManager.getUniformScale(this);
		TitleBar titleBar = TitleBar.createTitleBarWithSearch(this,
				(RelativeLayout) this
						.findViewById(R.id.group_topic_detail_title), scale, new CommentCloseListener(this), true, false);
		titleBar.setTitle("百科评论");
		titleBar.setId(R.id.hometitleui);
		
		RelativeLayout rl = (RelativeLayout) this
				.findViewById(R.id.group_topic_detail_content);
		this.topicPopup = new TopicPopupView(this);
		this.topicPopup.setListener(this);
		this.topicPopup
				.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		// GlobalLayoutListener gets the content layout so it can react to its layout passes.
		rl.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this, rl));
		rl.addView(this.topicPopup);
		
		this.replyLayout = (ReplyRelativeLayout) this
				.findViewById(R.id.group_topic_detail_reply);
		this.replyLayout.setCallback(this);
		this.findViewById(R.id.group_topic_detail_reply_send)
				.setOnClickListener(this);
		
		this.failedView = this
				.findViewById(R.id.group_topic_detail_ll_getfailed);
		this.failedText = (TextView) this
				.findViewById(R.id.group_topic_detail_tv_getfailed);
		this.failedView.setOnClickListener(this);
		
		// This view takes the reply box's minimum height, reserving space for the box.
		this.findViewById(R.id.group_topic_detail_reply_copy)
				.getLayoutParams().height = this.replyLayout
				.getMinHeight();
		
		this.commentList = new ArrayList(20);
		this.listView = (PullToRefreshListView) this
				.findViewById(R.id.group_topic_detail_lv);
		this.listView.setOnRefreshListener(new PullDownListener(this));
		// The activity is passed in several roles to the adapter, and the header from buildHeader
		// becomes part of the list.
		this.commentAdapter = new PostListAdapter(this, this,
				this.buildHeader(), this);
		this.listView.setAdapter(commentAdapter);
		this.listView
				.setOnLastItemVisibleListener(new PullUpListener(this));
		this.listView.setOnScrollListener(new ListScrollListener(this));
		
		scale = AppManager.getUniformScale(this);
		this.findViewById(R.id.group_topic_detail_data)
				.setVisibility(View.GONE);
		limitPopup = new PermissionPopupView(this
				.getApplicationContext(), scale, this);
		RelativeLayout.LayoutParams tmpLayoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// The permission popup starts below the title bar, using its measured height as the top
		// margin.
		tmpLayoutParam.topMargin = titleBar.getRealHeight();
		this.limitPopup.setLayoutParams(tmpLayoutParam);
		this.rootLayout.addView(this.limitPopup);
		
		this.loadingHelper = LoadingOverlay.attach(
				this.rootLayout, this);
		// The first load starts with a 150 delay.
		this.loadPage(150);
	}
	
	@Override
	protected void onResume() {
		// Helpers are attached again and the receiver registered before super.onResume on each
		// resume.
		loadingHelper = LoadingOverlay.attach(rootLayout, this);
		overlayHelper = KeyEventHandler.attach(rootLayout, this);
		dialogHelper = LoginDialog.show(rootLayout, this);
		registerOutlink();
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getPageName());
		com.a.a.g.b(this);
	}
	
	@Override
	protected void onPause() {
		// Unregistering here matches the registration in onResume, so the receiver is active only
		// while the screen is in the foreground.
		unregisterOutlink();
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getPageName());
		com.a.a.g.a(this);
	}

}
