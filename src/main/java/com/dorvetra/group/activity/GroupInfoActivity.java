/*
 * Shows the details of the group currently held by GroupDetailActivity: name, text fields, post
 * count, creator, rules, icons, and a join/leave button. onCreate takes the group from the live
 * GroupDetailActivity instance and closes the screen if there is no group with an orid. Otherwise
 * it sizes every view from one uniform scale factor and fills in the group's data. A tap on the
 * join image calls joinGroup, which posts a status message to GroupInfoHandler and then runs
 * GroupInfoJoinTask on the shared executor. showProgress and dismissProgress manage one reusable
 * dialog for that work.
 */
package com.dorvetra.group.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.emoji.SingleEmojiSpanner;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import cn.a.a.util.EmojiUtils;

public class GroupInfoActivity extends BaseActivity implements OnClickListener{
	/**
	 * Copied from GroupDetailActivity in onCreate; every later method assumes it is non-null with
	 * a non-empty orid.
	 */
	private GroupInfo group;
	/**
	 * Pixel sizes computed once in onCreate as design values times the uniform scale.
	 */
	private float titleSize,briefSize,tagSize,infoSize,ruleSize;
	private int iconSize,userIconSize,padding,tagWidth;
	private ProgressDialog progressDialog;
	/**
	 * Receives the status message posted by joinGroup before the join task starts.
	 */
	GroupInfoHandler handler=new GroupInfoHandler(this);
	
