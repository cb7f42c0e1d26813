/*
 * Updates the main list screen on the UI thread from numbered messages, with arg1 naming the tab a
 * message is for. Message 1 shows loading, 2 shows an error, 3 binds loaded data to the adapter
 * matching the tab, and 4 to 6 drive the book list footer during paging. Messages 1 to 3 for an
 * unselected tab change nothing, though 3 still hides the loading view.
 */
package com.dorvetra.park.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MainActivityHandler extends Handler {
	
	private WeakReference activityRef;

	public MainActivityHandler(BaseXbMainActivity activity) {
		this.activityRef = new WeakReference(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		BaseXbMainActivity activity = (BaseXbMainActivity) activityRef.get();
		if (activity == null) {
			super.handleMessage(msg);
			return;
		}
		switch (msg.what) {
		case 1:
			if (msg.arg1 == activity.titleBar.getSelectedIndex()) {
				activity.listView.setAdapter(null);
				activity.loadingView.showLoading(null);
			}
			break;
		case 2:
			if (msg.arg1 == activity.titleBar.getSelectedIndex()) {
				activity.loadingView.showError((String) msg.obj);
			}
			break;
		case 3:
			int type = msg.arg1;
			if (type == activity.titleBar.getSelectedIndex()) {
				if (type == activity.getQualityType()) {
					activity.filterBar
							.setItems(activity.itemMap.keySet(), 0);
					// The filter bar is added only when there is more than one filter key.
					if (activity.itemMap.size() > 1) {
						activity.menuLayout
								.addView(activity.filterBar);
					}
					activity.listView
							.setAdapter(activity.qualityAdapter);
					activity.qualityAdapter
							.getFooter().showMessage(false, null);
				} else if (type == activity.getTopicType()) {
					activity.topicAdapter
							.setItems(activity.itemList);
					activity.listView
							.setAdapter(activity.topicAdapter);
				} else if (type == activity.getBookType()) {
					activity.headerView
							.setData(activity.pageData);
					activity.bookAdapter
							.setItems(activity.selectedList);
					activity.listView
							.setAdapter(activity.bookAdapter);
					// A page shorter than the page size means there are no more pages, so the
					// footer stops offering more. A null or empty list also gets the empty-content
					// message.
					if (activity.selectedList == null
							|| activity.selectedList.size() < activity.pageConfig
									.getPageSize()) {
						activity.bookAdapter
								.getFooter()
								.showMessage(false,
										activity.selectedList == null || activity.selectedList.size() == 0 ? "没有内容哦，试试其他筛选条件吧~"
												: null);
					}
				}
			}
			activity.loadingView.hideLoading();
			break;
		case 4:
			activity.bookAdapter
					.getFooter().showLoading();
			break;
		case 5:
			activity.bookAdapter
					.getFooter().showMessage(true,
							(String) msg.obj);
			break;
		case 6:
			// The footer flag is true only when the page fills the page size; for example, 20
			// items with page size 20 gives true, and 15 gives false.
			boolean oldHasContent = activity.selectedList.size() > 0;
			activity.bookAdapter
					.getFooter()
					.showMessage(activity.selectedList
							.size() < activity.pageConfig
							.getPageSize() ? false : true,
					null);
			// An empty page appends nothing, and the empty message appears only if the adapter
			// holds no items from earlier pages.
			if (oldHasContent) {
				activity.bookAdapter
						.addItems(activity.selectedList);
			} else if (!activity.bookAdapter
					.hasItems()) {
				activity.bookAdapter
						.getFooter().showMessage(false,
								"没有内容哦，试试其他筛选条件吧~");
			}
			break;
		}
		super.handleMessage(msg);
	}
	
}
