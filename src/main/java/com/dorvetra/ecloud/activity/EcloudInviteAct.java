/*
 * Screen where an invite code is entered. It builds a title bar and an InviteView in code. When
 * the view reports a submitted code, it asks InviteHandler for the blocking progress dialog and
 * runs InviteTask on the shared executor. InviteTask fills inviteInfo and posts the outcome back
 * to the handler, which updates the dialog and, on success, opens the grade-detail screen. onPause
 * and onResume report page visits to StatService.
 */
package com.dorvetra.ecloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.ecloud.course.InviteCallback;
import com.dorvetra.ecloud.course.InviteView;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.TitleBar;

public class EcloudInviteAct extends BaseActivity implements InviteCallback {
	com.dorvetra.ecloud.model.GradeGroup inviteInfo = null;
	InviteHandler handler = new InviteHandler(this);
	@Override
	protected void onCreate(Bundle bundle) {
		Context ctx = getApplicationContext();
		RelativeLayout root = new RelativeLayout(ctx);
		root.setBackgroundColor(0xfff5f5f5);
		setContentView(root);
		
		int width = AppManager.getScreenWidth(this);
		
		TitleBar tb = new TitleBar(this, null);
		tb.title = "小树苗乐园";
		tb.setBackgroundColor(0xffcc0014);
		tb.setLayoutParams(new RelativeLayout.LayoutParams(width,TitleBar.barHeight));
		root.addView(tb);
		
		InviteView iv = new InviteView(ctx,this,AppManager.getUniformScale(this));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// A top margin of barHeight places the invite view just below the title bar, because
		// RelativeLayout would otherwise stack both at the top.
		lp.topMargin = TitleBar.barHeight;
		iv.setLayoutParams(lp);
		root.addView(iv);
		iv.setOnClickListener(new InviteClickListener(this));
		super.onCreate(bundle);
	}
	@Override
	public void onInviteCodeSubmitted(String code) {
		// ID_REQUEST is queued before the task starts, so the dialog is requested before any
		// result the worker can post.
		handler.sendEmptyMessage(InviteHandler.ID_REQUEST);
		AppHost.executor.execute(new InviteTask(this,code));
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(getPageName());
		com.a.a.g.a(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(getPageName());
		com.a.a.g.b(this);
	}

	/**
	 * Created lazily and reused. It cannot be cancelled by the user, so only hideProgress removes
	 * it.
	 */
	private ProgressDialog progressDialog = null;	
    public void showProgress(String text) {
        if(progressDialog==null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(text);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    public void hideProgress() {
        if(progressDialog!=null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public String getPageTitle() {
    	return new StringBuilder("教育云-邀请码激活").toString();
    }
}
