/*
 * Shows a scrollable score screen: a circular overall gauge and eight labelled bars, followed by
 * eight colored category buttons and two link rows. onCreate builds the title bar and the scroll
 * container. It then calls buildContent to create the views and fill itemProgress. Last it calls
 * onProgress, which posts message 0 to IntelHandler and queues IntelDataLoadTask on the shared
 * executor. refreshScores turns the 24-character scoreData string into gauge and bar values, or
 * zeroes them and shows a toast when the data is absent or the wrong length. onClick routes clicks
 * by view tag: a category label opens a search, and -1 and -2 open fixed group topics.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.park.view.CircleProgressView;
import com.dorvetra.park.view.ProgressBarView;

public class MutilIntelActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Each call returns a new params object, so margins set on one child view are never shared
	 * with another.
	 */
	private LinearLayout.LayoutParams buildLayoutParam(int width, int height)
	{
		LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		return layoutParams;
	}

	/**
	 * Built in buildContent; refreshScores drives it with the average of all eight item scores,
	 * divided by 10.
	 */
	private CircleProgressView mainProgress;
	/**
	 * Allocated with eight slots in onCreate before buildContent fills them; index i matches
	 * progressItemText[i] and the i-th three-character group of scoreData.
	 */
	private ProgressBarView[] itemProgress;
	
	/**
	 * Created lazily by showLoading and reused on later calls; null until the first call.
	 */
	private ProgressDialog loadingDialog = null;

	/**
	 * Does nothing when no dialog was ever created or it is already hidden, so onDestroy can call
	 * it unconditionally.
	 */
	public void dismissLoading()
	{
		if(loadingDialog != null)
		{
			if(loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
		}
	}
	
	public void showLoading(String message)
	{
		// The dialog cannot be cancelled by back or by an outside touch, so only dismissLoading
		// closes it.
		if(loadingDialog == null)
		{
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
		}

		// The message is replaced even when the dialog is already on screen, so callers can update
		// the text without opening a second dialog.
		loadingDialog.setMessage(message);

		if(!loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}	

	/**
	 * Created at construction with a reference to this activity, so it already exists when
	 * onCreate calls onProgress.
	 */
	IntelHandler handler = new IntelHandler(this);
	
	/**
	 * Posts an empty message with what 0 to the handler, then runs IntelDataLoadTask on the shared
	 * executor with the given delay; onCreate passes 150.
	 */
	void onProgress(int delayMillis)
	{
		handler.sendEmptyMessage(0);
		AppHost.executor.execute(new IntelDataLoadTask(this, delayMillis));
	}
	
	/**
	 * Package-private and never assigned in this class; refreshScores expects exactly 24
	 * characters, three hex digits per item.
	 */
	String scoreData;

	/**
	 * Uses the views made in buildContent, so it must run after it, and since it changes views it
	 * belongs on the UI thread.
	 */
	final void refreshScores()
	{
		// Any length other than 24, including null or empty, resets the gauge and all bars to 0
		// and shows a retry toast instead of parsing.
		if(scoreData == null || scoreData.length()!= 24)
		{
			mainProgress.setPercent(0);
			for(int i=0; i<8; i++)
			{
				if(itemProgress[i]!=null)
				{
					itemProgress[i].setPercent(0);
				}
			}
			Toast.makeText(this, "信息错误，请刷新重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		int[] itemScores = new int[8];
		int totalScore = 0;
		
		// every item score is three hex digits
		for(int i=0; i<8; i++)
		{
			try
			{
				// Characters i*3 to i*3+2 are parsed in base 16, so "3E8" gives 1000 and "064"
				// gives 100; a group that is not valid hex counts as 0 and the loop goes on.
				itemScores[i] = Integer.valueOf(scoreData.substring(i*3, i*3+3), 16);
			}
			catch (Exception e)
			{
				itemScores[i]=0;
			}
			totalScore += itemScores[i];
		}

		// Integer average of the eight items with the remainder dropped: item scores summing to
		// 8007 give 1000.
		totalScore /= 8;
		
		// Gauge and bars both get the score divided by 10: an average of 1000 animates the gauge
		// to 100, and an item of 100 moves its bar to 10.
		mainProgress.animateToPercent(totalScore/10);
		for(int i=0; i<8; i++)
		{
			if(itemProgress[i]!=null)
			{
				itemProgress[i].animateTo(itemScores[i]/10);
			}
		}
	}
	
	/**
	 * NewApi lint is suppressed for the setBackground calls, which are guarded by an SDK_INT check
	 * further down.
	 */
	@SuppressLint("NewApi")
	private void buildContent(LinearLayout mainLayout)
	{
		// Every size below is a base value times this scale, truncated to int; with scale 1.5 the
		// 54 side margin becomes 81 px.
		float scale = AppManager.getUniformScale(this);
		Context c = getApplicationContext();
		final int sidemargin = (int) (54*scale);
		final int maincontentmargin = (int) (30*scale);
		int lp = LayoutParams.MATCH_PARENT;
		int wp = LayoutParams.WRAP_CONTENT;

		// header
		LinearLayout header = new LinearLayout(c);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams layoutParam = buildLayoutParam(lp, wp);
		layoutParam.setMargins(sidemargin, maincontentmargin, sidemargin, 0);
		header.setLayoutParams(layoutParam);
		mainLayout.addView(header);
		
		float fontSize = (float) (36*scale);
		
		// child textview
		TextView childName = new TextView(c);
		// COMPLEX_UNIT_PX applies the already scaled value as raw pixels, so it is not scaled a
		// second time as sp.
		childName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		childName.setTextColor(0xff000000);
		LinearLayout.LayoutParams headerParam = buildLayoutParam(wp, wp);
		childName.setLayoutParams(headerParam);
		childName.setText("截至昨日\n您育儿成果超过");
		header.addView(childName);
		
		// total progress view
		mainProgress = new CircleProgressView(c, (int)(12*scale), fontSize, 0xffffa454, 0xfff0f0f0, 0xff57d7d6);
		final int progressSize = (int) (133*scale);
		headerParam = buildLayoutParam(progressSize, progressSize);
		mainProgress.setLayoutParams(headerParam);
		header.addView(mainProgress);

		// parent textview
		TextView parentName = new TextView(c);
		parentName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		parentName.setTextColor(0xff000000);
		headerParam = buildLayoutParam(wp, wp);
		parentName.setLayoutParams(headerParam);
		parentName.setText("\n的父母");
		header.addView(parentName);
		
		// progresses
		int progressSpacing = (int) (22*scale);
		float progressText = (float) (30*scale);
		int progressInSpacing = (int) (20*scale);
		int ph = (int) (36*scale);
		int pw = (int) (7*scale);
		// The bar thickness is floored at 2 px: with scale 0.25, 7*0.25 truncates to 1 and is
		// raised to 2.
		if(pw<2)
			pw=2;
		
		// This order fixes what each index means in itemProgress, scoreData and skillColors, and
		// each label also becomes its button's tag, which onClick passes to the search.
		String[] progressItemText = new String[]{"自我认知", "人际交往", "身体运动", "语言能力", "数学逻辑", "音乐智能", "艺术空间", "自然探索"};
		
		// One horizontal row per item: the label, then a MATCH_PARENT bar that takes the rest of
		// the row after a left gap.
		for(int i=0; i<8; i++)
		{
			header = new LinearLayout(c);
			header.setGravity(Gravity.CENTER_VERTICAL);
			header.setOrientation(LinearLayout.HORIZONTAL);
			layoutParam = buildLayoutParam(lp, wp);
			layoutParam.setMargins(sidemargin, progressSpacing, sidemargin, progressSpacing);
			header.setLayoutParams(layoutParam);
			mainLayout.addView(header);
			
			// text view
			TextView pTextView = new TextView(c);
			pTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressText);
			pTextView.setTextColor(0xff333333);
			headerParam = buildLayoutParam(wp, wp);
			pTextView.setLayoutParams(headerParam);
			pTextView.setText(progressItemText[i]);
			header.addView(pTextView);
			
			// progress view
			ProgressBarView progressView = new ProgressBarView(c, pw, 0xfff0f0f0, 0xff57d7d6);
			headerParam = buildLayoutParam(lp, ph);
			headerParam.leftMargin = progressInSpacing;
			progressView.setLayoutParams(headerParam);
			header.addView(progressView);
			// Stored by index so refreshScores can address this bar later.
			itemProgress[i] = progressView;
		}
		
		int pspacing = (int) (34*scale);
				
		// header down
		header = new LinearLayout(c);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setOrientation(LinearLayout.HORIZONTAL);
		layoutParam = buildLayoutParam(lp, (int)(90*scale));
		layoutParam.setMargins(pspacing, 0, pspacing, 0);
		header.setLayoutParams(layoutParam);
		mainLayout.addView(header);
		
		// icon
		ImageView upicon = new ImageView(c);
		upicon.setScaleType(ScaleType.FIT_XY);
		upicon.setImageResource(R.drawable.park_mutilintel_up_icon);
		headerParam = buildLayoutParam((int)(69*scale), (int)(70*scale));
		upicon.setLayoutParams(headerParam);
		header.addView(upicon);
		
		// text
		TextView upHint = new TextView(c);
		upHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26*scale);
		upHint.setTextColor(0xff000000);
		headerParam = buildLayoutParam(wp, wp);
		headerParam.leftMargin = (int)(10*scale);
		upHint.setLayoutParams(headerParam);
		upHint.setText("迅速提升");
		header.addView(upHint);
		
		int bmargin = (int) (13*scale);
		int bspacing = (int) (13*scale);
		int bh = (int) (86*scale);
		int bpadding = (int) (20*scale);
		
		// Pairs with progressItemText by index; each button takes skillColors[i-1].
		int[] skillColors = new int[]{0xff76bcff, 0xff77e265, 0xff57d7d6, 0xffb7b7f6, 0xfffe8b8b, 0xffffd33c, 0xffffa454, 0xffbedb4c};
		
		LinearLayout buttons = new LinearLayout(c);
		// Weight sum 4 with weight 1 on each of the four buttons shares the row's spare width
		// equally among them.
		buttons.setWeightSum(4);
		buttons.setGravity(Gravity.CENTER_VERTICAL);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		layoutParam = buildLayoutParam(lp, wp);
		layoutParam.setMargins(pspacing, bmargin, pspacing, bmargin);
		buttons.setLayoutParams(layoutParam);
		mainLayout.addView(buttons);
		
		float buttonText = (float) (30*scale);
	
		// Items 1 to 4 form the first row and are indexed with i-1; only the first button has no
		// left margin, so the row starts at pspacing.
		for(int i=1; i<=4; i++)
		{
			TextView button = new TextView(c);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonText);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(0xffffffff);
			button.setTag(progressItemText[i-1]);
			button.setOnClickListener(this);
			LinearLayout.LayoutParams btnParam = buildLayoutParam(wp, bh);
			btnParam.weight = 1;
			if(i!=1)
			{
				btnParam.leftMargin = bspacing;
			}
			button.setLayoutParams(btnParam);
			button.setText(progressItemText[i-1]);
			
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable
			// with the same shape.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN)
			{
				button.setBackground(ShapeDrawables.createShape(0, 0xffffff, bpadding, skillColors[i-1]));
			}
			else
			{
				button.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, bpadding, skillColors[i-1]));
			}
			buttons.addView(button);
		}
		
		buttons = new LinearLayout(c);
		buttons.setWeightSum(4);
		buttons.setGravity(Gravity.CENTER_VERTICAL);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		layoutParam = buildLayoutParam(lp, wp);
		layoutParam.setMargins(pspacing, bspacing, pspacing, bspacing);
		buttons.setLayoutParams(layoutParam);
		mainLayout.addView(buttons);

		buttonText = (float) (30*scale);

		// Items 5 to 8 are built the same way in a second row, with item 5 taking no left margin.
		for(int i=5; i<=8; i++)
		{
			TextView button = new TextView(c);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonText);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(0xffffffff);
			button.setTag(progressItemText[i-1]);
			button.setOnClickListener(this);
			LinearLayout.LayoutParams btnParam = buildLayoutParam(wp, bh);
			btnParam.weight = 1;
			if(i!=5)
			{
				btnParam.leftMargin = bspacing;
			}
			button.setLayoutParams(btnParam);
			button.setText(progressItemText[i-1]);
			
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN)
			{
				button.setBackground(ShapeDrawables.createShape(0, 0xffffff, bpadding, skillColors[i-1]));
			}
			else
			{
				button.setBackgroundDrawable(ShapeDrawables.createShape(0, 0xffffff, bpadding, skillColors[i-1]));
			}
			buttons.addView(button);
		}

		// btn about
		buttons = new LinearLayout(c);
		buttons.setWeightSum(4);
		int hpadding = (int)(50*scale);
		buttons.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		layoutParam = buildLayoutParam(lp, hpadding);
		layoutParam.setMargins(pspacing, bmargin+ (int)(20*scale), pspacing, bspacing);
		buttons.setLayoutParams(layoutParam);
		mainLayout.addView(buttons);

		buttonText = 26.4f*scale;
		TextView button = new TextView(c);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonText);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xff666666);
		// An Integer tag of -1 makes onClick open the first fixed group topic.
		button.setTag(-1);
		button.setOnClickListener(this);
		LinearLayout.LayoutParams btnParam = buildLayoutParam(wp, hpadding);
		button.setLayoutParams(btnParam);
		button.setText("关于美国哈佛多元智能 >");
		buttons.addView(button);
		
		// btn introduce
		buttons = new LinearLayout(c);
		buttons.setWeightSum(4);
		hpadding = (int)(50*scale);
		buttons.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		layoutParam = buildLayoutParam(lp, hpadding);
		layoutParam.setMargins(pspacing, bspacing, pspacing, bspacing);
		buttons.setLayoutParams(layoutParam);
		mainLayout.addView(buttons);

		buttonText = 26.4f*scale;
		button = new TextView(c);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonText);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xff666666);
		// Tag -2 makes onClick open the second fixed group topic.
		button.setTag(-2);
		button.setOnClickListener(this);
		btnParam = buildLayoutParam(wp, hpadding);
		button.setLayoutParams(btnParam);
		button.setText("多元智能评测系统介绍 >");
		buttons.addView(button);
	}
	
	private TitleBar titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Context c = getApplicationContext();
		
		// Must be allocated before buildContent stores the bars, or the assignment there fails on
		// a null array.
		itemProgress = new ProgressBarView[8];
		
		float scale = AppManager.getUniformScale(this);
		RelativeLayout rlmain = new RelativeLayout(c);
		rlmain.setBackgroundColor(0xffffffff);
		ScrollView contentScroll = null;
		RelativeLayout.LayoutParams titleBarParam = null;
		
		setContentView(rlmain);

		titleBar = TitleBar.createTitleBarWithSearch(this, rlmain, scale, titleListener, true, false);
		// The id lets the scroll view below be placed with a BELOW rule against the title bar.
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitleAndOption("哈佛多元智能育儿成果", "刷新");
		
		contentScroll = new ScrollView(this);
		titleBarParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleBarParam.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		contentScroll.setLayoutParams(titleBarParam);
		rlmain.addView(contentScroll);
		
		int lp = LayoutParams.MATCH_PARENT;
		int wp = LayoutParams.WRAP_CONTENT;
		
		LinearLayout contentLayout;
		contentLayout = new LinearLayout(c);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams contentParam = new ViewGroup.LayoutParams(lp, wp);
		contentLayout.setLayoutParams(contentParam);
		contentScroll.addView(contentLayout);
		
		buildContent(contentLayout);
		
		// Starts the first load once every view that refreshScores uses exists.
		onProgress(150);
	}
	
	@Override
	protected void onDestroy()
	{
		// Dismissed before super.onDestroy so the dialog's window is not left attached to a
		// destroyed activity.
		dismissLoading();
		super.onDestroy();
	}
	
	/**
	 * This field initializer runs at construction, so the listener is ready when onCreate passes
	 * it to the title bar.
	 */
	TitleBarListener titleListener = new MutilIntelListener(this);

	@Override
	public String getPageTitle()
	{
		return "哈佛多元智能育儿成果";
	}
	
	@Override
	public void onClick(View v)
	{
		// Views without a tag are ignored, and so are Integer tags other than -1 and -2.
		if(v.getTag()!=null)
		{
			if(v.getTag() instanceof String)
			{
				SearchAct.launch(MutilIntelActivity.this, -1, (String)v.getTag(), true);
			}
			else if(v.getTag() instanceof Integer && ((Integer)v.getTag()).intValue() == -1)
			{
				Intent intent = new Intent(MutilIntelActivity.this, GroupTopicDetail.class);
				intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", "e084d7a116c94aaea60f043d2b1969af");
				startActivity(intent);
			}
			else if(v.getTag() instanceof Integer && ((Integer)v.getTag()).intValue() == -2)
			{
				Intent intent = new Intent(MutilIntelActivity.this, GroupTopicDetail.class);
				intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", "e5c9ddb5dad64097ba31c1218bc1e4c6");
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// StatService page statistics are paired: started here and ended in onPause.
		StatService.onResume(this);
		com.a.a.g.a(getPageName());
		com.a.a.g.b(this);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(getPageName());
		com.a.a.g.a(this);
	}
}
