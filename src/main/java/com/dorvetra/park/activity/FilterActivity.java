/*
 * Shows the rules of a RuleSet as a list under a search-enabled title bar titled "筛选". start()
 * stores the rule set in a static field and then launches the activity. onCreate hands that field
 * to a PlaylistItemAdapter, so the activity is meant to be opened through start(). The static
 * field is shared by all instances and replaced by each call to start.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvetra.huiben.R;
import com.dorvetra.park.adapter.PlaylistItemAdapter;
import com.dorvetra.park.rule.RuleSet;
import com.dorvetra.park.ui.TitleBar;
import com.dorvetra.park.ui.TitleBarListener;
import com.dorvetra.util.AppManager;

public class FilterActivity extends BaseActivity{
	
	private ListView listView;
	private RelativeLayout rootLayout;
	private TitleBar headerBar;
	private PlaylistItemAdapter adapter;
	TitleBarListener filterListener;
	/**
	 * Static handoff from start() to onCreate; nothing here clears it.
	 */
	private static RuleSet ruleSet = null;
	
	public FilterActivity(){
		// Built in the constructor so it exists before onCreate passes it to the title bar.
		filterListener = new FilterPanelListener(this);
	}
	
	public static void start(Context ctx, RuleSet rs){
		// A null rule set shows a toast and launches nothing.
		if(rs == null)
			Toast.makeText(ctx, "筛选数据不存在", Toast.LENGTH_SHORT).show();
		else {
			Intent intent = new Intent(ctx, FilterActivity.class);
			ruleSet = rs;
			// A context that is not an Activity must use FLAG_ACTIVITY_NEW_TASK to start one.
			if(!(ctx instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Both base activity types launch through their own transition helper with code 6; any
			// other context uses a plain startActivity.
			if(ctx instanceof BaseActivity)
				((BaseActivity) ctx).startActivityWithTransition(intent, 6);
			else if(ctx instanceof BaseFragmentActivity)
				((BaseFragmentActivity) ctx).startActivityWithTransition(intent, 6);
			else
				ctx.startActivity(intent);
		}
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Context ctx = this.getApplicationContext();
		rootLayout = new RelativeLayout(ctx);
		rootLayout.setBackgroundColor(0xffffffff);	//white
		// The content view and the list are built before super.onCreate is called at the end.
		this.setContentView(rootLayout);
		headerBar = TitleBar.createTitleBarWithSearch(this, rootLayout, 
				AppManager.getUniformScale(this), filterListener, true, false);
		headerBar.setId(R.id.hometitleui);
		headerBar.setTitle("筛选");
		
		listView = new ListView(ctx);
		listView.setCacheColorHint(0x00ffffff);
		listView.setSelector(R.color.transparent);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The list is anchored below the header through the id set on it above.
		layoutParams.addRule(RelativeLayout.BELOW, headerBar.getId());
		listView.setLayoutParams(layoutParams);
		rootLayout.addView(listView);
		adapter = new PlaylistItemAdapter(this);
		adapter.setSource(ruleSet);
		listView.setAdapter(adapter);
		super.onCreate(savedInstanceState);
	}
}