	@Override
	public String getPageTitle() {
		StringBuilder sb=new StringBuilder("圈子-圈子信息");
	    return sb.toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The group comes from the running detail screen, not from the intent, so opening this
		// screen without that activity alive finishes it at once.
		GroupDetailActivity inst=GroupDetailActivity.getInstance();
		if(inst!=null){
			group=inst.getGroup();
		}
		// Bail out before setContentView so none of the view code below runs against a null group
		// or a group without an id.
		if(group==null||group.orid==null||"".equals(group.orid)){
			finish();
			return;
		}
		
		setContentView(R.layout.group_layout_info);
		
		// All sizes scale from design values, for example with scale 0.5: iconSize 67, padding 7
		// (7.5 truncated), userIconSize 44, tagWidth 85.
		float scale=AppManager.getUniformScale(this);
		titleSize=38f*scale;
		briefSize=33f*scale;
		tagSize=33f*scale;
		infoSize=33f*scale;
		ruleSize=30f*scale;
		iconSize=(int) (134f*scale);
		userIconSize=(int) (88f*scale);
		padding=(int) (15f*scale);
		tagWidth=(int) (170f*scale);
		
		TitleBar titleBar=new TitleBar(this, null);
		titleBar.title="圈子详情";
		titleBar.setBackgroundColor(0xFF8FA1C7);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this), TitleBar.barHeight));
		((RelativeLayout)findViewById(R.id.group_info_title)).addView(titleBar);
		
		ImageView groupIcon=(ImageView) findViewById(R.id.group_info_img_groupicon);
		// The left padding is doubled, so the box is sized as icon plus three paddings wide and
		// two tall; with scale 0.5 that is 67+21=88 by 67+14=81 pixels.
		groupIcon.setPadding(padding*2,padding,padding,padding);
		LayoutParams groupIconParams=groupIcon.getLayoutParams();
		groupIconParams.width=iconSize+padding*3;
		groupIconParams.height=iconSize+padding*2;
		
		TextView gName=(TextView) findViewById(R.id.group_info_tv_name);
		gName.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		gName.setTextColor(0xFF000000);
		gName.setText(group.title);
		
		TextView gBrief=(TextView) findViewById(R.id.group_info_tv_brief);
		gBrief.setTextSize(TypedValue.COMPLEX_UNIT_PX, briefSize);
		gBrief.setTextColor(0xFF999999);
		gBrief.setText(group.url);
		
		TextView catalogTag=(TextView) findViewById(R.id.group_info_catalogtag);
		catalogTag.setTextColor(0xFF666666);
		// The tag labels share one fixed width, so the value columns beside them line up.
		catalogTag.getLayoutParams().width=tagWidth;
		catalogTag.setPadding(0, padding*2, padding, padding*2);
		catalogTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagSize);
		
		TextView catalog=(TextView) findViewById(R.id.group_info_tv_catalog);
		catalog.setTextColor(0xFF999999);
		catalog.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		catalog.setText(group.label);
		
		TextView postNumTag=(TextView) findViewById(R.id.group_info_postnumtag);
		postNumTag.getLayoutParams().width=tagWidth;
		postNumTag.setTextColor(0xFF666666);
		postNumTag.setPadding(0, padding*2, padding, padding*2);
		postNumTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagSize);
		
		TextView postNum=(TextView) findViewById(R.id.group_info_tv_postnum);
		postNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		postNum.setTextColor(0xFF999999);
		// The post count goes through EmojiUtils.format before display rather than being shown
		// raw.
		postNum.setText(EmojiUtils.format(group.postCount));
		
		TextView userTag=(TextView) findViewById(R.id.group_info_usertag);
		userTag.getLayoutParams().width=tagWidth;
		userTag.setPadding(0, padding*2, padding, padding*2);
		userTag.setTextColor(0xFF666666);
		userTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagSize);
		
		TextView userName=(TextView) findViewById(R.id.group_info_tv_user);
		userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		userName.setTextColor(0xFF999999);
		// Integer math: padding*3/2 with padding 7 gives 10, not 10.5.
		userName.setPadding(0, 0, 0, padding*3/2);
		userName.setText(group.getCreator().getNickname());
		
		ImageView userIcon=(ImageView) findViewById(R.id.group_info_img_user);
		userIcon.setPadding(0, padding*3/2, 0, 0);
		LayoutParams userIconParams=userIcon.getLayoutParams();
		userIconParams.width=userIconSize+padding*3;
		userIconParams.height=userIconSize+padding*4;
		
		joinImage=(ImageView) findViewById(R.id.group_info_img_join);
		joinImage.setPadding(padding, padding*2, padding*2, padding*2);
		// A selected group is one the user already belongs to, so the button offers leaving;
		// otherwise it offers joining.
		if(group.selected){
			joinImage.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.group_leave));
		}else{
			joinImage.setImageBitmap(AppManager.decodeResource(getResources(), R.drawable.group_join));
		}
		joinImage.setOnClickListener(this);
		// When GroupHelper reports that membership cannot change for this group, the button is
		// removed from layout entirely (GONE, not just hidden).
		if(!GroupHelper.canChangeMembership(group.orid)){
			joinImage.setVisibility(View.GONE);
		}else{
			joinImage.setVisibility(View.VISIBLE);
		}
		
		TextView ruleTag=(TextView) findViewById(R.id.group_info_ruletag);
		ruleTag.getLayoutParams().width=tagWidth;
		ruleTag.setPadding(0, padding*2, padding, padding*2);
		ruleTag.setTextColor(0xFF666666);
		ruleTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagSize);
		
		TextView rule=(TextView) findViewById(R.id.group_info_tv_rule);
		rule.setPadding(padding*2, 0, padding*2, padding*2);
		rule.setTextSize(TypedValue.COMPLEX_UNIT_PX, ruleSize);
		rule.setTextColor(0xFF999999);
		Drawable d=getResources().getDrawable(R.drawable.group_detail_taoxin);
		// Any "[桃心]" token in group.source is replaced by the heart drawable, sized from infoSize
		// so it matches the body text.
		rule.setText(new SingleEmojiSpanner("[桃心]",d).replaceEmoji(group.source, (int)infoSize));
		
		LinearLayout.LayoutParams topbarParams=(LinearLayout.LayoutParams) findViewById(R.id.group_info_topline).getLayoutParams();
		// padding*2/3 is integer division: padding 15 gives a 10 pixel margin, padding 7 gives 4.
		topbarParams.setMargins(0, padding*2/3, 0, 0);
		
		LinearLayout.LayoutParams topbarParams2=(LinearLayout.LayoutParams) findViewById(R.id.group_info_rule_topline).getLayoutParams();
		topbarParams2.setMargins(0, padding*2/3, 0, 0);
		
		// The group icon and the creator's small icon load asynchronously, with a default drawable
		// shown until each one arrives.
		ImageLoader.displayImage(group.getIconUrl(), groupIcon, R.drawable.default_group_icon, true, false, 0.0F, null, true);
		ImageLoader.displayImage(ImageUtils.getSmallIconUrl(group.getCreator().icon), userIcon, R.drawable.default_group_user_icon, false, false, 0.0F, null, true);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// The join image is the only view registered with this listener.
		if(id==R.id.group_info_img_join){
			joinGroup(group);
		}
	}
	
	ImageView joinImage;
	/**
	 * Creates one non-cancelable dialog lazily and reuses it; a repeat call while it is showing
	 * only updates the text and mode.
	 */
	void showProgress(String message,boolean indeterminate){
		if(progressDialog==null){
			progressDialog=new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	
	/**
	 * Safe to call before showProgress has ever run, since a null dialog is skipped.
	 */
	void dismissProgress(){
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Builds a leaving or joining status text from the group's current state, posts it as message
	 * 7, and then starts the join task. The message is queued before the task is submitted.
	 */
	public void joinGroup(GroupInfo group){
		String message="";
		if(group.selected){
			message="正在退出:"+group.title;
		}else{
			message="正在加入:"+group.title;
		}
		handler.obtainMessage(7, message).sendToTarget();
		AppHost.executor.execute(new GroupInfoJoinTask(this, group));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause are reported to both analytics services, mirroring the start calls in
		// onResume.
		StatService.onPause(this);
		PageTracker.onPageEnd(this.getPageName());
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(this.getPageName());
		PageTracker.onResume(this);
	}
}
