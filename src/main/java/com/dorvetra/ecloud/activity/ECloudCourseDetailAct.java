/*
 * Shows one course's lessons as a two-column grid under a title bar, with a retry view and a
 * mark-progress view stacked over the same area. onCreate reads the course id, grade id and
 * teacher flag from the intent, closes at once if either id is missing, builds every view in code,
 * and starts the first load through onProgress. onProgress lets only one load run at a time: it
 * sets the synchronized loading flag, clears courseInfo, posts message 0 to the handler and runs a
 * CourseDetailLoader on AppHost.executor. The CourseActionListener methods turn lesson actions
 * into download-manager calls, a CourseLoader run, the mark dialog, or intents to other screens.
 */
package com.dorvetra.ecloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvetra.baike.activity.BaikeDetailActivity;
import com.dorvetra.ecloud.adapter.DownloadListAdapter;
import com.dorvetra.ecloud.course.BookItemView;
import com.dorvetra.ecloud.course.CourseActionListener;
import com.dorvetra.ecloud.course.MarkProgressView;
import com.dorvetra.ecloud.model.CourseDownloadInfo;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.ecloud.model.CourseList;
import com.dorvetra.ecloud.presenter.CourseHandler;
import com.dorvetra.ecloud.presenter.CourseLoader;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.activity.GroupTopicDetail;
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

/**
 *
 * Activity for studying a course.
 *
 */
