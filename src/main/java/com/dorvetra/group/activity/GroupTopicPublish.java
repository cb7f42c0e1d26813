/*
 * Screen for writing and publishing a new group topic, with optional photos. onCreate reads the
 * group id and two parallel lists of tag keys and values from the extras, builds a tag map for the
 * publish layout, and sets up the title bar and a photo popup. Camera and gallery results return
 * through onActivityResult and are added to the layout as images. Publishing shows a progress
 * dialog and runs GroupTopicPublishTask on the AppHost executor.
 */
package com.dorvetra.group.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.view.PublishRelativeLayout;
import com.dorvetra.group.view.ReplyEditCallback;
import com.dorvetra.group.view.OnPublishActionListener;
import com.dorvetra.group.view.TopicPopupView;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.util.AppConfig;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.io.File;
import java.util.ArrayList;

public class GroupTopicPublish extends BaseActivity implements OnPublishActionListener, ReplyEditCallback{
	
	PublishRelativeLayout publishLayout;
	private ProgressDialog progressDialog;
	/**
	 * Name of the camera photo in the image cache directory. It is kept in saved state so the
	 * photo can still be found if the activity is recreated while the camera is open.
	 */
	private String photoFileName;
	/**
	 * Maps tag ids to their labels; built in onCreate from the two extra lists.
	 */
	private SparseArray tagMap;
	TopicPopupView popupView;
	String groupId;
	
	GroupTopicPublishHandler eventBridge = new GroupTopicPublishHandler(this);

	/**
	 * Reuses one non-cancelable dialog and only updates its message and mode when it is already
	 * showing, so repeated calls never stack dialogs.
	 */
	void showProgress(String msg, boolean indeterminate) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(indeterminate);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	/**
	 * The dialog opened here stays up until dismissProgress; the upload itself runs off the UI
	 * thread.
	 */
	final void publishTopic(){
		showProgress("发布话题",false);
		AppHost.executor.execute(new GroupTopicPublishTask(this));
	}
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/*********************************发布图片**************************************/
	@Override
	public void onActionClicked() {
		//调出图片选择面板
		popupView.show2();
	}
	
	/**
	 * Typing closes the photo chooser if it is open.
	 */
	@Override
	public void onInputChanged() {
		popupView.dismiss();
	}
	
	@Override
	public void onProgress(int i) {
		// The popup closes before the choice is handled; values other than 2 and 3 do nothing.
		popupView.dismiss();
		switch (i) {
		case 2://拍照
			// The current millisecond count plus .jpg gives each capture its own name. Any old
			// file with that name is deleted, so if the file exists afterwards the camera wrote
			// it.
			photoFileName = System.currentTimeMillis()+".jpg";
			File file = new File(AppConfig.imageCacheDir+photoFileName);
			if(file.exists())
				file.delete();
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// Request code 2002 marks the camera result in onActivityResult.
			startActivityForResult(intent, 2002);
			break;
		case 3://从相册中选择
			Intent galleryIntent = new Intent("android.intent.action.GET_CONTENT",null);
			galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 2001 marks the gallery result.
			startActivityForResult(galleryIntent, 2001);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageTitle() {
		return "圈子-发布话题";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A capture counts as done when the file exists under the saved name; resultCode is not
		// checked.
		if(requestCode == 2002){
			File file = new File(AppConfig.imageCacheDir+photoFileName);
			if(file.exists())
				publishLayout.addImage(file.getAbsolutePath());
		}else if (requestCode == 2001 && data != null){
			File file = ImageUtils.getFileFromUri(data.getData(), this);
			publishLayout.addImage(file.getAbsolutePath());
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pending photo name so onCreate can restore it after recreation.
		outState.putString("photoFileName", photoFileName);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoFileName = savedInstanceState.getString("photoFileName");
		}
		final Bundle intent = getIntent().getExtras();
		// The group id, tag keys and tag values must all be present, or the screen closes.
		if (intent == null || !intent.containsKey(
				"com.dorvetra.group.activity.GroupTopicDetail.INTENT_GROUPID") || !intent.containsKey(
						"com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_KEYS") || !intent.containsKey(
								"com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_VALUES") ) {
			finish();
		}else{
			groupId = intent.getString("com.dorvetra.group.activity.GroupTopicDetail.INTENT_GROUPID");
			ArrayList<String> values = (ArrayList<String>) intent.getSerializable("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_VALUES");
			ArrayList<Integer> keys = (ArrayList<Integer>) intent.getSerializable("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_KEYS");
			// Keys and values pair by index, so lists of different lengths count as empty and
			// close the screen; 3 keys with 3 values give three tags.
			int i = values.size() == keys.size()?values.size():0;
			if(i == 0)
				finish();
			tagMap = new SparseArray();
			for(int j=0; j<i; j++)
				tagMap.append(keys.get(j), values.get(j));
		}
		
		// -1 means no limit extra was given, so setLimit is never called.
		int defLimit = -1;
		if (intent != null && intent.containsKey(
				"com.dorvetra.group.activity.GroupTopicDetail.INTENT_DEFAULT_LIMIT")) 
			defLimit = intent.getInt("com.dorvetra.group.activity.GroupTopicDetail.INTENT_DEFAULT_LIMIT");
		
		
		// The inflated root is the publish layout itself; it gets its callback, tags and optional
		// limit before it becomes the content view.
		publishLayout = (PublishRelativeLayout)View.inflate(this, R.layout.group_layout_topic_publish, null);
		publishLayout.setCallback(this);
		publishLayout.setTags(tagMap);
		if(defLimit != -1)
			publishLayout.setLimit(defLimit);
		setContentView(publishLayout);
		
		//标题栏
		TitleBar titleBar = new TitleBar(this, new GroupTopicPublishListener(this));
		titleBar.title = "发布话题";
		titleBar.rightText = "发帖";
		titleBar.setBackgroundColor(0xFF8FA1C7);
		// The bar spans the full screen width at the fixed TitleBar height.
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.barHeight));
		RelativeLayout title = (RelativeLayout)findViewById(R.id.group_topic_publish_title);
		title.addView(titleBar);
		
		//弹出面板
		RelativeLayout popupLayout = (RelativeLayout)findViewById(R.id.group_topic_publish_poplayout);
		popupView = new TopicPopupView(this);
		popupView.setListener(this);
		popupView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// The layout listener is registered on the container's view tree and is given the
		// container itself.
		popupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GroupTopicLayoutListener(this, popupLayout));
		popupLayout.addView(popupView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page-end and pause tracking mirror the start and resume calls in onResume, using the
		// same page name.
		StatService.onPause(this);
		PageTracker.onPageEnd(getPageName());
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getPageName());
		PageTracker.onResume(this);
	}
	
	
}
