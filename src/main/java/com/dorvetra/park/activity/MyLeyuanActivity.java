/*
 * Serves as a children's home screen built around a shared header view and turns the header's
 * numeric codes into navigation. onCreate takes the header from MainHeaderView.getInstance,
 * detaches it from any earlier parent and adds a playing-hint overlay. onProgress maps each code
 * to an activity launch, a toast or finishing this screen. onPause stops the header animation, and
 * onResume refreshes its images and restarts it.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.audio.activity.XingAudioMainActivity;
import com.dorvetra.cinema.activity.XingVideoMainActivity;
import com.dorvetra.util.AppManager;
import com.dorvetra.huiben.R;
import com.dorvetra.huiben.activity.HuibenMainActivity;
import com.dorvetra.paint.PaintGameAct;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.ui.HeaderClickListener;
import com.dorvetra.ui.MainHeaderView;
import com.dorvetra.dorvetra.activity.DorveTraMainActivity;

public class MyLeyuanActivity extends BaseActivity implements HeaderClickListener
{
	private MainHeaderView header;

	@Override
	public void onProgress(int progress) {
		// Stays null for codes that start their own screen, show a toast or finish, so the zoom
		// transition applies only to intent cases; codes not listed do nothing.
		Intent intent = null;
		switch(progress)
		{
		case 12:
			intent = new Intent(this, PaintGameAct.class);
			break;
		case 10:
			// The audio screen is started through its own helper, with 80 here and 64 for code 15.
			XingAudioMainActivity.start(this, 80);
			break;
		case 15:
			XingAudioMainActivity.start(this, 64);
			break;
		case 11:
			intent = new Intent(this, XingVideoMainActivity.class);
			break;
		case 13:
			intent = new Intent(this, HuibenMainActivity.class);
			break;
		case 17:
			intent = new Intent(this, DorveTraMainActivity.class);
			break;
		case 14:
			Toast.makeText(this, "暂时不支持我的相册功能", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			finish();
			break;
		}
		if(intent != null) {
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
		}
	}

	@Override
	public String getPageTitle() {
		return "学习乐园-儿童";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header = MainHeaderView.getInstance(this, this);
		// A View can have only one parent, and this instance may still sit in an earlier layout,
		// so it is removed before addView below.
		ViewParent pp = header.getParent();
		if(pp != null)
		{
			((ViewGroup)pp).removeView(header);
		}
		
		RelativeLayout rlmain = new RelativeLayout(this);
		rlmain.addView(header, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		float scale = AppManager.getUniformScale(this);
		PlayingHintView.create(getApplicationContext(), rlmain, scale, 0, 0, 0, 0);

		setContentView(rlmain);
	}

	@Override
	public void onPause()
	{
		header.setAnimating(false);
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(getPageName());
	}
	
	@Override
	public void onResume()
	{
		header.refreshImages();
		// When the current player is in the Playing state, the header's windmill view is set to
		// paused before animation restarts.
		if(PlayerManager.getCurrent() != null && PlayerManager.getCurrent().state == PlayerState.Playing)
		{
			header.setWindmillViewPause(true);
		}
		header.setAnimating(true);
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(getPageName());
	}
}
