/*
 * Shows a splash screen while a server check-in runs on a worker thread, then chooses the next
 * screen. onCreate sets up analytics and an empty root layout and queues run on the thread pool.
 * run posts a seven-second timeout, performs the check-in, copies the returned session id, member,
 * user, price and settings into the shared session and request headers, and then posts
 * MSG_AUTHORIZED with an error code. onResume posts MSG_RESUMED, and onStepDone combines these
 * signals to leave the screen at most once, and only while the activity is resumed.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.FilterManager;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.data.CheckInRequest;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppUtil;
import com.dorvetra.util.FileUtils;
import com.dorvetra.util.UserSession;

public class StartAct extends BaseActivity implements Runnable{
	
	private XbLayout rootLayout;
	/**
	 * The three decoded bitmaps are held here so that onDestroy can recycle them.
	 */
	private Bitmap backgroundBitmap;
	private Bitmap logoBitmap;
	private Bitmap sloganBitmap;
	/**
	 * Focus can return several times, so this flag keeps onWindowFocusChanged from building the
	 * views more than once.
	 */
	private boolean layoutDone = false;
	/**
	 * Set in onResume and cleared in onPause; onStepDone only navigates while this is true.
	 */
	private boolean resumed = false;
	private boolean serverReady = false;
	private boolean timedOut = false;
	/**
	 * Makes navigation happen at most once. For example, if the timeout fires first and the
	 * check-in answers later, the later call finds this true and does nothing.
	 */
	private boolean navigated = false;
	
	private static final int MSG_RESUMED 	= 0;
	private static final int MSG_AUTHORIZED = 1;
	private static final int MSG_TIMEOUT 	= 3;
	
	AppManager repo;
	
	Handler handler = new StartHandler(this);
	
	/**
	 * Error 2 means there was no response or a non-200 status, and error 1 means the server
	 * answered with a non-zero result. MSG_RESUMED sets no flag here, because onResume has already
	 * set resumed; it only makes the gate below run again.
	 */
	private synchronized void onStepDone(int msg,int error){
		if(msg==MSG_AUTHORIZED&&error==2)
			Toast.makeText(this, R.string.net_connect_error, Toast.LENGTH_SHORT).show();
		else if(msg==MSG_AUTHORIZED&&error==1)
			Toast.makeText(this, "检测用户信息失败", Toast.LENGTH_SHORT).show();
		if(msg==MSG_AUTHORIZED)
			serverReady = true;
		if(msg==MSG_TIMEOUT)
			timedOut = true;
		
		// Example: the check-in finishes while the activity is paused, so serverReady becomes true
		// but nothing happens. The next onResume posts MSG_RESUMED, and that call navigates.
		if(!navigated){
			if(serverReady && resumed){	// 加载完成
				navigated = true;
				Intent intent;
				// Priority order: an unbind result goes first, a forced update (needUpdate 2)
				// second, and otherwise the screen is guide or home depending on the session's
				// syncing state.
				if(authResult!=null&&authResult.unbind){
					intent = new Intent(getApplicationContext(), UnbindAct.class);
					intent.putExtra("com.dorvetra.park.EXTRA_MID_AFTERUNBIND", authResult.memberId);
					intent.putExtra("com.dorvetra.park.EXTRA_UID_AFTERUNBIND", authResult.userId);
				}else if(this.authResult!=null&&authResult.needUpdate==2){
					intent=new Intent(getApplicationContext(),UpdateAct.class);
					intent.putExtra("versionName", authResult.updateInfo.getVersionName());
					intent.putExtra("packageUrl", authResult.packageName);
					intent.putExtra("info", authResult.info);
				}else{
					if(AppManager.getUserSession().isSyncing()){
						intent = new Intent(getApplicationContext(), GuideAct.class);
					}else{
						intent = new Intent(getApplicationContext(), HomeActivity.class);
					}
				}
				// The sign-in reward is handed to repo only on this path, not on the timeout path.
				if(authResult!=null&&authResult.signInGolds>0)
					repo.setSection(authResult.signInGolds, authResult.signInPrompt);
				// CLEAR_TOP together with finish keeps the splash screen out of the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
			}else if(timedOut && resumed){	// 加载超时
				navigated = true;
				Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.animation_in, R.anim.animation_out);
			}
		}
	}
	
	// 供 StartHandler 回调
	static void notifyStep(StartAct act, int msg, int error){
		act.onStepDone(msg, error);
	}
	
	/**
	 * Created and filled on the worker thread in run, and read on the main thread in onStepDone.
	 */
	private CheckInRequest authResult;
	@Override
	public String getPageTitle(){
		return new StringBuilder("闪屏").toString();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The AppConfig values read below come after loadConfig has run.
		AppUtil.loadConfig(this);
		String appKey = AppConfig.getAppId(111);
		
		StatService.setAppKey(appKey);
		StatService.setAppChannel(this, String.valueOf(AppConfig.flavor), true);
		
		com.a.a.g.b(false);
		com.a.a.g.a(false);
		com.a.a.g.a(10*60*1000L);
        com.a.a.g.c(this);
		com.a.a.a_2.a(appKey);
		com.a.a.a_2.b(String.valueOf(AppConfig.flavor));
        
		// repo must exist before run is queued, because run calls applyConfig and getStorageHelper
		// on it.
		repo = new AppManager(getApplicationContext());
		rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xff46affe);
		setContentView(rootLayout);
		// Runs the blocking check-in off the main thread.
		AppHost.threadPool.execute(this);
	}
	
	@Override
	protected void onDestroy(){
		// Exceptions from recycling are swallowed so that super.onDestroy still runs.
		try {
			if(backgroundBitmap!=null&&!backgroundBitmap.isRecycled()){
				backgroundBitmap.recycle();
				backgroundBitmap=null;
			}
			if(logoBitmap!=null&&!logoBitmap.isRecycled()){
				logoBitmap.recycle();
				logoBitmap=null;
			}
			if(sloganBitmap!=null&&!sloganBitmap.isRecycled()){
				sloganBitmap.recycle();
				sloganBitmap=null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the splash screen cannot be left while the check-in is
		// pending.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		StatService.onPause(this);
		// Clearing this stops a late authorization or timeout from navigating away from a paused
		// activity.
		resumed = false;
		com.a.a.g.b(this.getPageName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		resumed = true;
		// Re-runs the gate in case the check-in or timeout finished while the activity was paused.
		handler.sendEmptyMessage(MSG_RESUMED);
		StatService.onResume(this);
		com.a.a.g.a(this.getPageName());
		com.a.a.g.b(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Layout waits for window focus, when screen size and orientation are passed to
		// initScreen.
		if(hasFocus && !layoutDone){
			Resources res = getResources();
			this.repo.initScreen(getWindow(),res.getConfiguration().orientation);
			float scale  = AppManager.getUniformScale(this);
			int w = AppManager.getScreenWidth(this);
			int h = AppManager.getScreenHeight(this);
			backgroundBitmap = AppManager.decodeResource(res, R.drawable.start_bg);
			ImageView background = new ImageView(this);
			background.setImageBitmap(backgroundBitmap);
			background.setScaleType(ImageView.ScaleType.CENTER_CROP);
			background.layout(0, 0, w, h);
			rootLayout.addView(background);
			
			ImageView slogan = new ImageView(this);
			sloganBitmap = AppManager.decodeResource(res, AppConfig.getTitleIconRes(111));
			// t centres the slogan horizontally, and b puts its top 100 scaled pixels above the
			// middle. Example: w=1080 and a 600-wide bitmap give t=240, so the slogan spans 240 to
			// 840; h=1920 with scale 1 gives b=860.
			int t = (w - sloganBitmap.getWidth())/2;
			int b = h/2 - Math.round(100*scale);
			slogan.layout(t, b, w-t, b+sloganBitmap.getHeight());
			slogan.setImageBitmap(sloganBitmap);
			rootLayout.addView(slogan);
			
			ImageView logo = new ImageView(this);
			logoBitmap = AppManager.decodeResource(res, R.drawable.main_logo);
			// The logo's bottom sits 50 scaled pixels above the slogan's top. With the numbers
			// above it ends at 810, and its top is 810 minus its height.
			b -= Math.round(50*scale);
			int tp = b-logoBitmap.getHeight();
			t = (w - logoBitmap.getWidth())/2;
			logo.layout(t, tp, w-t, b);
			logo.setImageBitmap(logoBitmap);
			rootLayout.addView(logo);
			
			StringBuilder s = new StringBuilder();
			if(AppConfig.flavor==-1)
				s.append("测试客户端，只限于公司内网使用！");
			else
				s.append("\u00A92014 晨曦童书");
			try {
				PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
				s.append(' ').append('v').append(info.versionName);
			} catch (PackageManager.NameNotFoundException e) {}
			StyledButtonView label = new StyledButtonView(this);
			label.text=s.toString();
			label.textSize=AppManager.getWidthScale(this)*32f;
			label.textColor=0xffffffff;
			label.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
			// The label fills the full width across the bottom 80 width-scaled pixels.
			label.layout(0, Math.round(AppManager.getScreenHeight(this)-AppManager.getWidthScale(this)*80), AppManager.getScreenWidth(this), AppManager.getScreenHeight(this));
			rootLayout.addView(label);
			
			layoutDone = true;
		}
	}
	@Override
	public void run(){
		if(authResult==null){
			authResult = new CheckInRequest();
		}
		// Posted before the blocking checkIn, so the timeout counts from the start even if the
		// call hangs.
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 7*1000);
		ApiResponse rsp = authResult.checkIn();
		int err = 0;
		boolean refreshMember = false;
		// A null response or a non-200 status sets error 2, and a 200 with a non-zero result sets
		// error 1.
		if(rsp==null){
			err=2;
		}else if(rsp.getStatus()==200){
			if(rsp.getResult()==0){
				UserSession session = AppManager.getUserSession();
				session.setChannel(rsp.getSid());
				AppManager.getHeaderClient().setHeader("sid", session.getChannel());
				
				// For an unbind result the member and user ids are not applied here; UnbindAct
				// applies them after the user acknowledges.
				if(!authResult.unbind){
					// Session values and headers are rewritten only when the value changed.
					if(authResult.memberId!=session.getUserType()){
						session.setUserType(authResult.memberId);
						AppManager.getHeaderClient().setHeader("mid", String.valueOf(authResult.memberId));
					}
					if(authResult.userId!=session.getUserId()){
						session.setUserId(authResult.userId);
						AppManager.getHeaderClient().setHeader("uid", String.valueOf(authResult.userId));
					}
				}
				// needUpdate 1 refreshes the members and version header, and tells
				// FilterManager.load to refresh. needUpdate 2 is handled in onStepDone as a forced
				// update.
				if(authResult.needUpdate==1){
					session.setMembers(authResult.updateInfo.getMembers());
					AppManager.getHeaderClient().setHeader("ver", String.valueOf(session.getVersionInfo().getVersionCode()));
					refreshMember = true;
				}
					
				AppManager.getInstanceFor(this).serverSetting = this.authResult.serverSetting;
				
				// The default is seeded from the stored price, then overwritten and persisted only
				// when the server's page count differs.
				AppConfig.defaultPageCount = session.getPrice();
				if(AppConfig.defaultPageCount!=authResult.pageCount){
					session.setPrice(authResult.pageCount);
					AppConfig.defaultPageCount = authResult.pageCount;
				}
				repo.applyConfig(authResult.extraConfig);
				FileUtils.syncIcon(true, getResources());
				FileUtils.syncIcon(false, getResources());
			}else {
				err = 1;
			}
		}else{
			err=2;
		}
		// These steps run for every outcome, errors included, before MSG_AUTHORIZED is posted.
		FilterManager.load(refreshMember);
		
		ShelfDao dao = this.repo.getStorageHelper();
		dao.onDataRefreshed(AppConfig.environment==1, null, null);
		dao.moveAllDownloaded();
		
		// The error code travels in arg1 of the message.
		handler.obtainMessage(MSG_AUTHORIZED, err, 0).sendToTarget();
	}
}
