/*
 * Lists the user's saved audio of one resource type in two tabs: tab 0 holds album groups filled
 * from local storage, tab 1 holds tracks loaded by a background task. Each tab keeps its groups in
 * a LinkedHashMap keyed by Config, whose insertion order sets both the tag bar's order and which
 * group counts as first. switchType swaps the list adapter and rebuilds menuLayout, and
 * setEditMode swaps the tag bar for the edit bar on the album tab. Load steps are reported through
 * MyAudioHandler messages.
 */
package com.dorvetra.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.audio.list.SelectableAudioAdapter;
import com.dorvetra.audio.list.AudioPlaylistAdapter;
import com.dorvetra.audio.item.EditBar;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.rule.Config;
import com.dorvetra.park.ui.LoadingRetryListener;
import com.dorvetra.park.ui.LoadingView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.widget.CloseCallback;
import com.dorvetra.park.widget.MainTitleView;
import com.dorvetra.park.widget.MainTitleListener;
import com.dorvetra.park.widget.CatalogChangeLine;
import com.dorvetra.park.widget.OnIndexSelectedListener;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ResourceTypeHelper;
import com.analytics.agent.PageTracker;
import cn.a.a.util.EmojiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyAudioActivity extends BaseActivity implements DownloadManager2 {
	/**
	 * Read from the intent in onCreate; -1 means the extra was absent.
	 */
	int resType = -1;
	private RelativeLayout rootLayout;
	MainTitleView titleBar;
	LinearLayout menuLayout;
	CatalogChangeLine tagBar;
	EditBar editBar;
	AudioPlaylistAdapter trackAdapter;
	SelectableAudioAdapter albumAdapter;
	/**
	 * Raw maps from Config keys to ArrayList groups, as the casts in switchType show.
	 */
	LinkedHashMap trackGroups;
	LinkedHashMap albumGroups;
	ListView listView;
	LoadingView playerView;
	TextView editButton;
	/**
	 * Starts at -1, so the first switchType call for tab 0 or 1 always rebuilds.
	 */
	private int currentType = -1;
	MyAudioHandler handler = new MyAudioHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			resType = intent.getIntExtra(
					"com.dorvetra.audio.activity.MyDownAudioActivity.INTENT_RESTYPE",
					-1);
		}

		if (resType == -1) {
			Toast.makeText(this, "当前版本不支持该音频类型~", Toast.LENGTH_SHORT).show();
			finish();
		}

		Context context = getApplicationContext();
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xffffffff);
		setContentView(rootLayout);

		float scale = AppManager.getUniformScale(this);
		// Attached before the other views; bringToFront below moves it back above the list.
		playerView = LoadingView.attachTo(this, rootLayout, scale,
				playerListener);

		tagBar = new CatalogChangeLine(this, scale, tabListener);
		tagBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		trackGroups = new LinkedHashMap();
		albumGroups = new LinkedHashMap();
		trackAdapter = new AudioPlaylistAdapter(this, menuListener, trackListener);
		albumAdapter = new SelectableAudioAdapter(this, menuListener, trackListener,
				new MyAudioStateListener(this));

		menuLayout = new LinearLayout(context);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setId(R.id.quality_menulayout);

		listView = new ListView(context);
		listView.setDividerHeight(0);
		listView.setSelector(R.color.transparent);
		listView.setCacheColorHint(0xffffff);

		editBar = new EditBar(this, scale, albumAdapter);
		editBar.setId(R.id.parkeditlayout);
		editBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		editButton = new TextView(context);
		editButton.setText("");
		editButton.setGravity(Gravity.CENTER);
		editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f * scale);
		editButton.setTextColor(0xffffffff);
		editButton.setOnClickListener(new MyAudioToggleClickListener(this));
		editButton.setVisibility(View.GONE);

		titleBar = MainTitleView.create(this, rootLayout, scale, tagListener,
				true);
		titleBar.setId(R.id.hometitleui);
		titleBar.setup(getPageName(), 0, "", "");
		titleBar.setRightView(editButton);

		// menuLayout sits under the title bar and the list under menuLayout; the loading view
		// reuses the list's params to cover the same area.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.hometitleui);
		menuLayout.setLayoutParams(params);
		rootLayout.addView(menuLayout);

		LayoutParams params2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		params2.addRule(RelativeLayout.BELOW, R.id.quality_menulayout);
		listView.setLayoutParams(params2);
		rootLayout.addView(listView);
		playerView.setLayoutParams(params2);
		playerView.bringToFront();
		PlayingHintView.create(this, rootLayout, AppManager.getUniformScale(this), 0, 0, 0, 0);

		super.onCreate(savedInstanceState);
		// Both adapters follow download progress until onDestroy removes them.
		AppManager.getInstanceFor(this).getDownloadManager()
				.addListener(trackAdapter);
		AppManager.getInstanceFor(this).getDownloadManager()
				.addListener(albumAdapter);

		// The first onResume after onCreate skips the reload; later resumes clear and reload the
		// selected tab.
		skipResume = true;
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstanceFor(this).getDownloadManager()
				.removeListener(trackAdapter);
		AppManager.getInstanceFor(this).getDownloadManager()
				.removeListener(albumAdapter);
		super.onDestroy();
	}

	@Override
	public String getPageTitle() {
		if (ResourceTypeHelper.sameCategory(64,
				resType)) {
			return "";
		} else if (ResourceTypeHelper.sameCategory(
				80, resType)) {
			return "";
		} else {
			return "";
		}

	}

	private boolean skipResume = false;

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		PageTracker.startPage(this.getPageName());
		PageTracker.resume(this);
		// On the reload path both maps and adapters are emptied, then title index 1 reloads
		// tracks, index 0 reloads albums, and any other index loads nothing.
		if (skipResume) {
			skipResume = false;
		} else {
			albumGroups.clear();
			albumAdapter.setItems(null, -1, null, null);
			trackGroups.clear();
			trackAdapter.setItems(null, -1, null, null);
			int which = titleBar.getSelectedIndex();
			if (which == 1) {
				loadTrackList();
			} else if (which == 0) {
				onProgress(0);
			}
		}
	}

	@Override
	public void onPause() { 
		super.onPause();
		StatService.onPause(this);
		PageTracker.endPage(this.getPageName());
		PageTracker.pause(this);
	}

	/**
	 * These initializers run at construction, so they already exist when onCreate passes them to
	 * views.
	 */
	private MainTitleListener tagListener = new MyAudioPageListener(this);
	private LoadingRetryListener playerListener = new MyAudioTabListener(this);
	private OnIndexSelectedListener tabListener = new MyAudioItemClickListener(this);
	private ItemActionListener trackListener = new MyAudioTrackListener(this);
	private CloseCallback menuListener = new MyAudioOpenMainListener(this);

	/**
	 * Does nothing when the tab is already current. Otherwise it leaves edit mode first; any tag
	 * bar that step re-adds is dropped by removeAllViews, so menuLayout is rebuilt from empty.
	 * Cached groups are shown again without reloading, and an empty adapter or map triggers a load
	 * instead.
	 */
	void switchType(int type, int pageId) {

		if (currentType == type) {
			return;
		}
		setEditMode(false);
		currentType = type;
		menuLayout.removeAllViews();
		playerView.hideError();
		if (type == 1) {
			// The edit button is only offered on the album tab.
			editButton.setVisibility(View.GONE);
			if (trackAdapter.hasItems() && trackGroups.size() > 0) {
				listView.setAdapter(trackAdapter);
				String preTag = trackAdapter.getSectionTitle();
				// A null tag, or one of any length other than four, keeps position 0, which
				// reselects the first tag without resetting the adapter's items.
				int position = 0;
				// a four-character tag keeps the tab position in its last two characters
				if (null != preTag && preTag.length() == 4) {
					position = EmojiUtils.parseIntOrDefault(preTag.substring(2, 4), -1);
				}
				if (position >= 0) {
					tagBar.setTags(trackGroups.keySet(), position);
				} else {
					tagBar.setTags(trackGroups.keySet(), 0);
					Config first = (Config) trackGroups.keySet().iterator()
							.next();
					trackAdapter.setItems((ArrayList) trackGroups.get(first),
							first.getPriority(), first.getName(),
							tagBar.getSelectedTag());
				}
				// The tag bar is shown only when there is more than one group to choose from.
				if (trackGroups.size() > 1)
					menuLayout.addView(tagBar);
			} else {
				loadTrackList();
			}
		} else if (type == 0) {
			if (albumAdapter.hasItems() && albumGroups.size() > 0) {
				listView.setAdapter(albumAdapter);
				String preTag = albumAdapter.getSectionTitle();
				int position = 0;
				if (null != preTag && preTag.length() == 4) {
					position = EmojiUtils.parseIntOrDefault(preTag.substring(2, 4), -1);
				}
				if (position >= 0) {
					tagBar.setTags(albumGroups.keySet(), position);
				} else {
					tagBar.setTags(albumGroups.keySet(), 0);
					Config first = (Config) albumGroups.keySet().iterator()
							.next();
					albumAdapter.setItems((ArrayList) albumGroups.get(first),
							first.getPriority(), first.getName(),
							tagBar.getSelectedTag());
				}
				if (albumGroups.size() > 1)
					menuLayout.addView(tagBar);
				editButton.setVisibility(View.VISIBLE);
			} else {
				// With no cached albums they are read from storage again.
				onProgress(pageId);
			}
		}
	}

	final void finishPage() {
		finish();
	}

	/**
	 * Posts message 1 with arg1 set to 1, then runs MyAudioUserDataLoader on the shared executor.
	 */
	public void loadTrackList() {
		handler.obtainMessage(1,
				1, 0).sendToTarget();
		AppHost.executor.execute(new MyAudioUserDataLoader(this));
	}

	/**
	 * Unlike loadTrackList, this fills albumGroups on the calling thread: message 1 with arg1 set
	 * to 0 goes out first, then the storage fill runs, and message 3 is posted only after the map
	 * is filled.
	 */
	public void onProgress(int type) {
		handler.obtainMessage(1,
				0, 0).sendToTarget();
		AppManager.getInstanceFor(this).getStorageHelper()
				.fillMyAudios(ResourceTypeHelper.getCategory(resType), albumGroups);
		handler.obtainMessage(3, 0, 0, null).sendToTarget();
	}

	@Override
	public void onDownloadRequested(String id, String name, String url, int bitrate) {
		AppManager.getInstanceFor(this).getDownloadManager()
				.startDownload(id, name, url, bitrate);
	}

	/**
	 * editButton's selected state doubles as the edit-mode flag, so a repeated call with the same
	 * value returns at once.
	 */
	public void setEditMode(boolean flag) {
		if (flag == editButton.isSelected()) {
			return;
		}
		if (flag) {
			// A view can have only one parent, so tagBar and editBar are detached before editBar
			// is added; addView would otherwise throw.
			ViewParent vp = tagBar.getParent();
			if (null != vp && vp instanceof ViewGroup) {
				((ViewGroup) vp).removeView(tagBar);
			}
			vp = editBar.getParent();
			if (null != vp && vp instanceof ViewGroup) {
				((ViewGroup) vp).removeView(editBar);
			}
			menuLayout.addView(editBar);
			albumAdapter.setEditMode(true);
			editBar.refresh();
			editButton.setSelected(true);
			editButton.setText("");
		} else {
			ViewParent vp = editBar.getParent();
			if (null != vp && vp instanceof ViewGroup) {
				((ViewGroup) vp).removeView(editBar);
			}
			albumAdapter.setEditMode(false);
			editButton.setSelected(false);
			editButton.setText("");
			// tagBar is removed and re-added only when there is more than one album group, which
			// also places it after any other views in menuLayout.
			vp = tagBar.getParent();
			if (null != vp && vp instanceof ViewGroup) {
				((ViewGroup) vp).removeView(tagBar);
			}
			if (albumGroups.size() > 1)
				menuLayout.addView(tagBar);
		}
	}
}
