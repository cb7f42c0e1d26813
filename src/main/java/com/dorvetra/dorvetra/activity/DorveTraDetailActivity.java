/*
 * Shows one story's detail page, or skips it when the book is already on the shelf. launch chooses
 * between opening the downloaded book and starting this activity with the story id. onCreate then
 * either shows a passed CoverBook at once or, given only an id, signals the handler and runs a
 * BookLoadTask in the background. The detail view is registered with the shared download manager
 * for the activity's lifetime, and download requests from it go to that same manager.
 */
package com.dorvetra.dorvetra.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.analytics.agent.PageTracker;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.activity.OpenBookAct;
import com.dorvetra.park.cache.ShelfDao;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.book.Book;
import com.dorvetra.dorvetra.book.CoverBook;
import com.dorvetra.dorvetra.listener.PurchaseCallback;
import com.dorvetra.dorvetra.storyitem.StoryItemListener;
import com.dorvetra.dorvetra.storyitem.TellStoryDetailView;

public class DorveTraDetailActivity extends BaseActivity implements DownloadManager2 {
	String storyId;
	CoverBook storyInfo = null;

	private ProgressDialog progressDialog = null;
	boolean loading = false;
	
	TellStoryDetailView detailView;
	
	private StoryItemListener listener = new DetailStoryListener(this);
	PurchaseCallback downloadCallback = new DetailPayCallback(this);
	DetailHandler handler = new DetailHandler(this);

	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Signals the handler with message 0, then queues a BookLoadTask on the shared executor,
	 * passing along the given progress value.
	 */
	final void onProgress(int progress) {
		// Only a call made while loading is unset does any work; later calls return at once and
		// start no second load.
		if (!loading) {
			loading = true;

			handler.sendEmptyMessage(0);
			AppHost.executor.execute(new BookLoadTask(this, progress));
		}
	}
	
	// Opens an already downloaded book directly, otherwise shows its detail page.
	public static void launch(Context context, String storyId, boolean preciousAudio) {
		// The detail page is the default. Only when preciousAudio is set is the shelf consulted,
		// and only a finished download state opens the book directly.
		boolean unavailable = true;
		
		if (preciousAudio) {
			ShelfDao dao = AppManager.getInstanceFor(context).getStorageHelper();
			int downState = dao.getShelfBookDownState(storyId);
			unavailable = !Book.isStatusFinished(downState);
		}
		
		if (unavailable) {
			Intent intent = new Intent(context, DorveTraDetailActivity.class);
			intent.putExtra("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYID", storyId);
			
			// Starting an activity from a non-Activity context, such as an application context,
			// requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} else {
			 OpenBookAct.openBook(context, storyId,false);
		}
	}
	
	
	void showProgress(String message, boolean indeterminate) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	@Override
	public void onDownloadRequested(String resourceType, String code,String tag, int state) {
		AppManager.getInstanceFor(this).getDownloadManager().startDownload(resourceType, code, tag, state);
	}
	
	@Override
	public String getPageTitle() {
		return new StringBuilder("星宝书-详情").toString();	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A serialized CoverBook extra wins over the story id; when it is present, the id extra is
		// not read. A failed read leaves the field null, which falls through to the error path
		// below.
		Bundle params = getIntent().getExtras();
		if (params != null && params.containsKey("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYINFO")) {
			try {
				storyInfo = (CoverBook) params.getSerializable("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYINFO");
			} catch (Exception ex) {
				storyInfo = null;
				ex.printStackTrace();
			}
		} else if (params != null && params.containsKey("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYID")) {
			try {
				storyId = params.getString("com.dorvetra.park.activity.TellStoryDetailActivity.INTENT_STORYID");
			} catch (Exception ex) {
				storyId = null;
				ex.printStackTrace();
			}
		}
		
		detailView = new TellStoryDetailView(this, AppManager.getUniformScale(this), listener);
		setContentView(detailView);
		
		super.onCreate(savedInstanceState);
		
		// There are three outcomes: show the passed book, load by id (a null or empty id does not
		// count), or show an error toast and finish.
		if (storyInfo != null) {
			detailView.setTellStory(storyInfo);
		} else if (storyId != null && !"".equals(storyId)) {
			onProgress(150);
		} else {
			Toast.makeText(this, "数据信息错误，请退出当前页面重试！", Toast.LENGTH_SHORT).show();
			finish();
			// Returning here skips registering the detail view with the download manager.
			return;
		}
		
		// Paired with removeListener in onDestroy, so the download manager stops updating this
		// view once the activity ends.
		AppManager.getInstanceFor(this).getDownloadManager().addListener(detailView);
	}
	
	@Override
	protected void onDestroy() {
		hideProgress();
		AppManager.getInstanceFor(this).getDownloadManager().removeListener(detailView);
		super.onDestroy();
	}
	

	@Override
	protected void onPause() {  
		super.onPause();
		StatService.onPause(this);
		PageTracker.onPageEnd(getPageName());
 		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.onPageStart(getPageName());
 		PageTracker.onResume(this);
	}
}