public class ECloudCourseDetailAct extends BaseActivity implements
		CourseActionListener, DownloadManager2 {

	private RelativeLayout rootLayout;
	TitleBar titleBar;
	GridView courseGrid;
	LinearLayout emptyView;
	TextView emptyText;
	LoadingOverlay titleView;
	/**
	 * Reset to null at the start of every load in onProgress, so no earlier result remains while a
	 * new load runs.
	 */
	CourseList courseInfo;

	private DownloadManager downloadManager;

	String courseId;
	String gradeId;
	/**
	 * Stays false when the intent carries no teacher extra.
	 */
	boolean isTeacher;

	private MarkProgressView loadingView;

	public DownloadListAdapter adapter = null;
	/**
	 * Read and written only through the synchronized isLoading and setLoading, so every access
	 * from any thread takes the activity's lock.
	 */
	private boolean loading = false;
	CourseDetailHandler handler = new CourseDetailHandler(this);
	/**
	 * CourseLoader runs started in onLessonClick are given this runner, which is built around a
	 * CourseDetailCallback on this activity.
	 */
	private CourseHandler taskRunner = new CourseHandler(
			new CourseDetailCallback(this));
	private ProgressDialog progressDialog = null;

	@Override
	public String getPageTitle() {
		return new StringBuilder("教育云-课程内容列表").toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Extras are null when the intent carries none. Each value is taken only if its key is
		// present, so a missing key leaves the field at its default of null or false.
		Bundle traceBundle = getIntent().getExtras();
		if (traceBundle != null) {
			if (traceBundle
					.containsKey("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_COURSEID")) {
				courseId = traceBundle
						.getString("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_COURSEID");
			}
			if (traceBundle
					.containsKey("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_ISTEACHER")) {
				isTeacher = traceBundle
						.getBoolean("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_ISTEACHER");
			}
			if (traceBundle.containsKey("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_GRADEID")) {
				gradeId = traceBundle
						.getString("com.dorvetra.ecloud.activity.ECloudCourseDetailAct.INTENT_GRADEID");
			}
		}

		// finish() only marks the activity as finishing and does not return, so setup would
		// continue without the isFinishing check below.
		if (courseId == null || gradeId == null) {
			finish();
		}

		// Fetched before the early exit so that onDestroy, which still runs after finish(), calls
		// removeListener on a non-null manager.
		downloadManager = AppManager.getInstanceFor((Context) this).getDownloadManager();
		// Without both ids the screen closes before any setup or load.
		if (isFinishing()) {
			// super.onCreate must still be called on this path, or the framework throws when the
			// activity starts.
			super.onCreate(savedInstanceState);
			return;
		}

		Context context = getApplicationContext();

		adapter = new DownloadListAdapter(getApplicationContext(), this,
				AppManager.getWidthScale(this));

		// Children of a RelativeLayout draw in the order they are added, so the grid sits at the
		// bottom, the empty view above it and the mark-progress view above both. All three fill
		// the area below the title bar.
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.WHITE);
		setContentView(rootLayout);

		int w = AppManager.getScreenWidth(this);

		titleBar = new TitleBar(this, null);
		titleBar.title = "我的小树课";
		titleBar.setBackgroundColor(0xFFCC0014);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(w,
				TitleBar.barHeight));
		rootLayout.addView(titleBar);

		float widthScale = AppManager.getWidthScale(this);

		courseGrid = new GridView(context);
		// Spacing scales with the screen width: with a width scale of 1.5 the top padding is 12 px
		// and the row gap is 24 px.
		courseGrid.setPadding(0, (int) (8f * widthScale), 0, 0);
		// A transparent cache hint keeps the grid from painting a solid background while it
		// scrolls.
		courseGrid.setCacheColorHint(0x00FFFFFF);
		courseGrid.setNumColumns(2);
		courseGrid.setGravity(Gravity.CENTER);
		courseGrid.setVerticalSpacing((int) (16f * widthScale));
		courseGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = TitleBar.barHeight;
		courseGrid.setLayoutParams(params);
		rootLayout.addView(courseGrid);

		emptyView = new LinearLayout(this);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setOnClickListener(new CourseDetailClickListener(this));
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
		// The screen width held in w is no longer needed, so w is reused as the side of the square
		// refresh icon.
		w = getResources()
				.getDimensionPixelSize(R.dimen.net_getdata_failedimg_size);
		view.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		emptyView.addView(view);

		emptyText = new TextView(this);
		// The size is in raw pixels, 30 times the uniform scale, so a scale of 1.2 gives 36 px.
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30 * AppManager.getUniformScale(this));
		emptyText.setTextColor(0xFF999999);
		emptyText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		emptyText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyText);

		loadingView = new MarkProgressView(context,
				AppManager.getUniformScale(this));
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = TitleBar.barHeight;
		loadingView.setLayoutParams(params);
		rootLayout.addView(loadingView);

		// Attached again in onResume, which replaces this reference.
		titleView = LoadingOverlay.attach(rootLayout, this);
		// The first load starts here with code 150, which is handed unchanged to
		// CourseDetailLoader.
		onProgress(150);

		// Called last, after the content view is built and the first load is queued.
		super.onCreate(savedInstanceState);
	}

	/**
	 * Ignored while a load is running, so overlapping calls start only one loader. Message 0 is
	 * posted to the handler before the loader is queued.
	 */
	void onProgress(int code) {
		if (!isLoading()) {
			setLoading(true);
			courseInfo = null;
			handler.sendEmptyMessage(0);
			AppHost.executor.execute(new CourseDetailLoader(this, code));
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog here keeps its window from staying attached to a destroyed activity.
		dismissProgress();
		// Undoes the addListener made in onResume.
		downloadManager.removeListener(adapter);
		super.onDestroy();
	}

	/**
	 * Back first asks the mark-progress view to close, and the activity finishes only when dismiss
	 * returns false. Back is always reported as handled; other keys return whatever the superclass
	 * returns.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!loadingView.dismiss()) {
				finish();
			}
		} else if (!super.onKeyDown(keyCode, event)) {
			returnValue = false;
		}

		return returnValue;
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
		titleView = LoadingOverlay.attach(rootLayout, this);
		downloadManager.addListener(adapter);
		// The grid gets its adapter on each resume and loses it in onStop, so it is bound again
		// every time the screen comes back.
		courseGrid.setAdapter(adapter);
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(getPageName());
		com.a.a.g.b(this);
	}

	@Override
	protected void onStop() {
		courseGrid.setAdapter(null);
		super.onStop();
	}

	public synchronized boolean isLoading() {
		return loading;
	}

	public synchronized void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * The dialog is created once and reused. Neither Back nor an outside touch closes it, so only
	 * dismissProgress hides it. Each call replaces the message and shows the dialog only if it is
	 * hidden.
	 */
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

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A code with no known task is ignored, and a known one is deleted through sendDelete. The
	 * grade screen pauses such a task instead.
	 */
	@Override
	public void onCodeSelected(String code) {
		DownloadTask task = downloadManager.findTask(code);
		if (task != null) {
			downloadManager.sendDelete(code);
		}
	}

	@Override
	public void onDownloadRequested(String type, String code, String url,
			int serial) {
		downloadManager.startDownload(type, code, url, serial);
	}

	/**
	 * The lookup is by book id. With no task yet, a CourseLoader runs with taskRunner; with an
	 * existing task, the download restarts by that task's id.
	 */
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

	@Override
	public void onLessonEvent(final CourseItem item, final BookItemView view) {
		// The label offers the opposite of the current state: a marked lesson gets "mark as not
		// completed", an unmarked one "mark as completed".
		String eventName = item.isMarked() ? "标记为未完成" : "标记为完成";

		// The dialog shows the lesson's alt code and the label. The choice goes to a
		// MarkActionListener that holds this item and its view.
		loadingView.show(item.getInfo().getAltCode(), eventName,
				new MarkActionListener(this, item, view));
	}

	@Override
	public void onLessonToggle(CourseItem item, boolean available) {
		String bookId = item.getInfo().getBookId();

		Intent intent = new Intent(this, OpenBookAct.class);
		intent.putExtra("com.dorvetra.park.IS_COURSE", true);
		intent.putExtra("com.dorvetra.park.EXTRA_ECLOUDBOOKID", bookId);
		// Unavailable lessons open with the hide-level extra set to ScreenLayout.zoneCount;
		// available ones leave that extra out.
		if (!available) {
			intent.putExtra("com.dorvetra.park.EXTRA_FORCE_HIDELEVEL",
					ScreenLayout.zoneCount);
		}
		startActivity(intent);
	}

	/**
	 * Course updates lead nowhere on this screen.
	 */
	@Override
	public void onCourseUpdate(String gradeId, String courseId,
			boolean isTeacher) {
	}

	@Override
	public void onPlay(String gid) {
		Intent intent = new Intent(ECloudCourseDetailAct.this,
				GroupDetailActivity.class);
		intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", gid);
		startActivity(intent);
	}

	@Override
	public void onResult(boolean isTask, String resultId, String questionId) {
		Intent intent = new Intent(ECloudCourseDetailAct.this,
				BaikeDetailActivity.class);
		intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKEID", resultId);
		// Type 1 marks a task and 2 covers any other result. questionId travels under the
		// course-id key.
		intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_BAIKETYPE", isTask ? 1 : 2);
		intent.putExtra("com.dorvetra.baike.acticity.BaikeDetailActivity.INTENT_COURSEID", questionId);
		startActivity(intent);
	}

	/**
	 * Despite its name, this opens a topic by its id, not a URL.
	 */
	@Override
	public void onOpenUrl(String topicId) {
		Intent intent = new Intent(ECloudCourseDetailAct.this,
				GroupTopicDetail.class);
		intent.putExtra(
				"com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID",
				topicId);
		startActivity(intent);
	}
}
