/*
 * Drives the today-recommendations tab: a pull-to-refresh list backed by MixedCardAdapter and
 * filled by background tasks on the shared executor. loadPage and refreshRecommendations both
 * check the activity and the loading flag, set the flag and post a handler message (0 or 4) before
 * queueing TodayDataLoader or TodayLoadMoreTask. The adapter is registered with the download
 * manager in onCreateView and removed in onDestroyView.
 */
package com.dorvetra.park.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.HomeActivity;
import com.dorvetra.park.adapter.MixedCardAdapter;
import com.dorvetra.park.ui.TodayItemListener;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.listener.PurchaseCallback;

import java.util.ArrayList;

public class HomeTodayFragment extends BaseFragment implements Refreshable {
	
	@Override
	public String getTitle(){
		return "主界面-今日推荐";
	}
	
    public static long lastRefreshTime = 0;
    
    /**
     * Both loaders share this guard. While it is true, loadPage and refreshRecommendations return
     * at once.
     */
    boolean loading = false;
    PullToRefreshListView listView;
    ArrayList items;
    MixedCardAdapter adapter;
    
	TodayHandler handler = new TodayHandler(this);
	
	private TodayItemListener itemListener = new TodayCardListener(this);

	private void loadPage( int start ){
		HomeActivity activity = (HomeActivity) getActivity();
		if(null == activity || loading) return;
        loading = true;
        // The handler message is posted before the loader is queued, so it is queued ahead of
        // anything the loader posts back.
        handler.sendEmptyMessage(0);
		AppHost.executor.execute(new TodayDataLoader(this, start));
	}
	
    final void refreshRecommendations(){

        HomeActivity activity1 = (HomeActivity)getActivity();
        if(null == activity1 || loading) return;

        loading = true;

        handler.sendEmptyMessage(4);

        AppHost.executor.execute(new TodayLoadMoreTask(this));


    }
	
	PurchaseCallback updateListener = new CoinPurchaseListener(this);

    @Override
    public void refresh() {
        // A refresh loads from start 0, while the first load after activity creation passes 150.
        // Both go through the same guard.
        loadPage(0);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        loadPage(150);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // items and adapter are created here. onActivityCreated runs after onCreateView, so its
        // loadPage call finds them ready.
        items = new ArrayList();
        adapter = new MixedCardAdapter( getActivity(), itemListener );

        listView = (PullToRefreshListView) inflater.inflate(R.layout.park_today_view_pulltorefreshlistview, null);

        listView.setVerticalScrollBarEnabled(false);
        listView.setOnRefreshListener(new TodayRefreshListener(this));
        listView.setOnLastItemVisibleListener(new TodayLoadingListener(this));


        listView.setAdapter(adapter);

        // The adapter listens to the download manager for as long as the view exists.
        AppManager.getInstanceFor(getActivity()).getDownloadManager().addListener(adapter);

        return listView;
    }

    @Override
    public void onDestroyView() {
        // Removes the same adapter that onCreateView added, so the download manager stops calling
        // into a list that is gone.
        AppManager.getInstanceFor(getActivity()).getDownloadManager().removeListener(adapter);
        super.onDestroyView();
    }

	@Override
	public void onPause() {
		super.onPause();
        StatService.onPause(this);
        PageTracker.pageEnd(getPageId());
	}
	
	@Override
	public void onResume() {
		super.onResume();
        StatService.onResume(this);
        PageTracker.pageStart(getPageId());
	}
}
