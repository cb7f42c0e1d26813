/*
 * Supplies the audio variant of the BaseXbMainActivity page: the page type from the intent, the
 * title, which tab indexes count as quality and topic pages, and the three list adapters its
 * create methods return. Track actions go to XingAudioTrackListener, and the book adapter reports
 * through XingAudioRefreshListener.
 */
package com.dorvetra.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvetra.audio.list.AudioItemFactory;
import com.dorvetra.audio.list.AudioListAdapter;
import com.dorvetra.audio.list.AudioOnlyAdapter;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.activity.BaseFragmentActivity;
import com.dorvetra.park.activity.BaseXbMainActivity;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.adapter.SectionListAdapter;
import com.dorvetra.park.adapter.TypedListAdapter;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.util.AppManager;

public class XingAudioMainActivity extends BaseXbMainActivity implements
		DownloadManager2 {
	/**
	 * Defaults to 80 when the intent carries no type; getPageType returns it, and 64 selects the
	 * other title.
	 */
	private int resType = 80;

	public static void start(Context context, int type) {
		Intent intent = new Intent(context, XingAudioMainActivity.class);
		// A negative type adds no extra, so parseIntent falls back to 80.
		if (type >= 0)
			intent.putExtra(
					"com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE",
					type);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Activities from the app's base classes start it through startActivityWithTransition with
		// argument 6; any other context uses a plain startActivity.
		if (context instanceof BaseActivity)
			((BaseActivity) context).startActivityWithTransition(intent,
					6);
		else if (context instanceof BaseFragmentActivity)
			((BaseFragmentActivity) context).startActivityWithTransition(
					intent, 6);
		else
			context.startActivity(intent);
	}

	@Override
	public int getPageType() {
		return resType;
	}

	@Override
	public void parseIntent(Intent intent) {
		if (intent != null) {
			resType = intent.getIntExtra(
					"com.dorvetra.audio.activity.XingAudioMainActivity.EXTRA_RESTYPE",
					80);
		}
	}

	@Override
	public void onDownloadRequested(String id, String name, String url, int bitrate) {
		AppManager.getInstanceFor(this).getDownloadManager()
				.startDownload(id, name, url, bitrate);
	}

	@Override
	public boolean onProgress(int arg) {
		return (arg == 2);
	}

	@Override
	public void initData() {
		String txt;
		// Picks the title by whether the page type is 64, the same test getPageTitle uses.
		if (getPageType() == 64) {
			txt = "";
		} else {
			txt = "";
		}
		titleBar.setup(txt, 0, "", "", "");
	}

	@Override
	public boolean isQualityPage(int type) {
		// isQualityPage accepts only 0 and isTopicPage only 1.
		return type == 0;
	}

	@Override
	public int getBookType() {
		return 2;
	}

	@Override
	public boolean isTopicPage(int type) {
		return type == 1;
	}

	@Override
	public int getTopicType() {
		return 1;
	}

	@Override
	public String getPageTitle() {
		if (getPageType() == 64) {
			return "示例儿歌-主页";
		}
		return "示例听听-主页";
	}

	@Override
	public int getQualityType() {
		return 0;
	}

	/**
	 * Built at construction and handed to the quality adapter in createQualityAdapter.
	 */
	private ItemActionListener trackListener = new XingAudioTrackListener(this);

	@Override
	public FooterListAdapter createBookAdapter() {
		return new AudioItemFactory(this, new XingAudioRefreshListener(this));
	}

	@Override
	public SectionListAdapter createQualityAdapter() {
		return new AudioListAdapter(this, trackListener);
	}

	@Override
	public TypedListAdapter createTopicAdapter() {
		// pageListener is inherited, since this class does not declare it.
		return new AudioOnlyAdapter(this, pageListener);
	}

}
