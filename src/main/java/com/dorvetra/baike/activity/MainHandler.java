/*
 * Turns the main page's worker results into view changes, keyed by msg.what. Case 1 shows the
 * loading view, 3 binds the first page, 2 shows an error, 4 shows the footer loading row, 6
 * appends a further page and 5 shows a footer message. It reads the activity's shared items list
 * and query params, which the workers filled before posting.
 */
package com.dorvetra.baike.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *
 * 用来处理和百科主页 网络请求 相关的消息的handler类(运行在UI线程)
 *
 *
 */
class MainHandler extends Handler {

    /**
     * A weak reference does not keep a finished activity reachable, and once the activity is
     * collected, messages are passed on without touching any view.
     */
    private WeakReference activityRef;

    public MainHandler(XingBaikeMainActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
    	XingBaikeMainActivity activity = (XingBaikeMainActivity) activityRef.get();
       if (activity == null) {
           super.handleMessage(msg);
           return;
       }
        switch (msg.what) {  //根据传递message的状态码进行不同的操作
            case 1: //表示加载中
                // The list has no adapter from here until case 3 sets it again.
                activity.listView.setAdapter(null);
                activity.statusView.showLoading(null);
                break;
            case 3: //成功进行主页刷新程序
                activity.filterView.setData(activity.filterInfo);
                activity.adapter.setItems(activity.items);
                activity.listView.setAdapter(activity.adapter);
                // Fewer items than one page means there is nothing more. With page size 10 and 4
                // items, the footer turns off with no text; with 0 items, it shows the
                // empty-filter hint.
                if (activity.items == null || activity.items.size() < activity.queryParams.getPageSize()) {
                    activity.adapter.getFooter().setStatus(false, activity.items.size() == 0 ? "没有内容哦，试试其他筛选条件吧~" : null); //显示没有更多内容或者什么都没有
                }
                activity.statusView.hideLoading(); //隐藏加载界面
                break;
            case 2:
                activity.statusView.showError((String) msg.obj); //显示加载失败
                break;
            case 4:
                activity.adapter.getFooter().showLoading(); //底端刷新显示加载中
                break;
            case 6:
                boolean existed = activity.items.size() > 0;
                // The footer stays on only for a full page. With page size 10, 10 items pass true
                // and 9 pass false.
                activity.adapter.getFooter().setStatus(activity.items.size() < activity.queryParams.getPageSize() ? false : true, null);
                // An empty page shows the empty hint only when the adapter holds nothing from
                // earlier pages.
                if (existed)
                    activity.adapter.addItems(activity.items);
                else if (!activity.adapter.hasItems()) activity.adapter.getFooter().setStatus(false, "没有内容哦，试试其他筛选条件吧~");
                break;
            case 5:
                activity.adapter.getFooter().setStatus(true, (String) msg.obj);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
