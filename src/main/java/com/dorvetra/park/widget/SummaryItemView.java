/*
 * Banner for a group: an auto-scrolling pager with a translucent strip along its bottom that holds
 * a title on the left and an indicator bar on the right. The constructor builds these views and
 * hands the strip, bar and title to an AutoViewPagerAdapter. bindData hides the banner for a null
 * or empty group. Otherwise it sizes the pager, gives the items to the adapter, loops only with
 * more than one item and starts auto scroll.
 */
package com.dorvetra.park.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrolladapter.AutoViewPagerAdapter;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dorvetra.huiben.R;
import com.dorvetra.park.rule.Group;
import com.dorvetra.util.AppManager;

public class SummaryItemView extends RelativeLayout {

	private Activity activity;
	private AutoViewPagerAdapter adapter;
	
	private Group data;
	private TextView titleView;
	private LinearLayout infoBar;
	private AutoScrollViewPager pager;
	
	public SummaryItemView(Activity activity,float density) {
		super(activity.getApplicationContext());
		
		this.activity = activity;
		Context context = activity.getApplicationContext();
		pager = new AutoScrollViewPager(context);
		// The strip's ALIGN_BOTTOM rule refers to this id, which pins the strip to the pager's
		// bottom edge.
		pager.setId(R.id.xbresblockturnui_gallery);
		this.addView(pager);
		
		int p = (int) (13 * density);
		RelativeLayout turnStaff = new RelativeLayout(context);
		// An alpha of 0x4D is about 30 percent opaque black behind the white title.
		turnStaff.setBackgroundColor(0x4D000000);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		turnStaff.setPadding(p, p/2, p, p/2);
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.xbresblockturnui_gallery);
		turnStaff.setLayoutParams(lp);
		this.addView(turnStaff);
		infoBar = new LinearLayout(context);
		// The title's LEFT_OF rule needs this id.
		infoBar.setId(R.id.xbresblockturnui_plinear);
		infoBar.setOrientation(LinearLayout.HORIZONTAL);
		infoBar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		infoBar.setLayoutParams(lp);
		turnStaff.addView(infoBar);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * density);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setPadding(0, 0, 5 * p, 0);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(
				RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.LEFT_OF,R.id.xbresblockturnui_plinear);
		// The fixed width replaces WRAP_CONTENT: the title takes half the screen width and is cut
		// off with an ellipsis at its end.
		lp.width = AppManager.getScreenWidth(activity)/2;
		titleView.setLayoutParams(lp);
		turnStaff.addView(titleView);
		
		adapter = new AutoViewPagerAdapter(activity,null,turnStaff,infoBar,titleView);
		// The interval is in milliseconds, so pages advance every 7 seconds.
		pager.setInterval(7000);
	}

	public void bindData(Group group,boolean newData) {
		this.data = group;
		if (data != null && data.getItems().size() > 0) {
			this.setVisibility(VISIBLE);
			
			int adHeight ,height = 380;
			int rows = group.getRows();
			int columns = group.getColumns();
			float densitySize = AppManager.getWidthScale(activity);
			// Linked groups with positive rows and columns get a height of
			// screenWidth*columns/rows; for example, 1080 wide, 1 column and 2 rows give 540.
			// Other groups use 380 times the width scale.
			if (group.isLinked() && group.getRows() > 0 && group.getColumns() > 0){
				adHeight = AppManager.getScreenWidth(activity)*columns/rows;
			}else {
				adHeight = (int) (height * densitySize);
			}
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					adHeight);
			pager.setLayoutParams(lp);

			adapter.setData(group.getItems());

			// Looping is enabled only when there are at least two items.
			adapter.setInfiniteLoop(group.getItems() != null
					&& group.getItems().size() > 1);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(adapter);
			pager.startAutoScroll();
		} else {
			this.setVisibility(GONE);
		}
	}

	public int getResType() {
		// Always 0, unlike BookItemView and CardItemView, which report the group's position.
		return 0;
	}

	public void setData(Group data) {
		bindData(data, false);
		
	}
}
