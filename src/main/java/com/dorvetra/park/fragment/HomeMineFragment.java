/*
 * Builds the "mine" home tab as a hand-positioned view tree inside a ScrollView: a profile header,
 * a translucent member/coin/growth strip and two stacked menu blocks. Every button's click goes
 * through one onClick switch keyed on the view ids set in onCreateView. Account data loads on the
 * shared executor when the activity is created. refreshUserViews later rewrites the header texts
 * and recenters the coin label, and onResume calls it when AppManager.needRefresh is set. Cache
 * clearing runs on the executor, and deleteRecursively posts message 2 to the handler for each
 * file it removes.
 */
package com.dorvetra.park.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.audio.activity.MyAudioActivity;
import com.dorvetra.cinema.activity.MyVideoActivity;
import com.dorvetra.data.UserInfo;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.activity.MyHuibenActivity;
import com.dorvetra.park.activity.FamilyAct;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.activity.LoginAct;
import com.dorvetra.park.activity.MutilIntelActivity;
import com.dorvetra.park.activity.UpdateAct;
import com.dorvetra.park.activity.VIPAct;
import com.dorvetra.park.activity.XingbiAct;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.UserSession;
import com.dorvetra.dorvetra.activity.MyDownDorveTraActivity;

import java.io.File;

public class HomeMineFragment extends BaseFragment implements View.OnClickListener, Refreshable{

	/**
	 * loadAccountInfo sets this before a load starts; while it is true, further calls return
	 * without doing anything.
	 */
	boolean loading = false;
	/**
	 * These views are kept as fields so refreshUserViews can change them after layout.
	 */
	private StyledButtonView dorvetraItem, listenItem, aboutItem, clearCacheItem, profileItem, loginButton, vipItem, xingbiItem, growthItem;
	private StyledButtonView feedbackItem;
	
	private void loadAccountInfo(){
		if(!loading){
			// The flag is set before the task is queued so that a second call during the
			// background load is dropped.
			loading = true;
			((HomeActivity)getActivity()).showLoading("正在加载账号信息...");
			// AccountInfoLoader runs on the shared executor and holds a reference back to this
			// fragment.
			AppHost.executor.execute(new AccountInfoLoader(this));
		}
	}
	
	/**
	 * deleteRecursively posts message 2 here with a text for each deleted file, and onClick posts
	 * the same code when cache clearing starts.
	 */
	final MineHandler handler = new MineHandler(this);
	
	/**
	 * Walks the tree depth-first, in the order File.list returns names, and stops with false at
	 * the first file that cannot be deleted. Only files are deleted; directories are walked but
	 * not removed. For dir holding a.txt and sub/b.txt, it deletes a.txt and b.txt with one
	 * message each and returns true.
	 */
	final boolean deleteRecursively(File f){
		if(f.isDirectory()){
			String[] children = f.list();
			// A null listing (unreadable directory) counts as success, with nothing deleted.
			if(null != children){
				for(int i=0; i<children.length; i++){
					if(!deleteRecursively(new File(f, children[i]))) return false;
				}
			}
		}else{
			if(!f.delete()) return false;
			// The message is posted only after a successful delete, so exactly one message goes
			// out per removed file.
			handler.obtainMessage(2, "删除文件："+f.getName()).sendToTarget();
		}
		return true;
	}

	@Override
	public String getTitle() {
		return "主界面-我的";
	}

	/**
	 * Empty here; this tab updates through refreshUserViews instead.
	 */
	@Override
	public void refresh() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Account loading starts before the superclass callback runs; the loading flag drops any
		// repeat calls.
		loadAccountInfo();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		
		// Stays null for actions that open no screen here (clearing the cache, or the store branch
		// of the version row), which skips the shared start at the end.
		Intent intent = null;
		
		Activity activity = getActivity();
		// Clicks that arrive after the fragment has detached are ignored.
		if(null == activity) return;
		
