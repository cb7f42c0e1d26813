/*
 * Shows a grade's contents in a pull-to-refresh list under a title bar, with a retry view over the
 * same area. The grade data lives in the static gradeInfo. If setGradeInfo filled it before
 * onCreate, message 1 is posted to the handler and no load starts. Otherwise onProgress(150)
 * clears it, resets the paging state in gradeHelper, posts message 0 and runs a GradeDetailLoader
 * on AppHost.executor. Results for request codes 3097, 3098 and 3099 set needRefresh, and the next
 * onResume then reloads with code 0 instead of only redrawing the list.
 */
package com.dorvetra.ecloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.ecloud.adapter.MixedListAdapter;
import com.dorvetra.ecloud.course.BookItemView;
import com.dorvetra.ecloud.course.CourseActionListener;
import com.dorvetra.ecloud.model.CourseDownloadInfo;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.ecloud.model.GradeGroup;
import com.dorvetra.ecloud.presenter.CourseHandler;
import com.dorvetra.ecloud.presenter.CourseLoader;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
import com.dorvetra.group.model.Snapshot;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.service.download.DownloadManager;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.service.download.DownloadTask;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ScreenLayout;

public class ECloudGradeDetailAct extends BaseActivity implements
		CourseActionListener, DownloadManager2 {

	TitleBar titleBar;
	PullToRefreshListView listView;
	LinearLayout emptyView;
	TextView emptyText;
	LoadingOverlay titleHelper;

	/**
	 * Null until request 3097 returns a grade id in its result extras.
	 */
	String gradeId = null;

	/**
	 * Static, so every instance shares it and it outlives this one until onProgress or onDestroy
	 * clears it.
	 */
	static GradeGroup gradeInfo;

	private RelativeLayout rootLayout;
	/**
	 * Holds the paging state (start, page, offset), which each load resets, and the group id that
	 * updateTitle writes.
	 */
	private Snapshot gradeHelper;
	private DownloadManager downloadManager;

	public MixedListAdapter adapter = null;
	private boolean loading = false;
	/**
	 * Set in onActivityResult and consumed once by the next onResume.
	 */
	private boolean needRefresh = false;
	GradeDetailHandler handler = new GradeDetailHandler(this);
	private CourseHandler taskRunner = new CourseHandler(
			new GradeDetailCallback(this));
	private ProgressDialog progressDialog = null;

	/**
	 * Call before starting the activity so that onCreate shows this data at once.
	 */
	public static void setGradeInfo(GradeGroup info) {
		gradeInfo = info;
	}

	@Override
	public String getPageTitle() {
		return new StringBuilder("教育云-班级信息").toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode must be above 0. RESULT_OK is -1 and RESULT_CANCELED is 0, so only a custom
		// code passes, such as the 1 that ECloudGradeListAct sets.
		if (requestCode == 3097
				&& resultCode > 0) {
			Bundle traceBundle = data.getExtras();
			if (traceBundle
					.containsKey("com.dorvetra.ecloud.activity.ECloudGradeDetailAct.INTENT_GRADEID")) {
				gradeId = traceBundle
						.getString("com.dorvetra.ecloud.activity.ECloudGradeDetailAct.INTENT_GRADEID");
				// The reload waits for onResume, which runs after onActivityResult, instead of
				// starting here.
				needRefresh = true;
			}
		} else if (requestCode == 3098) {
			needRefresh = true;
		} else if (requestCode == 3099) {
			needRefresh = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created first because onProgress, reached later in this method, writes into it.
		gradeHelper = new Snapshot();

		downloadManager = AppManager.getInstanceFor((Context) this).getDownloadManager();

		Context context = getApplicationContext();

		adapter = new MixedListAdapter(this, this);

		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xFFF5F5F5);
		setContentView(rootLayout);

		int w = AppManager.getScreenWidth(this);

		titleBar = new TitleBar(this, new GradeDetailNavListener(this));
		titleBar.title = "小树故事课堂";
		titleBar.setBackgroundColor(0xFFCC0014);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(w,
				TitleBar.barHeight));
		rootLayout.addView(titleBar);

		// The layout's root must be a PullToRefreshListView, or this cast fails.
		listView = (PullToRefreshListView) View.inflate(this,
				R.layout.ec_view_pulltorefreshlistview, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = TitleBar.barHeight;
		listView.setLayoutParams(params);
		rootLayout.addView(listView);
		// Pull-to-refresh and reaching the last item each go to their own listener object, which
		// holds this activity.
		listView.setOnRefreshListener(new GradeRefreshListener(this));
		listView.setOnLastItemVisibleListener(new GradeRefreshHeaderListener(
				this));

		emptyView = new LinearLayout(this);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setOnClickListener(new GradeDetailClickListener(this));
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = TitleBar.barHeight;
		emptyView.setLayoutParams(params);
		emptyView.setVisibility(View.GONE);
		rootLayout.addView(emptyView);

		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageResource(R.drawable.net_refresh);
		w = getResources()
				.getDimensionPixelSize(R.dimen.net_getdata_failedimg_size);
		view.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		emptyView.addView(view);

		emptyText = new TextView(this);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30 * AppManager.getUniformScale(this));
		emptyText.setTextColor(0xFF999999);
		emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		emptyText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyText);

		titleHelper = LoadingOverlay.attach(rootLayout, this);
		// A grade handed in through setGradeInfo is shown through message 1 without a load. Only
		// when none is present does the first load run.
		if (gradeInfo == null) {
			onProgress(150);
		} else {
			handler.sendEmptyMessage(1);
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Ignored while a load runs. Each load starts from the first page with start 0, page 0 and
	 * offset 1, and drops the shared gradeInfo first.
	 */
	void onProgress(int code) {
		if (!isLoading()) {
			setLoading(true);
			gradeInfo = null;
			gradeHelper.start = 0L;
			gradeHelper.page = 0;
			gradeHelper.offset = 1;
			handler.sendEmptyMessage(0);
			AppHost.executor.execute(new GradeDetailLoader(this, code));
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		// Cleared so that the next instance does not show this grade unless setGradeInfo is called
		// again.
		gradeInfo = null;
		downloadManager.removeListener(adapter);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(this.getPageName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		titleHelper = LoadingOverlay.attach(rootLayout, this);
		downloadManager.addListener(adapter);
		// The storage helper is pointed at this adapter on every resume.
		AppManager.getInstanceFor((Context) this).getStorageHelper().setAdapter(adapter);
		if (needRefresh) {
			// Cleared before the reload so that one result triggers exactly one reload. Code 0
			// here differs from the 150 that onCreate uses.
			needRefresh = false;
			onProgress(0);
		} else {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(this.getPageName());
		com.a.a.g.b(this);
	}

	public synchronized boolean isLoading() {
		return loading;
	}

	public synchronized void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}

		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * gradeInfo must be non-null here. The group's orid goes into gradeHelper.name, or null when
	 * there is no group. The right-hand "班级" label shows only for an enabled grade. postInvalidate
	 * lets this run off the UI thread.
	 */
	final void updateTitle() {
		gradeHelper.name = gradeInfo.getGroup() != null ? gradeInfo.getGroup().orid : null;
		if (gradeInfo.isEnabled()) {
			titleBar.rightText = "班级";
			titleBar.postInvalidate();
		} else {
			titleBar.rightText = null;
			titleBar.postInvalidate();
		}

	}

	/**
	 * Finishes after starting the invite screen, so Back from there does not return here.
	 */
	final void openInvite() {
		Intent intent = new Intent(this, EcloudInviteAct.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Unlike the course screen, which deletes the task, this pauses it. Unknown codes are ignored.
	 */
	@Override
	public void onCodeSelected(String code) {
		DownloadTask task = downloadManager.findTask(code);
		if (task != null) {
			downloadManager.pauseDownload(code);
		}
	}

	@Override
	public void onDownloadRequested(String type, String code, String url,
			int serial) {
		downloadManager.startDownload(type, code, url, serial);
	}

	@Override
	public void onLessonClick(CourseItem item) {
		CourseDownloadInfo info = item.getInfo();

		DownloadTask task = downloadManager.findTask(info.getBookId());
		if (task == null) {
			new CourseLoader(info, taskRunner).load();
		} else {
			downloadManager.startDownload(task.getId());
		}
	}

	/**
	 * Marking a lesson does nothing on this screen.
	 */
	@Override
	public void onLessonEvent(CourseItem item, BookItemView downloadItem) {
	}

	@Override
	public void onLessonToggle(CourseItem item, boolean available) {
		String bookId = item.getInfo().getBookId();

		Intent intent = new Intent(this, OpenBookAct.class);
		intent.putExtra("com.dorvetra.park.IS_COURSE", true);
		intent.putExtra("com.dorvetra.park.EXTRA_ECLOUDBOOKID", bookId);
		if (!available) {
			intent.putExtra("com.dorvetra.park.EXTRA_FORCE_HIDELEVEL",
					ScreenLayout.zoneCount);
		}
		startActivity(intent);
	}

	/**
	 * Both ids must be non-null, or the course screen closes at once. The gradeId parameter hides
	 * the field of the same name, so the caller's value is passed rather than this screen's.
	 */
	@Override
	public void onCourseUpdate(String gradeId, String courseId,
			boolean isTeacher) {
		Intent intent = new Intent(this, ECloudCourseDetailAct.class);
		intent.putExtra("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_COURSEID", courseId);
		intent.putExtra("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_GRADEID", gradeId);
		intent.putExtra("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_ISTEACHER", isTeacher);
		startActivity(intent);
	}

	@Override
	public void onPlay(String gid) {
		Intent intent = new Intent(ECloudGradeDetailAct.this,
				GroupDetailActivity.class);
		intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", gid);
		// Started for result with 3098, so coming back reloads the grade.
		startActivityForResult(intent,
				3098);

	}

	@Override
	public void onResult(boolean isTask, String resultId, String questionId) {
		Intent intent = new Intent(this, BaikeDetailActivity.class);
		intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", resultId);
		intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKETYPE", isTask ? 1 : 2);
		intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_COURSEID", questionId);
		startActivity(intent);
	}

	public void resetRefresh() {
	}

	@Override
	public void onOpenUrl(String topicId) {
		Intent intent = new Intent(ECloudGradeDetailAct.this,
				GroupTopicDetail.class);
		intent.putExtra(
				"com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID",
				topicId);
		// Request 3099 likewise forces a reload on return.
		startActivityForResult(intent,
				3099);
	}

}
