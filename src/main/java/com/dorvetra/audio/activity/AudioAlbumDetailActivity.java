/*
 * Shows one audio album as a header above a track list, built in code under a translucent title
 * bar. The album arrives either serialized in the intent or as an id, in which case onProgress
 * first tries local storage and otherwise runs AlbumDetailLoadTask on the shared executor. Small
 * listener classes in this package hold the activity and call back into its fields and onProgress.
 * The adapter stays registered with the download manager from onCreate to onDestroy.
 */
package com.dorvetra.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.audio.list.AudioItemFactory;
import com.dorvetra.audio.album.AudioAlbum;
import com.dorvetra.audio.download.DownloadCallback;
import com.dorvetra.audio.item.AlbumActionListener;
import com.dorvetra.audio.item.AlbumHeader;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.analytics.agent.PageTracker;

public class AudioAlbumDetailActivity extends BaseActivity implements
		DownloadManager2 {
	int albumType = 32832;
	private RelativeLayout rootLayout;
	TitleBar titleBar;
	ListView listView;
	LoadingView playerView;
	AlbumHeader headerView;
	AudioItemFactory adapter;
	AudioAlbum album;
	String albumId;
	/**
	 * These initializers run at construction, before onCreate hands the listeners to the views.
	 */
	AlbumDetailHandler handler = new AlbumDetailHandler(this);
	LoadingRetryListener retryListener = new RetryListener(this);
	ItemActionListener trackListener = new TrackListener(this);
	AlbumActionListener albumListener = new AlbumListener(this);
	DownloadCallback operationListener = new OperationListener(this);

	/**
	 * Starts a load unless one is already flagged, and width is only passed on to the background
	 * task. With a stored copy, message 1 is posted and the flag is cleared at once; on the
	 * background path the flag stays set here.
	 */
	void onProgress(int width) {
		if (isLoading())
			return;
		setLoading(true);
		handler.sendEmptyMessage(0);
		// use the stored album if there is one, otherwise load it in the background
		album = AppManager.getInstanceFor(this).getStorageHelper()
				.getDownAudioAlbum(albumId);

		if (null == album) {
			AppHost.executor.execute(new AlbumDetailLoadTask(this, width));
		} else {
			handler.obtainMessage(1, null)
					.sendToTarget();
			setLoading(false);
		}
	}

	/**
	 * Read and written only through the synchronized accessors below, so a value set on one thread
	 * is visible on another.
	 */
	private boolean loading = false;

	public synchronized void setLoading(boolean isLoading) {
		loading = isLoading;
	}

	public synchronized boolean isLoading() {
		return loading;
	}

	@Override
	public String getPageTitle() {
		if (albumType == 32832) {
			return "";
		} else if (albumType == 32848) {
			return "";
		} else {
			return "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String tempTitle = null;
		// Each extra is read only if present; a missing key keeps the default, such as albumType
		// 32832 or a null album.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(INTENT_ALBUMID))
				albumId = bundle
						.getString(INTENT_ALBUMID);
			if (bundle.containsKey(INTENT_ISPLAYLIST)) {
				album = (AudioAlbum) bundle
						.getSerializable(INTENT_ISPLAYLIST);
			}
			if (bundle.containsKey(INTENT_ALBUMTYPE)) {
				albumType = bundle.getInt(INTENT_ALBUMTYPE);
			}
			if (bundle.containsKey(INTENT_ALBUMTYPE)) {
				tempTitle = bundle
						.getString(INTENT_ALBUMNAME);
			}
		}

		// The page needs a non-empty album id or a serialized album; with neither it shows an
		// error toast and finishes.
		if ((null != albumId && !"".equals(albumId)) || null != album) {
			Context context = getApplicationContext();
			rootLayout = new RelativeLayout(context);
			rootLayout.setBackgroundColor(0xffffffff);
			setContentView(rootLayout);

			// With no name from the intent, the title falls back to the album's own title when an
			// album was passed in.
			if (null == tempTitle || "".equals(tempTitle)) {
				if (null != album)
					tempTitle = album.getTitle();
				else
					tempTitle = "";
			}
			int width = AppManager.getScreenWidth(this);
			titleBar = new TitleBar(this, new MenuListener(this));
			titleBar.setId(R.id.hometitleui);
			titleBar.title = tempTitle;
			titleBar.setBackgroundColor(0x33000000);
			float scale = AppManager.getWidthScale(this);
			titleBar.rightIcon = AppManager
					.decodeResource(getResources(), R.drawable.park_title_brieficon);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, TitleBar.barHeight);
			titleBar.setLayoutParams(params);
			rootLayout.addView(titleBar);

			headerView = new AlbumHeader(this, scale, albumListener);
			listView = new ListView(context);
			listView.setCacheColorHint(0xffffff);
			listView.setSelector(R.color.transparent);
			listView.setDividerHeight(0);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			listView.setLayoutParams(params2);
			rootLayout.addView(listView);
			// The title bar was added before the full-screen list, so it is raised to draw over
			// it.
			titleBar.bringToFront();

			// Added before setAdapter, which older Android versions require for list header views.
			listView.addHeaderView(headerView);

			scale = AppManager.getUniformScale(this);
			playerView = LoadingView.attachTo(this, rootLayout, scale,
					retryListener);
			playerView.setLayoutParams(params2);
			PlayingHintView.create(getApplicationContext(), rootLayout, AppManager.getUniformScale(this), 0, 0, 0, 0);

			// Called once the layout is built; Android also requires the call on the error path
			// below.
			super.onCreate(savedInstanceState);

			adapter = new AudioItemFactory(this, trackListener);
			adapter.getFooter().showMessage(false, null);

			// With only an id, onProgress(150) loads the album; a passed-in album is bound to
			// storage and shown at once.
			if (album == null) {
				onProgress(150);
			} else {
				album.bindStorage(AppManager.getInstanceFor(this)
						.getStorageHelper());
				adapter.setItems(album.getTracks());
				headerView.setData(album);
				listView.setAdapter(adapter);
			}

			// Paired with removeListener in onDestroy so download updates stop reaching the
			// adapter once the page is gone.
			AppManager.getInstanceFor(this).getDownloadManager()
					.addListener(adapter);
		} else {
			super.onCreate(savedInstanceState);
			Toast.makeText(AudioAlbumDetailActivity.this,
					"抱歉，当前页面数据错误，请重新获取！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstanceFor(this).getDownloadManager()
				.removeListener(adapter);
		super.onDestroy();
	}

	/**
	 * Opens the page with a complete album under the INTENT_ISPLAYLIST key, so onCreate skips
	 * loading.
	 */
	public static final void start(Context context, AudioAlbum playList) {
		Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
		Bundle intentData = new Bundle();
		intentData.putSerializable(
				"com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ISPLAYLIST",
				playList);
		intent.putExtras(intentData);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the page by id; onCreate then has no album and loads it through onProgress.
	 */
	public static final void startWithAlbumInfo(Context context,
			String albumId, String albumName, int albumType) {
		Intent intent = new Intent(context, AudioAlbumDetailActivity.class);
		intent.putExtra(
				"com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID",
				albumId);
		intent.putExtra(
				"com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMNAME",
				albumName);
		intent.putExtra(
				"com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMTYPE",
				albumType);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static final String INTENT_ALBUMID = "com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMID";
	public static final String INTENT_ALBUMNAME = "com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMNAME";
	public static final String INTENT_ALBUMTYPE = "com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ALBUMTYPE";
	private static final String INTENT_ISPLAYLIST = "com.dorvetra.park.activity.AudioAlbumDetailAct.INTENT_ISPLAYLIST";

	@Override
	public void onDownloadRequested(String id, String name, String url, int bitrate) {
		AppManager.getInstanceFor(this).getDownloadManager()
				.startDownload(id, name, url, bitrate);
	}

	@Override
	protected void onPause() { 
		super.onPause();
		StatService.onPause(this);
		// Page tracking ends here and restarts in onResume under the same page name.
		PageTracker.endPage(this.getPageName());
		PageTracker.pause(this);
	}

	@Override
	protected void onResume() {
		// Redraws the rows each time the page comes back to the foreground.
		adapter.notifyDataSetChanged();
		super.onResume();
		StatService.onResume(this);
		PageTracker.startPage(this.getPageName());
		PageTracker.resume(this);
	}
}