		// The ids match onCreateView: 1 profile, 2 login, 3 VIP, 4 coins, 5 growth, 6 to 10 the
		// content rows, 12 about, 13 feedback, 14 clear cache, 15 version. Id 11 has no case.
		switch(v.getId()){
		case 1:
			intent = new Intent(activity, FamilyAct.class);
			break;
		case 2:
			intent = new Intent(activity, LoginAct.class);
			break;
		case 3:
			intent = new Intent(activity, VIPAct.class);
			break;
		case 4:
			intent = new Intent(activity, XingbiAct.class);
			break;
		case 5:
			intent = new Intent(activity, MutilIntelActivity.class);
			break;
		case 6:
			intent = new Intent(activity, MyDownDorveTraActivity.class);
			break;
		case 7:
			intent = new Intent(activity, MyAudioActivity.class);
			// Both audio rows open MyAudioActivity and differ only in this extra: 80 for the
			// listening row and 64 for the songs row.
			intent.putExtra("com.dorvetra.audio.activity.MyDownAudioActivity.INTENT_RESTYPE", 80);
			break;
		case 8:
			intent = new Intent(activity, MyAudioActivity.class);
			intent.putExtra("com.dorvetra.audio.activity.MyDownAudioActivity.INTENT_RESTYPE", 64);
			break;
		case 9:
			intent = new Intent(activity, MyHuibenActivity.class);
			break;
		case 10:
			intent = new Intent(activity, MyVideoActivity.class);
			break;
		case 12:
		{
			// The about and feedback rows both open the topic detail screen, each with its own
			// fixed topic id.
			intent = new Intent(activity, GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", "21480e4a7453423389728a6618c8d7a8");
			break;
		}
		case 13:
		{
			intent = new Intent(activity, GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", "5797a2e8e09a46fdaa101aa10d32f6e1");
			break;
		}
		case 14:
			// The status message is posted before CacheClearTask is queued on the executor with
			// this fragment.
			handler.obtainMessage(2, "清除缓存数据").sendToTarget();
			AppHost.executor.execute(new CacheClearTask(this));
			break;
		case 15:
            // 有新版本时进入更新页，否则打开应用商店评分
            AppManager.getInstanceFor(activity);
            // onCreateView uses the same isBlocked test to label this row, so the label and the
            // action agree while the session state is unchanged.
            UserSession session = AppManager.getUserSession();
            if(session.isBlocked()){
                intent = new Intent(activity, UpdateAct.class);
            }else{
                // The store intent is started directly rather than assigned to intent. If no app
                // handles market: URIs, ActivityNotFoundException is turned into a toast.
                try {
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(marketIntent);
                    activity.overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "请安装应用商店（如：应用宝、360手机助手等）后再进行点评。", Toast.LENGTH_LONG).show();
                }
            }
			break;
		}
		
		// One exit for every screen-opening case, each with the same right-to-left slide
		// animation.
		if(null != intent){
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		FragmentActivity activity = getActivity();
		
		// Children of XbLayout are placed with explicit layout calls rather than layout params.
		// Every coordinate below is in pixels scaled by wScale.
		XbLayout layout = new XbLayout( activity );
		layout.setBackgroundColor(0xFFEBEBEB);
		
		// wScale turns design sizes into screen pixels. With wScale 1.5, the 70*2 row height
		// becomes 210 px and the 20 margin becomes 30 px.
		float wScale = AppManager.getWidthScale(getActivity());
		int svw = AppManager.getScreenWidth(getActivity());
		
		int margin = Math.round(20 * wScale);
		
		int itemHeight = Math.round(70 * 2 * wScale);
		int margin1 = Math.round(20 * wScale);
		
		// Rows span from margin1 to cutPoint, which insets them by 20*wScale on both sides.
		int cutPoint = svw - margin;
		
		int padding = Math.round( 20 * wScale );
		
		Resources res = getResources();
		
		Bitmap bg = AppManager.decodeResource(res, R.drawable.me_bg);
		ImageView bgImage = new ImageView(activity);
		bgImage.setScaleType( ImageView.ScaleType.FIT_XY );
		bgImage.setImageBitmap( bg );
		// The background is stretched to full width with its aspect ratio kept. A 720x400 bitmap
		// on a 1080 px screen gives sc 1.5 and a header 600 px tall.
		float sc = (float)svw / bg.getWidth();
		int bgViewHeight = Math.round( bg.getHeight() * sc );
		bgImage.layout( 0, 0, svw, bgViewHeight );
		layout.addView(bgImage);
		
		// The avatar reflects whatever account state AppManager holds at build time;
		// refreshUserViews replaces it later.
		Bitmap avatar = AppManager.account.getParentAvatar(getResources());
		final int pro_size = (int)(82 * 2 * wScale);
		
		profileItem = new StyledButtonView(activity);
		profileItem.setId(1);
		profileItem.setOnClickListener(HomeMineFragment.this);
		profileItem.iconWidth = pro_size;
		profileItem.iconHeight = pro_size;
		profileItem.icon = avatar;
		profileItem.text = "星爸星妈";
		profileItem.textSize = 38 * wScale;
		profileItem.textColor = 0xffffffff;
		profileItem.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		profileItem.subText = "宝宝年龄未知";
		profileItem.subTextSize = 26 * wScale;
		profileItem.subTextColor = 0xffffffff;
		profileItem.centered = true;
		profileItem.padding = Math.round( 10 * wScale );
		profileItem.setHighlightColors(Color.TRANSPARENT, 0xffff992a);
		
		// The profile button covers the middle half of the width and stops 72*wScale above the
		// header's bottom, which leaves room for the strip.
		profileItem.layout((int)Math.round(svw * 0.25), 0, (int)Math.round(svw * 0.75), bgViewHeight - Math.round( 72 * wScale ));
		layout.addView(profileItem);
		
		loginButton = new StyledButtonView(activity);
		loginButton.setId(2);
		loginButton.setOnClickListener(HomeMineFragment.this);
		loginButton.text = "登录/注册";
		loginButton.textSize = 34 * wScale;
		loginButton.textColor = 0xffffffff;
		loginButton.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		loginButton.cornerRadius = 10 * wScale;
		loginButton.backgroundColor = 0x7F000000;
		loginButton.setHighlightColors(loginButton.backgroundColor, 0xffff992a);
		
		float wwidth = 182 * wScale, hheight = 62 * wScale;
		// Login sits 14*wScale from the right edge and is centered vertically above the strip.
		// With wScale 1 and a 600 px header, top = (528 - 62) / 2 = 233.
		int loginLeft = Math.round(svw - wwidth - 14 * wScale);
		int loginTop = Math.round((bgViewHeight - Math.round( 72 * wScale ) - hheight) / 2);
		loginButton.layout(loginLeft, loginTop, Math.round(wwidth + loginLeft), Math.round(hheight + loginTop));
		layout.addView(loginButton);
		
		XbLayout selfInfoLayout = new XbLayout(activity);
		// The strip covers the bottom 72*wScale of the header. Its children use coordinates
		// relative to the strip, so their top is 0.
		selfInfoLayout.layout(0, bgViewHeight - Math.round( 72 * wScale ), svw, bgViewHeight);
		
		selfInfoLayout.setBackgroundColor(0x7F000000);
		layout.addView(selfInfoLayout);
		
		final int menuTopHeight = Math.round( 72 * wScale );
		
		vipItem = new StyledButtonView(activity);
		vipItem.setId(3);
		vipItem.setOnClickListener(HomeMineFragment.this);
		vipItem.icon = AppManager.decodeResource(res, R.drawable.me_icon_vip);
		vipItem.text = "我是会员";
		vipItem.textSize = 32 * wScale;
		vipItem.textColor = 0xFFFFFFFF;
		vipItem.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		vipItem.padding = Math.round( 10 * wScale );
		vipItem.setHighlightColors(vipItem.backgroundColor, 0xffff992a);
		// Each strip item is sized to its own minimum content width: VIP against the left margin,
		// growth against the right margin, coins centered.
		int lw = Math.round(vipItem.getViewMinWidth());
		int m = Math.round(margin);
		vipItem.layout(m, 0, m + lw, menuTopHeight);
		selfInfoLayout.addView(vipItem);
		
		// Each copy of vipItem gets its own listener, id, icon and text.
		growthItem = vipItem.copyView();
		growthItem.setId(5);
		growthItem.setOnClickListener(HomeMineFragment.this);
		growthItem.icon = AppManager.decodeResource(res, R.drawable.me_icon_mi);
		growthItem.text = "育儿成果";
		lw = Math.round( growthItem.getViewMinWidth() );
		growthItem.layout(svw - m - lw, 0, svw - m , menuTopHeight);
		selfInfoLayout.addView(growthItem);
		
		xingbiItem = vipItem.copyView();
		xingbiItem.setId(4);
		xingbiItem.setOnClickListener(HomeMineFragment.this);
		xingbiItem.icon = AppManager.decodeResource(res, R.drawable.me_icon_xingbi);
		xingbiItem.text = "星币: 0";
		float xingbiWidth = xingbiItem.getViewMinWidth();
		// Centered horizontally: on a 1080 px screen, a 300 px label gets left = (1080 - 300) / 2
		// = 390.
		int xingbiLeft = Math.round((svw - xingbiWidth) / 2.0F);
		xingbiItem.layout(xingbiLeft, 0, Math.round(xingbiWidth) + xingbiLeft, menuTopHeight);
		selfInfoLayout.addView(xingbiItem);
		
		int hormenuHeight = Math.round( 20 * wScale );
		// Menu rows start 20*wScale below the header, and top then advances by itemHeight for each
		// row.
		int top = bgViewHeight + hormenuHeight;
		
		dorvetraItem = new StyledButtonView(activity);
		dorvetraItem.setOnClickListener(HomeMineFragment.this);
		dorvetraItem.setId(6);
		dorvetraItem.text = "我的星宝书";
		dorvetraItem.textSize = 40 * wScale;
		dorvetraItem.textColor = 0xff666666;
		dorvetraItem.icon = AppManager.decodeResource( res, R.drawable.me_menu_dorvetra );
		dorvetraItem.backgroundColor = 0xffffffff;
		// This corner radius is a fixed 30 px, unlike the other sizes, which are scaled.
		dorvetraItem.cornerRadius = 30;
		dorvetraItem.cornerStyle = 1;
		dorvetraItem.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		dorvetraItem.showArrow(0xFF9A9A9A, Math.round(26 * wScale), Math.round(48 * wScale), 1);
		int pad = padding;
		dorvetraItem.padding = pad;
		dorvetraItem.setHilighted( 0xffd5d5d5 );
		dorvetraItem.layout( margin1, top, cutPoint, top + itemHeight );
		layout.addView( dorvetraItem );
		
			listenItem = dorvetraItem.copyView();
			listenItem.setOnClickListener(HomeMineFragment.this);
			listenItem.setId(7);
			listenItem.text = "我的听听";
			listenItem.icon = AppManager.decodeResource(res, R.drawable.me_menu_ting);
			listenItem.cornerRadius = 0;
			listenItem.setBorderStyle(0xffebebeb, Math.round( 2 * wScale ), 0, 4, 0, 0);
			
			// setGroup chains each row to the one below it. The first call passes false and the
			// later calls pass true.
			dorvetraItem.setGroup(false, listenItem);
			listenItem.layout(margin1, top + itemHeight, cutPoint, top + itemHeight * 2);
			layout.addView(listenItem);
			// top moves past both the dorvetra row and the listen row, since both were placed
			// relative to the old top.
			top += itemHeight * 2;
			
			//儿歌
			final StyledButtonView babySongItem = listenItem.copyView();
			babySongItem.setOnClickListener(HomeMineFragment.this);
			babySongItem.setId(8);
			babySongItem.text = "我的儿歌";
			babySongItem.icon = AppManager.decodeResource(res, R.drawable.me_menu_erge);
			babySongItem.setBorderStyle(0xffebebeb, Math.round( 2 * wScale ), 0, 4, 0, 0);
			
			listenItem.setGroup(true, babySongItem);
			babySongItem.layout(margin1, top, cutPoint, top + itemHeight);
			layout.addView(babySongItem);
			top += itemHeight * 1;
		
		// The picture-book row is copied from the song row, then re-labelled and re-iconed.
		StyledButtonView huibenItem = babySongItem.copyView();
		huibenItem.setOnClickListener(HomeMineFragment.this);
		huibenItem.setId(9);
		huibenItem.text = "我的绘本";
		huibenItem.icon = AppManager.decodeResource(res, R.drawable.me_menu_huiben);
		huibenItem.cornerStyle = 2;
		huibenItem.setBorderStyle(0xffebebeb, Math.round( 2 * wScale ), 0, 4, 0, 0);
		babySongItem.setGroup(true, huibenItem);
		huibenItem.setGroup(true, null);
		huibenItem.layout(margin1, top, cutPoint, top + itemHeight * 1);
		layout.addView(huibenItem);
		top += itemHeight * 1;
		
		
		// The cinema row is copied from dorvetraItem, not from the row above it.
		StyledButtonView dianyingItem = dorvetraItem.copyView();
		dianyingItem.setOnClickListener(HomeMineFragment.this);
		dianyingItem.setId(10);
		dianyingItem.text = "我的影院";
		dianyingItem.icon = AppManager.decodeResource(res, R.drawable.me_menu_movie);
		dianyingItem.cornerStyle = 2;
		dianyingItem.setBorderStyle(0xffebebeb, Math.round( 2 * wScale ), 0, 4, 0, 0);
		// This second setGroup call on huibenItem comes after its earlier call with null, so the
		// cinema row is the last one passed to it.
		huibenItem.setGroup(true, dianyingItem);
		dianyingItem.setGroup(true, null);
		dianyingItem.layout(margin1, top, cutPoint, top + itemHeight * 1);
		layout.addView(dianyingItem);
		top += itemHeight * 1;
		
		// The second block starts 20*wScale below the first. Its four rows sit at groupTop plus 0
		// to 3 item heights instead of advancing top.
		int groupTop = top + Math.round( 20 * wScale );
		
		feedbackItem = dorvetraItem.copyView();
		feedbackItem.setOnClickListener(HomeMineFragment.this);
		feedbackItem.setId(13);
		feedbackItem.text = "意见反馈";
		feedbackItem.icon = AppManager.decodeResource(res, R.drawable.me_menu_feedback);
		feedbackItem.cornerStyle = 1;
		feedbackItem.layout(margin1, groupTop, cutPoint, groupTop + itemHeight);
		layout.addView(feedbackItem);
		
		// About and clear-cache are copied from the listen and song rows, which places them in the
		// middle of the second block's chain.
		aboutItem = listenItem.copyView();
		aboutItem.setOnClickListener(HomeMineFragment.this);
		aboutItem.setId(12);
		aboutItem.text = "关于云朵童年";
		aboutItem.icon = AppManager.decodeResource(res, R.drawable.me_menu_about);
		feedbackItem.setGroup(false, aboutItem);
		aboutItem.layout(margin1, groupTop + itemHeight, cutPoint, groupTop + itemHeight * 2);
		layout.addView(aboutItem);
        
		clearCacheItem = babySongItem.copyView();
		clearCacheItem.setOnClickListener(HomeMineFragment.this);
		clearCacheItem.setId(14);
		clearCacheItem.text = "清除缓存";
		clearCacheItem.icon = AppManager.decodeResource(res, R.drawable.me_menu_clear);
		aboutItem.setGroup(true, clearCacheItem);
		clearCacheItem.layout(margin1, groupTop + itemHeight * 2, cutPoint, groupTop + itemHeight * 3);
		layout.addView(clearCacheItem);
		
        
		StyledButtonView versionItem = dorvetraItem.copyView();
		versionItem.setOnClickListener(HomeMineFragment.this);
		versionItem.setId(15);
        // The getInstanceFor result is discarded before the static getUserSession call; case 15 in
        // onClick repeats the same pair.
        AppManager.getInstanceFor(activity);
        final UserSession session = AppManager.getUserSession();
		versionItem.text = "云朵童年 v"+session.getVersionInfo().getVersionName();
        versionItem.subTextSize = 38 * wScale;
        // isBlocked chooses the subtitle: red "new version" text when true, blue "rate" text
        // otherwise.
        if(session.isBlocked()){
            versionItem.subText = "有新版本";
            versionItem.subTextColor = 0xffff0000;
        }else{
            versionItem.subText = "去评分";
            versionItem.subTextColor = 0xFF5ABBF6;
        }
		versionItem.icon = AppManager.decodeResource(res, R.drawable.me_menu_version);
		clearCacheItem.setGroup(true, versionItem );
		versionItem.setGroup(true, null);
		versionItem.cornerStyle = 2;
		versionItem.setBorderStyle(0xffebebeb, Math.round( 2 * wScale ), 0, 4, 0, 0);
		versionItem.layout( margin1, groupTop + itemHeight * 3, cutPoint, groupTop + itemHeight * 4);
		layout.addView( versionItem );
        
		StyledButtonView copyRight = new StyledButtonView(activity);
		copyRight.text = "©云朵童年示范企业";
		copyRight.textColor = 0xff666666;
		copyRight.textSize = 32 * wScale;
		copyRight.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		
		int by = Math.round( 120 * wScale );
		copyRight.layout( 0, groupTop + itemHeight * 4, svw , groupTop + itemHeight * 4 + by);
		layout.addView( copyRight );
		
		// Total height: header, gap, five first-block rows, gap, four second-block rows and the
		// footer. The root is laid out to exactly this size before fixedMeasure is set.
		int fixBottom = groupTop + itemHeight * 4 + by;
		layout.layout( 0, 0, svw, fixBottom );
		layout.fixedMeasure = true;
		
		// The ScrollView is what the fragment returns, so the fixed-height content scrolls when it
		// is taller than the screen.
		ScrollView sv = new ScrollView(activity);
		sv.setBackgroundColor(0xFFEBEBEB);
		sv.setScrollContainer(true);
		sv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sv.addView(layout);
		
		return sv;
	}

	/**
	 * Rewrites the header texts and avatar from AppManager.account and the session, then recenters
	 * the coin label, whose width follows its text. The views must already exist, so this is only
	 * valid after onCreateView.
	 */
	final void refreshUserViews(){

		UserInfo account = AppManager.account;

		//头像
		profileItem.text =account.isMember()? account.getDisplayName(): "未登录";
		profileItem.subText = account.getAgeText();
		profileItem.icon = account.getParentAvatar(getResources());

		// The fields are changed by plain assignment, so the view is invalidated to redraw it.
		profileItem.invalidate();


		//登陆按钮
		if(account.memberType == 0)
			loginButton.setVisibility(View.VISIBLE);
		else
			loginButton.setVisibility(View.GONE);

		//是否会员
		if((AppManager.getUserSession().containsMember(AppConfig.defaultTypes)))
			vipItem.text = "我是会员";
		else vipItem.text = "不是会员";
		vipItem.invalidate();

		//星币
		if ( account.balance >= 10000 ) {
			// Balances of 10000 or more are shown in units of 10000: 25000 gives "2万+", 30000
			// gives "3万", and a balance of 10,010,000 or more (over 1000 units) gives a fixed
			// "large amount" text.
			int wan = account.balance / 10000;
			StringBuilder sb = new StringBuilder();
			sb.append( "星币： " );
			if ( wan > 1000 ) {
				sb.append( "大量" );
			} else if ( wan > 0 ) {
				sb.append( wan ).append( "万" );
				if ( account.balance % 10000 > 0 ) {
					sb.append( '+' );
				}
			} else {
				sb.append( account.balance );
			}
			// This branch uses a full-width colon plus a space, while the branch below uses an
			// ASCII colon.
			xingbiItem.text = sb.toString();
		} else {
			xingbiItem.text = "星币: " + account.balance;
		}

		// 使星币控件居中
		int svw = AppManager.getScreenWidth( getActivity() );
		float minWidth = xingbiItem.getViewMinWidth();
		float paddingLeft = ( svw - minWidth ) / 2f;

		// The new minimum width is used and the current bottom is kept, so the label's height in
		// the strip does not change.
		xingbiItem.layout(Math.round( paddingLeft ), 0, Math.round( paddingLeft + minWidth ), xingbiItem.getBottom() );
	}


	@Override
	public void onDestroy() {
		// Dismisses the activity's loading dialog so one shown by loadAccountInfo does not outlive
		// the fragment. Any exception, including a failed cast, is swallowed so that
		// super.onDestroy still runs.
		try{
			FragmentActivity activity = getActivity();
			if(null != activity){
				((HomeActivity)activity).dismissLoading();
			}
		}catch(Exception e){
		}
		super.onDestroy();
	}	
	
	@Override
	public void onPause() {
		super.onPause();
        // The stat calls pair with onResume: pause ends the page timing that resume starts, both
        // keyed by getPageId.
        StatService.onPause(this);
        PageTracker.pageEnd(getPageId());
	}
	
	@Override
	public void onResume() {
		if(AppManager.needRefresh){
            // The shared flag is cleared before the refresh, so one set of the flag triggers one
            // rebuild.
            AppManager.needRefresh = false;
            refreshUserViews();
		}

		super.onResume();
        StatService.onResume(this);
        PageTracker.pageStart(getPageId());
	}
}
