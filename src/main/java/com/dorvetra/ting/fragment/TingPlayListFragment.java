package com.dorvetra.ting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.ting.activity.TingPlayAct;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;

public class TingPlayListFragment extends TingPlayFlipFragment
  implements AdapterView.OnItemClickListener
{
  ListView listView;
  private TingRetrieverReceiver retrieverReceiver = new TingRetrieverReceiver(
    new PlayListRefreshListener(this));

  private void bindViews(View paramView)
  {
    this.listView = ((ListView)paramView.findViewById(R.id.ting_fragment_play_list_lv_tings));
    this.listView.setOnItemClickListener(this);
  }

  @Override
  public int flipToBack()
  {
    // The list page has no back side; it returns 1 so the caller can tell.
    return 1;
  }

  @Override
  public int flipToFront() {
    return 0;
  }

  @Override
  public String getTitle() {
    return "音频播放-列表";
  }

  @Override
  public void onAttach(Activity paramActivity){
    super.onAttach(paramActivity);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle){
    View localView = paramLayoutInflater.inflate(R.layout.ting_fragment_play_list, null);
    bindViews(localView);
    return localView;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong){
    // The clicked position is sent as the queue index the service should play.
    Intent localIntent = new Intent("com.111.xingpark.ting.play.musicservice.action.ACTION_SELECTED");
    localIntent.putExtra("index", paramInt);
    getActivity().startService(localIntent);
  }

  public void onPause(){
    this.retrieverReceiver.unregister(getActivity());
    super.onPause();
    StatService.onPause(this);
    com.a.a.g.b(getPageName());
  }

  public void onResume(){
    // A missing current album throws a NullPointerException, which is logged and ignored so the
    // resume still completes.
    try{
      ((TingPlayAct)getActivity()).updateTitle(PlayerManager.getInstance(getActivity()).getCurrentAlbum().getTitle(), 
        true, false);
    } catch (NullPointerException localNullPointerException){
      localNullPointerException.printStackTrace();
    }
    this.retrieverReceiver.register(getActivity());
    // A new adapter is built on every resume so the list reflects the current queue.
    this.listView.setAdapter(new PlayListAdapter(this, getActivity()));
    super.onResume();
    StatService.onResume(this);
    com.a.a.g.a(getPageName());
  }
}
