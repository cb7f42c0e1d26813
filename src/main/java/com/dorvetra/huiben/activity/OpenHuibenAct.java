/*
 * Short-lived loading screen that opens a picture book by id. start checks the id and launches the
 * screen, and onCreate sends a STOP service intent and builds a centered spinner with a message.
 * Each resume shows the message and queues a FetchHuibenTask on the shared executor. The screen
 * finishes on every pause after setting paused to true, so it does not come back to the
 * foreground.
 */
package com.dorvetra.huiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

public class OpenHuibenAct extends BaseActivity
{
	private TextView messageView;
	private ProgressBar progressBar;
	private LinearLayout loadingBox;
	
	/**
	 * Set to true in onPause just before the screen finishes.
	 */
	boolean paused=false;
	/**
	 * Read from the launch intent in onCreate.
	 */
	String bookId;
	
	OpenHuibenHandler loadTask=new OpenHuibenHandler(this);

	/**
	 * The waiting text is shown before the fetch task is queued; delay is passed to the task
	 * unchanged.
	 */
	private void onProgress(int delay)
	{
		showMessage("精彩即将开始···");
		AppHost.executor.execute(new FetchHuibenTask(this,delay));
	}
	
	public static final void start(Context context,String bookId)
	{
		// Null and empty ids get a toast, and nothing is launched.
		if(bookId==null || "".equals(bookId))
		{
			Toast.makeText(context, "无效的绘本ID", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent=new Intent(context,OpenHuibenAct.class);
			// The extra key begins with a space, and onCreate reads the same literal, so the two
			// must change together.
			intent.putExtra(" com.dorvetra.huiben.activity.OpenHuibenAct.INTENT_ID", bookId);
			if(!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			context.startActivity(intent);
		}
	}
	
	/**
	 * Makes the loading box visible along with the new text.
	 */
	private synchronized void showMessage(String text)
	{
		messageView.setText(text);
		loadingBox.setVisibility(View.VISIBLE);
	}
	
	@Override
	public String getPageTitle()
	{
		return new StringBuilder().append("绘本").append("-").append("打开绘本").toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent=new Intent("com.111.xingpark.ting.play.musicservice.action.STOP");
		startService(intent);
		
		float uiscale=AppManager.getUniformScale(this);
		bookId=getIntent().getStringExtra(" com.dorvetra.huiben.activity.OpenHuibenAct.INTENT_ID");
		// finish only schedules closing, so the view setup below still runs when the id is null.
		if(bookId==null)
		{
			Toast.makeText(OpenHuibenAct.this, "无效的绘本id", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		LinearLayout fullWindowRoot=new LinearLayout(this);
		fullWindowRoot.setGravity(Gravity.CENTER);
		fullWindowRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero alpha, so the root draws no background of its own.
		fullWindowRoot.setBackgroundColor(0x00ffffff);
		
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingBox=new LinearLayout(this);
		loadingBox.setOrientation(LinearLayout.HORIZONTAL);
		loadingBox.setLayoutParams(param);
		// Padding is 35 scaled by the uniform factor; a scale of 2 gives 70 pixels on each side.
		int p=(int)(35*uiscale);
		loadingBox.setPadding(p, p, p, p);
		loadingBox.setBackgroundColor(0x00000000);
		loadingBox.setGravity(Gravity.CENTER);
		fullWindowRoot.addView(loadingBox);

        progressBar=new ProgressBar(this);
        progressBar.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.video_loading_bar));
        progressBar.setLayoutParams(new LinearLayout.LayoutParams((int)(80*uiscale), (int)(80*uiscale)));
        progressBar.setIndeterminate(false);
		loadingBox.addView(progressBar);
		
		messageView=new TextView(this);
		messageView.setTextColor(0xFFFFFFFF);
		// Size is in raw pixels and scaled like the padding: 35 times uiscale.
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiscale * 35);
		messageView.setLayoutParams(param);
		messageView.setPadding(p, 0, 0, 0);
		loadingBox.addView(messageView);
        
		setContentView(fullWindowRoot);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		paused=true;
		super.onPause();
		StatService.onPause(this);
		g.b(getPageName());
		g.a(this);
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		g.a(getPageName());
		g.b(this);
		
		// Every resume starts the fetch again with 150 as the delay.
		onProgress(150);
	}
	
}
