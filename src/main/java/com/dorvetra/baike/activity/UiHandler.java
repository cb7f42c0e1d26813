/*
 * Applies results from the detail screen's background tasks on the handler's thread: 0 starts the
 * top-bar loading state, 1 binds the loaded data, 2 shows a tap-to-retry failure, 3 flips the like
 * state and 4 shows an error toast. The activity is held weakly, so messages arriving after it is
 * collected are ignored.
 */
package com.dorvetra.baike.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.baike.data.BaikeInfo;

import java.lang.ref.WeakReference;

class UiHandler extends Handler {
	private WeakReference activityRef;

	public UiHandler(BaikeDetailActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaikeDetailActivity activity = (BaikeDetailActivity) activityRef.get();
		if (activity != null) {
			switch (msg.what) {
				case 0: // 加载
					activity.topBarHelper.startLoading();
					activity.failedView.setVisibility(View.GONE);
					break;
				case 1:// 加载成功，显示详情界面
					activity.bindData();
					activity.topBarHelper.stopLoading();
					// A non-null obj on success is a warning, such as the one LoadBaikeTask sends
					// when classify returns 3.
					if(msg.obj != null){
						Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
					break;
				case 2:// 加载失败
					// A null obj means no server message was available, so a generic connection
					// text is shown.
					if (msg.obj == null) {
						activity.loadFailed("连接到远程服务器失败，请检查网络后轻触屏幕重试！");
					} else {
						activity.loadFailed("获取数据失败:" + msg.obj + "，轻触屏幕重试！");
					}
					activity.topBarHelper.stopLoading();
					break;
				case 3:// 操作成功
					activity.dismissProgress();
					BaikeInfo baikeInfo = activity.baikeInfo;
					// arg1 is 1 after a like and 0 after an unlike; the label is read after
					// moveNext or movePrevious so it reflects the step just taken.
					if(msg.arg1 == 1){
						baikeInfo.setLoaded(true);
						baikeInfo.moveNext();
						activity.likeView.setText(baikeInfo.getLikeLabel());
						activity.likeView.setCompoundDrawables(activity.likeSelectedDrawable, null, null, null);
					} else {
						activity.baikeInfo.setLoaded(false);
						activity.baikeInfo.movePrevious();
						activity.likeView.setCompoundDrawables(activity.likeNormalDrawable, null, null, null);
						activity.likeView.setText(baikeInfo.getLikeLabel());
					}
					
					break;
				case 4:
					activity.dismissProgress();
					Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	}

}
