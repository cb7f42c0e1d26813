/*
 * Turns message codes from the series load flow into UI changes on the detail activity. Code 0
 * clears the list and shows loading, 1 fills the header, cover and item list from seriesInfo, 2
 * and 3 show retryable errors, and 4 shows a toast. The activity is held weakly, so messages that
 * arrive after it is collected reach only the base handler.
 */
package com.dorvetra.cinema.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.util.ImageLoader;

class SeriesDetailHandler extends Handler {
	private WeakReference activityRef;
	SeriesDetailHandler(XingVideoSeriesDetailActivity activity){
		activityRef = new WeakReference<XingVideoSeriesDetailActivity>(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		XingVideoSeriesDetailActivity activity = (XingVideoSeriesDetailActivity)activityRef.get();
		if(activity == null){
			super.handleMessage(msg);
			return ;
		}
		switch(msg.what){
		case 0:
			activity.detailList.setAdapter(null);
			activity.detailList.setVisibility(View.GONE);
			activity.sideMenu.showLoading(null);
			break;
		case 1:
			// A success code can still arrive with no seriesInfo, and that case falls to the
			// empty-data error.
			if(activity.seriesInfo!=null){
				activity.sideMenu.hideLoading();
				activity.ownerText.setText(activity.seriesInfo.getPreviewUrl() == null ? "" : "©"+activity.seriesInfo.getPreviewUrl());
				activity.publishTimeText.setText(EmojiUtils.format(activity.seriesInfo.getSize()));
				activity.briefText.setText(activity.seriesInfo.getDownloadUrl()+"『点击查看详情』");
				activity.titleBar.setTitle(activity.seriesInfo.getAltCode());
				activity.playCountText.setText(EmojiUtils.format(activity.seriesInfo.getFlags()));
				activity.titleText.setText(activity.seriesInfo.getAltCode());
				activity.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.displayImage(activity.seriesInfo.buildImageUrl(true), activity.coverImage, -1, true, false, 0);
				
				activity.detailList.setVisibility(View.VISIBLE);
				activity.detailAdapter.getFooter().showMessage(false, null);
				activity.detailAdapter.setItems(activity.seriesInfo.getItems());
				activity.detailList.setAdapter(activity.detailAdapter);
				// SeriesLoadTask sends a text with code 1 when its request is classified as 3, and
				// that text is toasted after the data is shown.
				if(msg.obj !=null && msg.obj instanceof String){
					Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
			} else {
				activity.sideMenu.showError("!-_-加载失败：数据为空,轻触屏幕重试！");
			}
			break;
		case 2:
			activity.sideMenu.showError("!-_-加载失败："+msg.obj+",轻触屏幕重试！");
			break;
		case 3:
			activity.sideMenu.showError("!-_-由于网络原因加载失败，请检查网络后重试！");
			break;
		case 4:
			if(msg.obj !=null && msg.obj instanceof String){
				// arg1 is passed straight in as the toast duration; the favorite callbacks send
				// Toast.LENGTH_SHORT.
				Toast.makeText(activity, (String)msg.obj, msg.arg1).show();
			}
			break;
		}
		super.handleMessage(msg);
	}
}
