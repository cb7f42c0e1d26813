/*
 * Shows the software update screen, in one of two modes chosen in onCreate. If the launching
 * intent carries extras, it shows the announced version and notes and offers a store button and a
 * direct download button. With no extras, it shows the installed version, hides the store button
 * and starts a background check through checkUpdate. The hasNewVersion flag is set once in
 * onCreate and later decides where the back key leads.
 */
package com.dorvetra.park.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

public class UpdateAct extends BaseActivity implements View.OnClickListener, TitleBarListener
{
	/**
	 * primaryButton's label, colour and tag depend on the mode chosen in onCreate; versionView
	 * only displays the version line.
	 */
	StyledButtonView autoUpdateButton,primaryButton,versionView;
	/**
	 * Set only in onCreate, and true whenever the intent has any extras bundle at all; it picks
	 * the button set and the back-key destination.
	 */
	private boolean hasNewVersion=false;
	final UpdateCheckHandler handler=new UpdateCheckHandler(this);
	
	/**
	 * Greys out and disables the primary button before submitting UpdateCheckTask to the shared
	 * executor, so the button cannot start a second check while one is pending.
	 */
	private void checkUpdate()
	{
		primaryButton.text="正在检查更新...";
		primaryButton.backgroundColor=0xff999999;
		primaryButton.setClickable(false);
		AppHost.executor.execute(new UpdateCheckTask(this));
	}
	
	@Override
	public void onProgress(int what)
	{
		// Only what==0 is acted on; onKeyDown sends it for the back key.
		if(what==0)
		{
			if(hasNewVersion)
			{
				Intent intent=new Intent(getApplicationContext(), HomeActivity.class);
				// With CLEAR_TOP, if HomeActivity is already in the back stack the activities
				// above it are closed instead of a new copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        finish();
		        overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
			}
			else
			{
				finish();
			}
		}
	}
	
