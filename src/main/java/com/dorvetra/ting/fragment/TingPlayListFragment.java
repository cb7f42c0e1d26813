/*
 * Player page listing the play queue. Each resume sets the activity title from the current album
 * and installs a new PlayListAdapter. Tapping a row starts the music service with that row's
 * position as the selected index. The retriever receiver, created with the fragment, is registered
 * in onResume and unregistered in onPause.
 */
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

  private void bindViews(View view)
  {
    this.listView = ((ListView)view.findViewById(R.id.ting_fragment_play_list_lv_tings));
    this.listView.setOnItemClickListener(this);
  }

  @Override
  public int flipToBack()
  {
    // This page has no flip of its own; it returns fixed values, 1 for back and 0 for front.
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
  public void onAttach(Activity activity){
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View view = inflater.inflate(R.layout.ting_fragment_play_list, null);
    bindViews(view);
    return view;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id){
    Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.ACTION_SELECTED");
    intent.putExtra("index", position);
    getActivity().startService(intent);
  }

  public void onPause(){
    this.retrieverReceiver.unregister(getActivity());
    super.onPause();
    StatService.onPause(this);
    com.a.a.g.b(getPageName());
  }

  public void onResume(){
    // A NullPointerException, such as one from having no current album, is only logged, so the
    // rest of onResume still runs.
    try{
      ((TingPlayAct)getActivity()).updateTitle(PlayerManager.getInstance(getActivity()).getCurrentAlbum().getTitle(), 
        true, false);
    } catch (NullPointerException e){
      e.printStackTrace();
    }
    this.retrieverReceiver.register(getActivity());
    // A new adapter on every resume rebuilds the list each time the page returns.
    this.listView.setAdapter(new PlayListAdapter(this, getActivity()));
    super.onResume();
    StatService.onResume(this);
    com.a.a.g.a(getPageName());
  }
}
