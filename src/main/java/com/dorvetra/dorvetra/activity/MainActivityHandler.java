/*
 * Applies list-loading events to the main screen on the thread that owns this Handler. Each
 * message carries a tab index in arg1 and, for errors, a text in obj. An event only touches the
 * views while its tab is still the one selected in the title bar, so a late answer for a tab the
 * user has left is dropped. The book lists are read from the activity's fields when the message is
 * handled. The activity is held weakly, so a closed screen simply ignores whatever still arrives.
 */
package com.dorvetra.dorvetra.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MainActivityHandler extends Handler {
    /**
     * Weak so that queued messages do not keep a finished activity alive; get() returns null once
     * the activity has been collected.
     */
    private WeakReference activityRef;

    public MainActivityHandler(DorveTraMainActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        DorveTraMainActivity activity = (DorveTraMainActivity)this.activityRef.get();
        if (activity == null) {
            super.handleMessage(msg);
            return;
        }

        // By what each branch does: 1 clears the list and shows the spinner, 2 shows an error, 3
        // installs a first page, 4 and 5 drive a footer, and 6 appends a page.
        switch (msg.what) {
            case 1:
                // Detaching the adapter makes the old rows vanish while the spinner shows.
                if (msg.arg1 == activity.titleBar.getSelectedIndex()) {
                    activity.listView.setAdapter(null);
                    activity.loadingView.showLoading(null);
                }

                break;
            case 2:
                if (msg.arg1 == activity.titleBar.getSelectedIndex()) {
                    activity.loadingView.showError((String)msg.obj);
                }

                break;
            case 3:
                int tabIndex = msg.arg1;
                if (tabIndex == activity.titleBar.getSelectedIndex()) {
                    if (tabIndex == 2) {
                        // An empty offline result keeps the adapter's earlier items, but the
                        // adapter is still attached below.
                        if (activity.offlineBooks.size() > 0) {
                            activity.offlineAdapter.setItems(activity.offlineBooks);
                        }

                        activity.listView.setAdapter(activity.offlineAdapter);
                    } else if (tabIndex == 0) {
                        activity.downloadAdapter.setItems(activity.downloadBooks);
                        activity.listView.setAdapter(activity.downloadAdapter);
                    } else if (tabIndex == 1) {
                        activity.dataView.setData(activity.bookList);
                        activity.seriesAdapter.setItems(activity.seriesBooks);
                        activity.listView.setAdapter(activity.seriesAdapter);
                        // Fewer books than a page means there is nothing more to fetch. For
                        // example, with page size 20, 12 books end paging, and a null or empty
                        // list also shows the empty hint.
                        if (activity.seriesBooks == null || activity.seriesBooks.size() < activity.priceFilter.getPageSize()) {
                            activity.seriesAdapter.getFooter().setState(false, activity.seriesBooks == null || activity.seriesBooks.size() == 0 ? "没有内容哦，试试其他筛选条件吧~" : null);
                        }
                    }
                }

                // This runs even when the tab no longer matches, so a finished load hides the
                // spinner after a tab switch too.
                activity.loadingView.hideLoading();
                break;
            // Cases 4 and 5 only touch the footers of tabs 1 and 2; tab 0 is ignored here.
            case 4:
                tabIndex = msg.arg1;
                if (tabIndex == activity.titleBar.getSelectedIndex()) {
                    if (tabIndex == 2) {
                        activity.offlineAdapter.getFooter().startLoading();
                    } else if (tabIndex == 1) {
                        activity.seriesAdapter.getFooter().startLoading();
                    }
                }

                break;
            case 5:
                tabIndex = msg.arg1;
                if (tabIndex == activity.titleBar.getSelectedIndex()) {
                    if (tabIndex == 2) {
                        activity.offlineAdapter.getFooter().setState(true, (String)msg.obj);
                    } else if (tabIndex == 1) {
                        activity.seriesAdapter.getFooter().setState(true, (String)msg.obj);
                    }
                }

                break;
            // Case 6 appends a further page instead of replacing the list.
            case 6:
                tabIndex = msg.arg1;
                if (tabIndex == activity.titleBar.getSelectedIndex()) {
                    if (tabIndex == 2) {
                        boolean success = activity.offlineBooks.size() > 0;
                        // The footer keeps offering more only when a full page arrived: with page
                        // size 20, 20 books give true and 7 give false. Offline uses bookFilter's
                        // page size, and series uses priceFilter's.
                        activity.offlineAdapter.getFooter().setState(activity.offlineBooks.size() < activity.bookFilter.getPageSize() ? false : true, (String)null);
                        if (success) {
                            activity.offlineAdapter.addItems(activity.offlineBooks);
                        } else if (!activity.offlineAdapter.hasItems()) {
                            activity.offlineAdapter.getFooter().setState(false, "没有内容哦，试试其他筛选条件吧~");
                        }
                    } else if (tabIndex == 1) {
                        boolean success = activity.seriesBooks.size() > 0;
                        activity.seriesAdapter.getFooter().setState(activity.seriesBooks.size() < activity.priceFilter.getPageSize() ? false : true, (String)null);
                        if (success) {
                            activity.seriesAdapter.addItems(activity.seriesBooks);
                        } else if (!activity.seriesAdapter.hasItems()) {
                            activity.seriesAdapter.getFooter().setState(false, "没有内容哦，试试其他筛选条件吧~");
                        }
                    }
                }

                break;
            default:
                break;
        }

        // Reached for every code, handled or not.
        super.handleMessage(msg);
    }
}