	@Override
	public String getPageTitle()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("软件更新");
		return sb.toString();
	}

	@Override
	public void onClick(View v)
	{
		// IDs 1 and 2 are the ones onCreate gives primaryButton and autoUpdateButton.
		if(v.getId()==1)
		{
			if("update".equals(v.getTag()))
			{
				// The package URL check-in gave (the packageUrl extra); without it, the session's
				// uid, version code and device id go into the query string unencoded.
				String url=getIntent().getStringExtra("packageUrl");
				if(url==null)
					url="https://app2.vendor.example/store/apkdown.do?pid="+AppConfig.flavor+"&suberId="+AppManager.getUserSession().getUid()+"&versionCode="+AppManager.getUserSession().getVersionInfo().getVersionCode()+"&did="+AppManager.getUserSession().getDeviceId()+"&appId=100";
				Intent intent = new Intent();    
				intent.setAction("android.intent.action.VIEW");    
				Uri consume_uri = Uri.parse(url);
				intent.setData(consume_uri);
				try
				{
					startActivity(intent);
					// finish runs only if startActivity returned normally; when no app can open
					// the URL the catch leaves this screen open and shows nothing.
					finish();
				}
				catch(ActivityNotFoundException e)
				{
				}
			}
			else if("recheck".equals(v.getTag()))
			{
				// A "recheck" tag reruns the same check, disabling the button again.
				checkUpdate();
			}
		}
		else if(v.getId()==2)
		{
			try
			{
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			}
			catch(ActivityNotFoundException e)
			{
				Toast.makeText(this,"没有安装有效的应用商店哦~,您可以选择手动更新！",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		XbLayout fl=new XbLayout(this);
		fl.setBackgroundColor(0xfff5f5f5);
		
		TitleBar titleBar=new TitleBar(this, this);
		titleBar.title="软件更新";
		titleBar.backgroundColor=0xffcc0014;
		titleBar.layout(0,0,AppManager.getScreenWidth(this),TitleBar.barHeight);
		fl.addView(titleBar);
		
		float scale=AppManager.getWidthScale(this);
		// Sizes are multiplied by the width scale; at scale 1 buttons are 100 px high and the
		// padding is 20 px.
		int buttonHeight=Math.round(100*scale);
		int pad=Math.round(20*scale);
		int top=pad;
		Bitmap logo=AppManager.decodeResource(getResources(), R.drawable.main_logo);
		
		ImageView logoView=new ImageView(this);
		logoView.setImageBitmap(logo);
		top+=TitleBar.barHeight;
		// Centres the logo horizontally, e.g. screen 1080 and logo 300 wide gives left 390.
		int left=Math.round((AppManager.getScreenWidth(this)-logo.getWidth())/2f);
		logoView.layout(left, top, left+logo.getWidth(), top+logo.getHeight());
		fl.addView(logoView);
		top+=logo.getHeight();
		top+=pad;
		
		left=pad;
		int right=AppManager.getScreenWidth(this)-pad;
		int p20=Math.round(20*scale);
        versionView = new StyledButtonView(this);
        versionView.textSize=46*scale;
        versionView.backgroundColor=0x00000000;
        int nextTop=top;
		
		StringBuilder sb=new StringBuilder();
		String info="";

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			hasNewVersion=true;
			versionView.textColor=0xFFFF0000;
			// Removes the app-name text from versionName before it is shown after "v".
			String newVersion=bundle.getString("versionName").replace("晨光书屋", "");
			info = bundle.getString("info");
			sb.append("检测到新版本 v").append(newVersion);
		}
		else
		{
			versionView.textColor=0xff666666;
			sb.append("当前版本 ");
			try
			{
				PackageManager packageManager = getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
				sb.append('v').append(packageInfo.versionName);
			}
			catch(PackageManager.NameNotFoundException e)
			{
				sb.append("- 未能检测到版本号");
			}
		}
		
		versionView.text=sb.toString();
		versionView.gravity=Gravity.CENTER;
		// The nextTop+= in the argument list is evaluated after the top argument, so the view
		// spans nextTop to nextTop+buttonHeight and nextTop then points at its bottom, where
		// infoView starts.
		versionView.layout(left,nextTop,right,nextTop+=buttonHeight);
		fl.addView(versionView);
		
		int height=Math.round(500*scale);
		TextView infoView=new TextView(this);
		infoView.setTextColor(0xff666666);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,36*scale);
		infoView.setWidth(right-left);
		infoView.setHeight(height);
		infoView.setText(info);
		infoView.layout(left, nextTop, right, nextTop+=height);
		fl.addView(infoView);
		
		// The bottom controls are stacked upward from the screen bottom; e.g. height 1920 at scale
		// 1 puts the primary button at 1780, the store button at 1660 and the tip at 1560 to 1660.
		top=AppManager.getScreenHeight(this)-pad*2-buttonHeight;

		primaryButton=new StyledButtonView(this);
		primaryButton.setOnClickListener(this);
		primaryButton.setId(1);
		// With no new version the button gets no text or tag here; checkUpdate supplies its text
		// once the layout is set.
		if(hasNewVersion)
		{
			primaryButton.text="手动更新";
			primaryButton.backgroundColor=0xff6cd047;
			primaryButton.setHilighted(0xff0066cc);
			primaryButton.setTag("update");
		}
		primaryButton.textSize=versionView.textSize;
		primaryButton.textColor=0xffffffff;
		primaryButton.cornerRadius=10;
		primaryButton.gravity=Gravity.CENTER;
		primaryButton.padding=p20;
		primaryButton.layout(left, top,right,top+buttonHeight);
		fl.addView(primaryButton);
		
		top-=(pad+buttonHeight);
		autoUpdateButton=new StyledButtonView(this);
		autoUpdateButton.setOnClickListener(this);
		autoUpdateButton.setId(2);
		autoUpdateButton.text="自动更新（推荐）";
		autoUpdateButton.backgroundColor=0xffcc0014;
		autoUpdateButton.setHilighted(0xff0066cc);
		if(!hasNewVersion)
		{
			autoUpdateButton.setVisibility(View.GONE);
		}
		autoUpdateButton.textSize=versionView.textSize;
		autoUpdateButton.textColor=0xffffffff;
		autoUpdateButton.cornerRadius=10;
		autoUpdateButton.gravity=Gravity.CENTER;
		autoUpdateButton.padding=p20;
		autoUpdateButton.layout(left, top,right,top+buttonHeight);
		fl.addView(autoUpdateButton);
		
		int tip2Top=top-buttonHeight;
		StyledButtonView tip2=new StyledButtonView(this);
		tip2.textColor=0xff999999;
		tip2.gravity=Gravity.LEFT|Gravity.BOTTOM;
		tip2.textSize=28*scale;
		tip2.padding=10;
		tip2.text="如果应用商店暂未完成更新，请使用手动更新";
		tip2.layout(left, tip2Top, right, tip2Top+buttonHeight);
		fl.addView(tip2);
		
		setContentView(fl);
		if(!hasNewVersion)
		{
			// Runs after setContentView because checkUpdate restyles primaryButton, which must
			// already be created.
			checkUpdate();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is routed through onProgress(0); every other key returns false without reaching the
		// superclass.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
		{
			onProgress(0);
			return true;
		}
		return false;
	}
	
	/**
	 * baidu work
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// These end calls mirror the start calls in onResume so each visible period is bracketed.
		StatService.onPause(this);
		com.analytics.agent.PageTracker.endPage(getPageName());
    	com.analytics.agent.PageTracker.endSession(this);
	}
	
	/**
	 * baidu work
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		com.analytics.agent.PageTracker.startPage(getPageName());
    	com.analytics.agent.PageTracker.startSession(this);
	}
}
