/*
 * Hub page with four entries that each open a list page with a type extra. My publish opens
 * GroupMineTopicActivity with 0 and collect opens it with 1. Mine post opens GroupMinePostActivity
 * with 0 and post mine opens it with 1. onCreate sizes the margins, icon paddings and text from
 * AppManager.getUniformScale and decodes the icon bitmaps. Each resume clears paused, drops any
 * queued message 1 and queues a GroupMyTopicPollTask with a 150 delay. The count fields and the
 * paused flag have package access so other classes in the package can reach them.
 */
package com.dorvetra.group.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

public class GroupMyTopicMainActivity extends BaseActivity implements View.OnClickListener{

	
	private int topMargin;//上方线条的上边距
	private int iconPaddingLeft,iconPaddingRight,iconPaddingTop,iconPaddingBottom;//icon设置
	private float textSize;//text字体大小设置
	private float infoTextSize;//infotext字体大小设置
	
	TextView publishInfo,postInfo,postMineInfo,collectInfo;//各信息状态
	
	@Override
	public String getPageTitle() {
		
	    return "圈子-我的话题";
	}
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.group_minetopic_mypublish){
			Intent i = new Intent(this,GroupMineTopicActivity.class);
			// The key strings here must equal the ones the target activities check, or those pages
			// fall back to type 0.
			i.putExtra("com.dorvetra.group.activity.GroupMyTopicActivity.Intent_CONTENT_TYPE", 0);
			startActivity(i);
		}
		else if(id == R.id.group_minetopic_minepost){
			Intent i = new Intent(this,GroupMinePostActivity.class);
			i.putExtra("com.dorvetra.group.activity.GroupMinePostActivity.INTENT_TYPE", 0);
			startActivity(i);
		}
		else if(id == R.id.group_minetopic_postmine){
			Intent i = new Intent(this,GroupMinePostActivity.class);
			i.putExtra("com.dorvetra.group.activity.GroupMinePostActivity.INTENT_TYPE", 1);
			startActivity(i);
		}
		else if(id == R.id.group_minetopic_collect){
			Intent i = new Intent(this,GroupMineTopicActivity.class);
			i.putExtra("com.dorvetra.group.activity.GroupMyTopicActivity.Intent_CONTENT_TYPE", 1);
			startActivity(i);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_layout_minetopic);
        
        // All sizes are base values times the scale, and the int casts truncate. For example, a
        // scale of 1.5 gives topMargin 7 (from 7.5) and text sizes 54 and 45. The paddings come
        // out as 48 left, 37 top, 30 right and 22 bottom.
        float scale = AppManager.getUniformScale(this);
        topMargin = (int) (5 * scale);
        textSize = 36 * scale;
        infoTextSize = 30 * scale;
        iconPaddingLeft = (int)(32 * scale);
        iconPaddingTop = (int)(25 * scale);
        iconPaddingRight = (int)(20 * scale);
        iconPaddingBottom = (int)(15 * scale);
        
        TitleBar myBar = new TitleBar(this, null);
        myBar.title = "我的话题";
        myBar.setBackgroundColor(0xff8fa1c7);
        myBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.barHeight));
        ((RelativeLayout)findViewById(R.id.group_minetopic_title)).addView(myBar);
        
        //listener
        findViewById(R.id.group_minetopic_minepost).setOnClickListener(this);
        findViewById(R.id.group_minetopic_collect).setOnClickListener(this);
        findViewById(R.id.group_minetopic_postmine).setOnClickListener(this);
        findViewById(R.id.group_minetopic_mypublish).setOnClickListener(this);
        
        // The cast assumes the top line sits in a LinearLayout. The margin is set on the view's
        // own params in onCreate, before the first layout pass.
        LinearLayout.LayoutParams lpTopLine = (LinearLayout.LayoutParams)findViewById(R.id.group_minetopic_topline).getLayoutParams();
        lpTopLine.setMargins(0, topMargin, 0, 0);
        
        //load icon
        Bitmap bmp_mypublish = AppManager.decodeResource(getResources(), R.drawable.group_minetopic_mypublish);
        ImageView iv_mypublish = (ImageView)findViewById(R.id.group_minetopic_icon_mypublish);
        iv_mypublish.setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom);
        iv_mypublish.setImageBitmap(bmp_mypublish);
        
        Bitmap bmp_minepost = AppManager.decodeResource(getResources(), R.drawable.group_minetopic_minepost);
        ImageView iv_minepost = (ImageView)findViewById(R.id.group_minetopic_icon_minepost);
        iv_minepost.setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom);
        iv_minepost.setImageBitmap(bmp_minepost);
        
        Bitmap bmp_postmine = AppManager.decodeResource(getResources(), R.drawable.group_minetopic_postmine);
        ImageView iv_postmine = (ImageView)findViewById(R.id.group_minetopic_icon_postmine);
        iv_postmine.setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom);
        iv_postmine.setImageBitmap(bmp_postmine);
        
        Bitmap bmp_collect = AppManager.decodeResource(getResources(), R.drawable.group_minetopic_collect);
        ImageView iv_collect = (ImageView)findViewById(R.id.group_minetopic_icon_collect);
        iv_collect.setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom);
        iv_collect.setImageBitmap(bmp_collect);
        
        //load enter flag icon
        Bitmap bmp_enter = AppManager.decodeResource(getResources(), R.drawable.group_minetopic_enter);
        ImageView iv_enter = (ImageView)findViewById(R.id.group_minetopic_enter_mypublish);
        // The arrow's left padding is half the icon's right padding and its right padding equals
        // the icon's left padding. At scale 1 that gives 10 and 32.
        iv_enter.setPadding(iconPaddingRight/2, 0, iconPaddingLeft, 0);
        iv_enter.setImageBitmap(bmp_enter);
        
        iv_enter = (ImageView)findViewById(R.id.group_minetopic_enter_minepost);
        iv_enter.setPadding(iconPaddingRight/2, 0, iconPaddingLeft, 0);
        iv_enter.setImageBitmap(bmp_enter);
        
        iv_enter = (ImageView)findViewById(R.id.group_minetopic_enter_postmine);
        iv_enter.setPadding(iconPaddingRight/2, 0, iconPaddingLeft, 0);
        iv_enter.setImageBitmap(bmp_enter);
        
        iv_enter = (ImageView)findViewById(R.id.group_minetopic_enter_collect);
        iv_enter.setPadding(iconPaddingRight/2, 0, iconPaddingLeft, 0);
        iv_enter.setImageBitmap(bmp_enter);
        
        //load text
        TextView tv = (TextView)findViewById(R.id.group_minetopic_tv_mypublish);
        // COMPLEX_UNIT_PX makes the scaled value count as raw pixels, so the system does not scale
        // it again as sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv = (TextView)findViewById(R.id.group_minetopic_tv_minepost);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv = (TextView)findViewById(R.id.group_minetopic_tv_postmine);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv = (TextView)findViewById(R.id.group_minetopic_tv_collect);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        //load infotext
        publishInfo = (TextView)findViewById(R.id.group_minetopic_info_mypublish);
        postInfo = (TextView)findViewById(R.id.group_minetopic_info_minepost);
        postMineInfo = (TextView)findViewById(R.id.group_minetopic_info_postmine);
        collectInfo = (TextView)findViewById(R.id.group_minetopic_info_collect);
        publishInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
        postInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
        postMineInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
        collectInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
    }
    
	/**
	 * Unlike the list pages, there is no loading guard, so each call queues a new poll task.
	 */
	final void onProgress(int delay) {
		AppHost.executor.execute(new GroupMyTopicPollTask(this, delay));
	}
	
	/**
	 * Created with the fields, so it exists before onResume first calls removeMessages and
	 * onProgress.
	 */
	GroupMyTopicMainHandler handler = new GroupMyTopicMainHandler(this);
	boolean paused = false;
    
    @Override
    protected void onPause() {
    	// Set before super.onPause, so the flag is already true once the pause is under way.
    	paused = true;
    	super.onPause();
    	StatService.onPause(this);
    	PageTracker.onPageEnd(this.getPageName());
    	PageTracker.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	// Cleared before the poll is queued, so a newly started task sees the page as active.
    	paused = false;
    	// The info counts are reloaded on every resume, not only in onCreate, so they reflect
    	// changes made in the sub-pages. A poll still queued from before the pause is dropped, and
    	// one still running drops the next, so only one poll chain runs.
    	handler.removeMessages(1);
    	onProgress(150);
    	super.onResume();
    	StatService.onResume(this);
    	PageTracker.onPageStart(this.getPageName());
    	PageTracker.onResume(this);
    }
}
