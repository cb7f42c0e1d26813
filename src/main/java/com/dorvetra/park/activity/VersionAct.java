/*
 * Shows the app's version screen: a title bar, the centered logo, a version line read from the
 * package manager, and two tappable rows. One row opens the update screen and the other opens the
 * app's store page. Every child is placed by absolute layout() calls inside an XbLayout, with
 * sizes scaled from the screen width. Rows are stacked by moving top down by each row's height
 * plus a gap. onClick dispatches on the ids 1 and 2 that onCreate gives the two tappable rows.
 */
package com.dorvetra.park.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.a.g;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;

public class VersionAct extends BaseActivity implements View.OnClickListener{
	@Override
	public String getPageTitle(){
		return "软件版本";
	}

	@Override
	public void onClick(View v) {
		// Ids 1 and 2 are set on the update and rating rows in onCreate; the version row has no
		// listener, so it never reaches here.
		switch(v.getId()){
		case 1:
			startActivity(new Intent(this,UpdateAct.class));
			break;
		case 2:
			// The market: URI opens the store listing of this package; if no installed app handles
			// it, startActivity throws and a toast is shown instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				startActivity(intent);
			}catch(ActivityNotFoundException e){
				Toast.makeText(this, "没有安装有效的应用商店哦~", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XbLayout root=new XbLayout(this);
		root.setBackgroundColor(0xFFF5F5F5);
		TitleBar topbar=new TitleBar(this, null);
		topbar.title="软件版本";
		topbar.backgroundColor=0xFFCC0014;
		topbar.layout(0,0, AppManager.getScreenWidth(this), TitleBar.barHeight);
		root.addView(topbar);
		// Sizes are given for a reference width and multiplied by the width scale; with scale 1.5,
		// itemHeight is 150 px and margin, gap and padding are 30 px each.
		float scale=AppManager.getWidthScale(this);
		int itemHeight=Math.round(100*scale);
		int margin=Math.round(20*scale);
		int line=Math.round(20*scale);
		int padding=Math.round(20*scale);
		Bitmap logo=AppManager.decodeResource(getResources(), R.drawable.main_logo);
		ImageView iv=new ImageView(this);
		iv.setImageBitmap(logo);
		int top=TitleBar.barHeight+line;
		// Centers the logo horizontally: on a 1080 px screen with a 300 px logo, left = round(780
		// / 2.0) = 390.
		int left=Math.round((AppManager.getScreenWidth(this)-logo.getWidth())/2.0f);
		iv.layout(left,top,left+logo.getWidth(), top+logo.getHeight());
		root.addView(iv);
		int right=AppManager.getScreenWidth(this)-margin;
		int bottom;
		StringBuilder sb=new StringBuilder();
		sb.append("星宝乐园 ");
		PackageManager pm;
		try {
			pm = getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
			sb.append('v').append(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the own package can't be found, the label shows the app name followed by a notice
			// in place of 'v' plus versionName.
			sb.append("- 未能检测到版本号");
		}
		// 条目从 logo 下方开始排列
		top+=logo.getHeight()+line;
		StyledButtonView sbview=new StyledButtonView(this);
		bottom=top+itemHeight;
		sbview.text=sb.toString();
		sbview.textSize=46*scale;
		sbview.textColor=0xFF666666;
		sbview.backgroundColor=0xFFF5F5F5;
		sbview.gravity=Gravity.CENTER;
		sbview.layout(margin,top,right,bottom);
		root.addView(sbview);
		top=bottom+line;
		sbview=new StyledButtonView(this);
		bottom=top+itemHeight;
		sbview.setOnClickListener(this);
		sbview.setId(1);
		sbview.text="软件更新";
		sbview.textSize=46*scale;
		sbview.textColor=0xFF666666;
		sbview.subText="立即检测";
		sbview.subTextColor=0xFF5ABBF6;
		sbview.subTextSize=36*scale;
		sbview.backgroundColor=0xffffffff;
		sbview.cornerRadius=10;
		sbview.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		sbview.setArrow(0xFF9A9A9A, Math.round(26*scale), Math.round(48*scale), 1);
		sbview.setBorder(0xFF888888, 1,1,1,1);
		sbview.padding=padding;
		sbview.setHilighted(0xFFD5D5D5);
		sbview.layout(margin,top,right,bottom);
		root.addView(sbview);
		top=bottom+line;
		// The rating row is a copy of the styled update row, so it keeps the colors, arrow, border
		// and highlight; its listener, id, texts and bounds are then set again on the copy.
		sbview=sbview.copy();
		bottom=top+itemHeight;
		sbview.setOnClickListener(this);
		sbview.setId(2);
		sbview.text="去评分";
		sbview.subText="查看";
		sbview.layout(margin,top,right,bottom);
		root.addView(sbview);
		setContentView(root);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; every other key returns false without calling super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;

	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		g.b((getPageName()));
		g.a(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		g.a((getPageName()));
		g.b(this);
	}
}
