/*
 * Main picture-book screen built on BaseXbMainActivity. It supplies the title bar's three tabs,
 * maps tab indexes to page roles, and creates one adapter per role. Index 0 is the quality list, 1
 * is the topic list, and 2 is the book list, which is the only one that loads more through
 * HuibenMainCloseCallback.
 */
package com.dorvetra.huiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvetra.huiben.adapter.HuibenListAdapter;
import com.dorvetra.huiben.adapter.HuibenSimpleAdapter;
import com.dorvetra.huiben.adapter.HuibenVideoAdapter;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.activity.BaseFragmentActivity;
import com.dorvetra.park.activity.BaseXbMainActivity;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.adapter.SectionListAdapter;
import com.dorvetra.park.adapter.TypedListAdapter;

public class HuibenMainActivity extends BaseXbMainActivity
{
	private int requestCode=112;
	
	/**
	 * A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; base activities
	 * launch with transition 6, and any other context starts the activity plainly.
	 */
	public static void start(Context context)
	{
		Intent intent=new Intent(context, HuibenMainActivity.class);
		if(!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if(context instanceof BaseActivity)
			((BaseActivity)context).startActivityWithTransition(intent, 6);
		else if(context instanceof BaseFragmentActivity)
			((BaseFragmentActivity)context).startActivityWithTransition(intent, 6);
		else
			context.startActivity(intent);
	}
	
	@Override
	public int getPageType()
	{
		return requestCode;
	}

	@Override
	public void parseIntent(Intent intent)
	{}

	@Override
	public void initData()
	{
		// The three tab labels take indexes 0, 1 and 2 in this order, which must match the type
		// and page methods below.
		titleBar.setTitleAndTabs("星妈绘本推荐", 0, "排行", "精选", "全部");
	}

	@Override
	public int getTopicType()
	{
		return 1;
	}
	@Override
	public boolean isTopicPage(int which)
	{
		return which==1;
	}
	
	@Override
	public int getQualityType()
	{
		return 0;
	}
	@Override
	public boolean isQualityPage(int which)
	{
		return which==0;
	}
	
	@Override
	public int getBookType()
	{
		return 2;
	}
	/**
	 * Only the book tab, index 2, returns true, and that gates loading more in
	 * HuibenMainCloseCallback.
	 */
	@Override
	public boolean onProgress(int which)
	{
		return which==2;
	}

	@Override
	public String getPageTitle()
	{
		return "星妈绘本推荐-主页";
	}

	@Override
	public TypedListAdapter createTopicAdapter()
	{
		return new HuibenVideoAdapter(this, pageListener);
	}

	@Override
	public SectionListAdapter createQualityAdapter()
	{
		return new HuibenSimpleAdapter(this);
	}

	@Override
	public FooterListAdapter createBookAdapter()
	{
		// The callback holds this activity so it can read the selected tab when more items are
		// asked for.
		return new HuibenListAdapter(this, new HuibenMainCloseCallback(this));
	}
}
