/*
 * Full-screen reader for one picture book: each page image sits in a pager between two black blank
 * pages, playback runs through PLAY and STOP intents to a service, and reading time is reported on
 * destroy. pageViews and pageMarks share indexes, so pager position i maps to the offset at which
 * that page starts. onProgress and getPageIndexFor turn an offset into a wait value or a pager
 * position. PlaybackStateListener drives progressHandler and refreshes infoBar through this
 * activity's fields.
 */
package com.dorvetra.huiben.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.adapter.ViewPagerAdapter;
import com.dorvetra.huiben.model.BookItem;
import com.dorvetra.huiben.receiver.HuibenServiceStateReceiver;
import com.dorvetra.huiben.widget.ReadingControlCallback;
import com.dorvetra.huiben.widget.ReadingControlView;
import com.dorvetra.huiben.view.PageChangeCallback;
import com.dorvetra.huiben.view.ViewPagerModify;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.cache.CollectLauncher;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;

public class HuibenReadingActivity extends BaseActivity
{
	ViewPagerModify pager;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Index 0 and the last index are blank black pages; indexes 1 to n hold the book's n images.
	 */
	ArrayList pageViews;
	/**
	 * Same length as pageViews, with a 0 at each end around the book's page offsets, so index i is
	 * the start offset of pager page i.
	 */
	ArrayList pageMarks;
	ReadingControlView infoBar;
	BookItem bookData;
	int currentPage=-1;
	
	/**
	 * Sends the STOP action to the playback service, then closes the screen.
	 */
	final void stopPlayback()
	{
		Intent intent=new Intent("com.111.xingpark.huiben.play.musicservice.action.STOP");
		startService(intent);
		finish();
	}
	
	private HuibenServiceStateReceiver serviceReceiver=new HuibenServiceStateReceiver(new PlaybackStateListener(this));
	private ReadingControlCallback playbackListener=new ReadingControlListener(this);
	private PageChangeCallback pageChangeListener=new ReadingPageListener(this);

	ReadingHandler progressHandler=new ReadingHandler(this);
	
	/**
	 * Index 1 is the first image, so only index 2 and above have a previous image.
	 */
	final boolean isAfterFirstPage(int count)
	{
		return count>1;
	}

	/**
	 * With n images pageViews has n+2 entries, so this is true only below index n, the last image.
	 */
	final boolean hasNextPage(int count)
	{
		return count<pageViews.size()-2;
	}
	
	private String pageName;
	private long startTime;
	private int bookId=-1;
	boolean playing=false;
	
	private void recordStartTime()
	{
		pageName=bookData.getCode();
		bookId=bookData.getType();
		startTime=System.currentTimeMillis();
	}
	
	/**
	 * The pageName guard makes this report once per recordStartTime, because the fields are reset
	 * afterwards.
	 */
	private void reportReadTime()
	{
		if(pageName!=null)
		{
			int duration=(int)(System.currentTimeMillis()-startTime);
			CollectLauncher.launch(bookId, pageName, duration, playing);
			
			pageName=null;
			startTime=0;
			bookId=-1;
		}
	}
	
	/**
	 * Returns the distance to the next page start plus 100, or -1 past the last start; for
	 * example, marks [0,0,5000,9000,0] and offset 6000 give 9000-6000+100 = 3100.
	 */
	public int onProgress(int offset)
	{
		for (Integer mark : (ArrayList<Integer>) pageMarks)
			if (offset < mark)
				return mark-offset+100;

		return -1;
	}

	/**
	 * Steps back from the first mark above offset to the page already begun: with marks
	 * [0,0,5000,9000,0], offset 6000 gives 2 and offset 100 gives 1; an offset past every start
	 * gives size-2, the last image.
	 */
	public int getPageIndexFor(int offset)
	{
		int length=pageMarks.size();
		for(int i=0;i<length;i++)
		{
			int mark=(Integer)pageMarks.get(i);
			if(mark>offset)
			{
				return i-1;
			}
		}
		return pageMarks.size()-2;
	}
	
	@Override
	public String getPageTitle()
	{
		return new StringBuilder().append("绘本").append("-").append("绘本阅读").toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Bundle extras=this.getIntent().getExtras();
		if(extras!=null && extras.containsKey("com.dorvetra.huiben.activity.HuibenReadingActivity.INTENT_BEAN"))
		{
			bookData=(BookItem) extras.getSerializable("com.dorvetra.huiben.activity.HuibenReadingActivity.INTENT_BEAN");
		} else
		{
			Toast.makeText(getApplicationContext(), "资源加载失败，播放窗口已关闭！", Toast.LENGTH_SHORT).show();
		}

		// Window features must be requested before setContentView, so the no-title and fullscreen
		// setup comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag=WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		
		Context context=getApplicationContext();
		LayoutParams pagerParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout rootHost=new RelativeLayout(context);
		this.setContentView(rootHost);
		
		ReadingClickListener clicker=new ReadingClickListener(this);
		
		pageMarks=new ArrayList<Integer>();
		pageMarks.add(0);
		pageMarks.addAll(bookData.getPageOffsets());
		pageMarks.add(0);
		
		pageViews=new ArrayList();
		ImageView blankPageLeft=new ImageView(context);
		blankPageLeft.setOnClickListener(clicker);
		blankPageLeft.setBackgroundColor(Color.BLACK);
		pageViews.add(blankPageLeft);
		for(Object item:bookData.getImageUrls())
		{
			String url_1=(String)item;
			ImageView imageView=new ImageView(context);
			imageView.setScaleType(ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			imageView.setTag(R.id.huiben_imgview_data_tag, url_1);
			imageView.setOnClickListener(clicker);
			pageViews.add(imageView);
		}
		pagerAdapter=new ViewPagerAdapter(pageViews);
		ImageView blankPageRight=new ImageView(context);
		blankPageRight.setBackgroundColor(Color.BLACK);
		blankPageRight.setOnClickListener(clicker);
		pageViews.add(blankPageRight);
		
		pager=new ViewPagerModify(this.getApplicationContext());
		pager.setLayoutParams(pagerParams);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		rootHost.addView(pager);
		
		float uniScale=AppManager.getUniformScale(this);
		infoBar=new ReadingControlView(context, playbackListener, uniScale);
		infoBar.setLayoutParams(pagerParams);
		rootHost.addView(infoBar);
		infoBar.showItem(bookData);

		serviceReceiver.register(this);
		// Opens on the first image rather than on the left blank page.
		pager.setCurrentItem(0x01);
		super.onCreate(savedInstanceState);
		
		// Reading time counts from here until onDestroy reports it.
		recordStartTime();
	}

	@Override
	protected void onDestroy()
	{
		this.serviceReceiver.unregister(this);
		Intent it=new Intent("com.111.xingpark.huiben.play.musicservice.action.STOP");
		startService(it);

		reportReadTime();
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
		g.b(getPageName());
		g.a(this);
	}
	
	@Override
	protected void onResume()
	{
		// The book's orientation is applied on each resume, but only when it differs from the
		// current request.
		if(this.getRequestedOrientation()!=bookData.getOrientation())
			setRequestedOrientation(bookData.getOrientation());
		
		super.onResume();
		StatService.onResume(this);
		g.a(getPageName());
		g.b(this);

		// Each resume sends PLAY with the book's info URL in the "url" extra.
		Intent playIntent = new Intent("com.111.xingpark.huiben.play.musicservice.action.PLAY");
		playIntent.putExtra("url", bookData.getInfoUrl());
	
		startService(playIntent);
	}
	
}
