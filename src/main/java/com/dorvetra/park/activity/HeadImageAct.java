/*
 * Lets the user pick a new avatar image, crop it and confirm it. Gallery picks (request 1) and
 * camera shots (request 2, written to m.jpg) both go through startCrop, which asks the system crop
 * activity (request 3) to write a square JPEG to crop.jpg. When that file decodes, the rounded
 * preview replaces the current avatar and updateButtons turns the two buttons into confirm and
 * cancel. hasCustomAvatar carries that state between onActivityResult and onClick. Confirming
 * shows a non-cancelable progress dialog and hands the work to HeadImageUploadTask on the shared
 * executor.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.UserInfo;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

public class HeadImageAct extends BaseActivity implements android.view.View.OnClickListener{
	
	/**
	 * Read from the "child" extra, defaulting to true; it chooses between the child and parent
	 * avatar and the wording of the label.
	 */
	boolean isChild;
	private ImageView avatarView;
	private StyledButtonView pickButton;
	private StyledButtonView captureButton;
	final HeadImageHandler activityHelper = new HeadImageHandler(this);
	/**
	 * Becomes true only after a cropped image has decoded, and from then on flips what both
	 * buttons do in onClick.
	 */
	private boolean hasCustomAvatar = false;
	
	/**
	 * Requests a 1:1 crop scaled to 480x480, written to crop.jpg rather than returned in the
	 * intent ("return-data" false), so the request-3 branch reads the result back from that file.
	 */
	private void startCrop(Uri uri){
		Uri target = Uri.fromFile(new File(AppConfig.userIconDir + "crop.jpg"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		intent.putExtra("output", target);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * The buttons' text fields are set directly, so invalidate is called to make them redraw with
	 * the new labels.
	 */
	private void updateButtons(boolean hasCustom){
		hasCustomAvatar = hasCustom;
		if(hasCustom){
			pickButton.text = "确认使用这个头像";
			captureButton.text = "取消";
		}else{
			pickButton.text = "从相册中选择照片";
			captureButton.text = "拍摄照片";
		}
		pickButton.invalidate();
		captureButton.invalidate();
	}

	@Override
	public String getPageTitle() {
		return new StringBuilder("设置头像").toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed activity leaves the screen and hasCustomAvatar unchanged.
		if(resultCode != RESULT_OK) return;
		if(requestCode == 2){
			//直接拍摄
			File uri = new File(AppConfig.userIconDir + "m.jpg");
			if(uri.exists()){
				startCrop(Uri.fromFile(uri));
			}
		}else if(requestCode == 1){
			//从相册获取图片
			if(data != null) startCrop(data.getData());
		}else if(requestCode == 3){
			//裁切图片
			if(data == null && !new File(AppConfig.userIconDir + "crop.jpg").exists()) return;
			File uri = new File(AppConfig.userIconDir + "crop.jpg");
			Bitmap o = null;
			try {
				o = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(uri)));
			} catch (FileNotFoundException e) {
				
			}
			// A null bitmap, from a failed decode or a missing file, keeps the old preview and the
			// pick/capture buttons; 82F is half of the 164 avatar size used in onCreate.
			if(o != null){
				updateButtons(true);
				avatarView.setImageBitmap(ImageLoader.toRoundBitmap(o, 82F, 164, true));
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Id 1 is pickButton, as set in onCreate.
		case 1:
			//使用
			if(hasCustomAvatar){
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setCancelable(false);
				dialog.setMessage("正在应用头像...");
				if(!dialog.isShowing())
					dialog.show();
				AppHost.executor.execute(new HeadImageUploadTask(this, dialog));
			}else{
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);
				getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(getAlbum, 1);
			}
			break;
		// Id 2 is captureButton; once a crop is shown it acts as cancel, finishing with result
		// code 0.
		case 2:
			//拍摄
			if(hasCustomAvatar){
				//取消
				setResult(0);
				HeadImageAct.this.finish();
			}else{
				File uri = new File(AppConfig.userIconDir + "m.jpg");
				if(uri.exists()){
					uri.delete();
				}
				Intent capture = new Intent("android.media.action.IMAGE_CAPTURE");
				capture.putExtra("output", Uri.fromFile(uri));
				startActivityForResult(capture, 2);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isChild = getIntent().getBooleanExtra("child", true);
		UserInfo u = AppManager.account;
		//界面
		XbLayout root = new XbLayout(this);
		root.setBackgroundColor(0xFFF5F5F5);
		int marginLeft;
		float scale = AppManager.getWidthScale(this);
		// Sizes scale with screen width; for example, a scale of 1.5 gives btnHeight = 150 and a
		// margin of 30.
		int btnHeight = Math.round(100F * scale);
		int top;
		int barHeight = TitleBar.barHeight;
		//标题栏
		TitleBar titleUI = new TitleBar(this, null);
		titleUI.title = "设置头像";
		titleUI.backgroundColor = 0xFF19B3EE;
		titleUI.layout(0, 0, AppManager.getScreenWidth(this), TitleBar.barHeight);
		root.addView(titleUI);
		//我的头像label
		marginLeft = Math.round(20F * scale);
		top = barHeight + marginLeft;
		int margin = Math.round(20F * scale);
		StyledButtonView label = new StyledButtonView(this);
		StringBuilder idTxt = new StringBuilder();
		// A child with an empty nickname gets the default name; the parent view always uses the
		// first-person label.
		if(isChild)
			if("".equals(u.nickname))
				idTxt.append("星宝");
			else
				idTxt.append(u.nickname);
		else
			idTxt.append("我");
		label.text = idTxt.append("的头像").toString();
		label.textSize = 46F * scale;
		label.textColor = 0xFF666666;
		label.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		label.setBorder(Color.GRAY, 0, 0, 0, 1);
		label.padding = margin;
		label.layout(marginLeft, top, AppManager.getScreenWidth(this) - margin, top + btnHeight);
		root.addView(label);
		//显示头像
		top += btnHeight + marginLeft;
		marginLeft = Math.round(20F * scale);
		final Bitmap photo = isChild?
				u.getChildAvatar(getResources()):u.getParentAvatar(getResources());
		avatarView = new ImageView(this);
		avatarView.setImageBitmap(photo);
		avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
		margin = (int)(164F * scale);
		// Centers the square horizontally; with a width of 1080 and a scale of 1.5, the size is
		// 246, so it spans from 417 to 663.
		avatarView.layout((AppManager.getScreenWidth(this) - margin) / 2, top, (AppManager.getScreenWidth(this) + margin) / 2, top + margin);
		root.addView(avatarView);

		//选择图片
		top += margin + marginLeft * 2;
		pickButton = new StyledButtonView(this);
		pickButton.setId(1);
		pickButton.setOnClickListener(this);
		pickButton.text = "从相册中选择照片";
		pickButton.textSize = 46F * scale;
		pickButton.textColor = Color.WHITE;
		pickButton.backgroundColor = 0xFF6CD047;
		pickButton.cornerRadius = 10F;
		pickButton.gravity = Gravity.CENTER;
		pickButton.padding = marginLeft;
		pickButton.setHilighted(0xFF0066CC);
		pickButton.layout(marginLeft, top, AppManager.getScreenWidth(this) - marginLeft, top + btnHeight);
		root.addView(pickButton);
		//拍摄照片
		top += btnHeight + marginLeft;
		// The copy carries over pickButton's styling, so only the id, listener, text and position
		// are set again.
		captureButton = pickButton.copyView();
		captureButton.setId(2);
		captureButton.setOnClickListener(this);
		captureButton.text = "拍摄照片";
		captureButton.layout(marginLeft, top, AppManager.getScreenWidth(this) - marginLeft, top + btnHeight);
		root.addView(captureButton);
		
		setContentView(root);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult; other keys return false, which reports them as
		// unhandled.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else
			return false;
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Analytics page end and pause mirror the page start and resume calls in onResume.
		StatService.onPause(this);
		PageTracker.onPageEnd(getPageName());
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getPageName());
		PageTracker.onResume(this);
	}
}
