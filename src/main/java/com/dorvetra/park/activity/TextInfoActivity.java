/*
 * Shows a title bar and a scrollable block of text, both passed in through the intent. launch
 * builds the intent with the two extras and starts it, adding NEW_TASK when the context is not an
 * Activity and using startActivityWithTransition when the caller is one of the base activity
 * types. onCreate reads the extras and builds the title bar with a scroll view below it. onPause
 * and onResume forward to StatService and the g calls.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppManager;

public class TextInfoActivity extends BaseActivity{
	
	@Override
	public String getPageTitle(){
		return new StringBuilder("音频专辑简介").toString();
	}
	
	public static void launch(Context context,String name,String brief){
		Intent intent = new Intent(context, TextInfoActivity.class);
		intent.putExtra(INTENT_NAME, name);
		intent.putExtra(INTENT_BRIEF, brief);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if(!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The transition code 6 is passed as is to the base class helper.
		if(context instanceof BaseActivity){
			((BaseActivity)context).startActivityWithTransition(intent, 6);
		}
		else {
			if(context instanceof BaseFragmentActivity){
				((BaseFragmentActivity)context).startActivityWithTransition(intent, 6);
			}else{
				context.startActivity(intent);
			}			
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		String name=null,brief=null;
		final Intent intent = getIntent();
		// Without an intent, name and brief stay null and are passed on as null.
		if(intent!=null){
			name = intent.getStringExtra(INTENT_NAME);
			brief = intent.getStringExtra(INTENT_BRIEF);
		}
		RelativeLayout main = new RelativeLayout(this);
		main.setBackgroundColor(0xffffffff);
		TitleBar titleBar = TitleBar.createTitleBarWithSearch(this, main, AppManager.getUniformScale(this), titleBarListener, true, false);
		titleBar.setId(R.id.hometitleui);
		titleBar.setTitle(name);
		ScrollView scrollView = new ScrollView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// The BELOW rule refers to the id given to the title bar above, so the text area starts
		// under the bar.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		scrollView.setLayoutParams(layoutParams);
		main.addView(scrollView);
		final float scale = AppManager.getUniformScale(this);
		// Sides get 40 scaled pixels, the top gets half of p and the bottom gets p. Example: scale
		// 1.5 gives 60 at the sides, 45 at the top and 90 at the bottom.
		final int tp = (int) (40*scale);
		final int p = (int) (60*scale);
		TextView text = new TextView(this);
		text.setTextColor(0xff333333);
		text.setPadding(tp, p/2,tp, p);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*scale);
		text.setText(brief);
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(text);
		setContentView(main);
		super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void onPause(){
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getPageName());
		com.a.a.g.a(this);
		
	}

	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getPageName());
		com.a.a.g.b(this);
	}
	TitleBarListener titleBarListener =  new TextInfoListener(this);
	/**
	 * The keys are private, so only launch writes these extras.
	 */
	private static final String INTENT_NAME = "com.dorvetra.park.activity.com.dorvetra.park.activity.INTENT_NAME";
	private static final String INTENT_BRIEF = "com.dorvetra.park.activity.com.dorvetra.park.activity.INTENT_BRIEF";
}
