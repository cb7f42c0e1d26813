/*
 * Player page that shows either the album cover with recommend, collect and download buttons or
 * the scrolling lyrics, switched by flipToBack and flipToFront. Collect and cancel run as tasks on
 * AppHost.executor, recommend goes through RecommendManager, and download starts an
 * AudioDownloadTask with this fragment as callback. The player-state receiver lives from
 * onCreateView to onDestroyView; the track, option, recommend and collect receivers live from
 * onResume to onPause.
 */
package com.dorvetra.ting.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.audio.download.AudioDownloadTask;
import com.dorvetra.huiben.R;
import com.dorvetra.park.cache.FavoriteManager;
import com.dorvetra.park.cache.RecommendManager;
import com.dorvetra.park.view2.ParkConfig;
import com.dorvetra.park.receiver.CollectReceiver;
import com.dorvetra.park.receiver.RecommendReceiver;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.ting.lyric.Lyric;
import com.dorvetra.ting.lyric.LyricLoader;
import com.dorvetra.ting.lyric.LyricView;
import com.dorvetra.ting.play.MusicService;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingOptionReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.LoadTask;

import java.io.File;

public class TingPlayContentFragment extends TingPlayFlipFragment
  implements View.OnClickListener, DownloadManager2
{
  /**
   * Built with the fragment itself, unlike the other receivers, which are created in the register
   * methods.
   */
  private CollectReceiver collectReceiver = new CollectReceiver(new ContentFavoriteListener(this));
  
  TextView albumView;
  
  ImageView collectView;
  
  ImageView downloadView;
  
  ImageView recommendView;
  
  LyricView lyricView;
  
  TextView lyricPromptView;
  
  Lyric lyricListener;
  
  LyricLoader lyricSource;
  
  private View optionLayout;
  
  private View lyricLayout;
  
  View lyricPromptLayout;
  
  private LinearLayout tagLayout;
  
  private TingRetrieverReceiver retrieverReceiver;
  
  private TingOptionReceiver optionReceiver;
  
  private PlayerStateReceiver stateReceiver;
  
  ContentMessageHandler coverLoader = new ContentMessageHandler(this);
  
  LyricMessageHandler uiHandler = new LyricMessageHandler(this);
  
  private ImageView coverView;
  
  private ProgressDialog progressDialog;
  
  private RecommendReceiver recommendReceiver;

  private void bindViews(View view, float scale)
  {
    this.albumView = ((TextView)view.findViewById(R.id.ting_fragment_play_content_tv_album));
    
    this.lyricView = ((LyricView)view.findViewById(R.id.ting_fragment_play_content_tv_lyric));
    this.recommendView = ((ImageView)view.findViewById(R.id.ting_fragment_play_content_img_recommend));
    this.collectView = ((ImageView)view.findViewById(R.id.ting_fragment_play_content_img_collect));
    this.downloadView = ((ImageView)view.findViewById(R.id.ting_fragment_play_content_img_download));
    this.coverView = ((ImageView)view.findViewById(R.id.ting_fragment_play_content_img_contentimg));
    this.coverView.setBackgroundColor(-3355444);
    
    // The cover is a square of 700 × scale, truncated to int; a scale of 1.5 gives 1050 pixels per
    // side.
    this.coverView.getLayoutParams().height = ((int)(700.0F * scale));
    this.coverView.getLayoutParams().width = ((int)(700.0F * scale));
    this.optionLayout = view.findViewById(R.id.ting_fragment_play_content_rl_option);
    this.tagLayout = ((LinearLayout)view.findViewById(R.id.ting_fragment_play_content_ll_tag));
    this.lyricLayout = view.findViewById(R.id.ting_fragment_play_content_rl_lyric);
    this.lyricPromptView = ((TextView)view.findViewById(R.id.ting_fragment_play_content_tv_lricprompt));
    this.lyricPromptLayout = view.findViewById(R.id.ting_fragment_play_content_ll_lyricprompt);
    this.lyricPromptLayout.setOnClickListener(this);
    
    this.recommendView.setOnClickListener(this);
    this.collectView.setOnClickListener(this);
    this.downloadView.setOnClickListener(this);
    // The lyric side starts hidden, so the cover side shows first and flipToFront returns 2 in
    // this state.
    this.lyricLayout.setVisibility(View.GONE);
  }

  void showCover(AudioItem audio)
  {
    // Sends message 9 to the lyric handler before starting the load. The load's LoadTask carries a
    // fresh ContentEventListener and the item's id.
    this.uiHandler.sendEmptyMessage(9);
    this.coverView.setScaleType(ImageView.ScaleType.FIT_XY);
    
    ImageLoader.displayImage(audio.getCoverUrl(), this.coverView, -1, false,
		      true, 0.0F, 
		      new LoadTask(createCallback(), audio.getId()), false);
    
  }

  /**
   * Deletes the cached cover for a url; the path is the cache directory plus the url's cache key
   * hashed by EmojiUtils.hash. A null or empty url, or a missing file, does nothing.
   */
  void deleteCachedCover(String url)
  {
    if (url == null)
      return;
    if (!("".equals(url))){
	    String key = AudioItem.getCacheKey(url);
	    key = cn.a.a.util.EmojiUtils.hash(key);
	    File file = new File(ParkConfig.cacheDir + key);
	    if (file.exists())
	      file.delete();
    }
  }

  private void collect(String id, int type)
  {
	// Collect and cancel run off the UI thread on AppHost.executor; each task gets this fragment,
	// the id and the type.
	AppHost.executor.execute(new AddCollectTask(this, id, type));
  }

  private void cancelCollect(String id, int type){
	AppHost.executor.execute(new RemoveCollectTask(this, id, type));
  }

  /**
   * Makes a new retriever receiver on each call and reuses the option and recommend receivers once
   * built; the collect receiver already exists. onPause unregisters all four.
   */
  private void registerReceivers(){
    this.retrieverReceiver = new TingRetrieverReceiver(new ContentTrackListener(this));
    this.retrieverReceiver.register(getActivity());
    if (this.optionReceiver == null)
    	this.optionReceiver = new TingOptionReceiver(new ContentRefreshListener(this));
    this.optionReceiver.register(getActivity());
    registerRecommendReceiver();
    this.collectReceiver.register(getActivity());
  }

  /**
   * Registered from onCreateView and removed in onDestroyView, so state updates still arrive while
   * the page is paused but its view exists.
   */
  private void registerPlayerStateReceiver(){
    if (this.stateReceiver == null){
      this.stateReceiver = new PlayerStateReceiver(new ContentPlayStateListener(this));
    }
    this.stateReceiver.register(getActivity());
  }

  /**
   * Does nothing when no dialog was created or it is not showing.
   */
  private void dismissProgress() {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }
  
  /**
   * With no current item no recommendation is requested.
   */
  private void recommend() {
    AudioItem item = PlayerManager.getInstance(getActivity()).getCurrentItem();
    if (item != null){
	      RecommendManager.requestRecommend(item.getType(), item.getId(), new LyricLoadCallback(this, item));
    }
  }

  private void registerRecommendReceiver(){
    if (this.recommendReceiver == null)
      this.recommendReceiver = new RecommendReceiver(new ContentLikeListener(this));
    this.recommendReceiver.register(getActivity());
  }

  /**
   * Switches from cover to lyrics and moves tag child 1 to index 2: [A, B, C] becomes [A, C, B].
   * When lyrics already show, nothing changes; the result is 0 either way.
   */
  @Override
  public int flipToBack()
  {	
    int ret = 0;
    if (this.coverView.getVisibility() == View.VISIBLE){
      this.coverView.setVisibility(View.GONE);
      this.optionLayout.setVisibility(View.GONE);
      this.lyricLayout.setVisibility(View.VISIBLE);
      View tagView = this.tagLayout.getChildAt(1);
      this.tagLayout.removeViewAt(1);
      this.tagLayout.addView(tagView, 2);
    }
    return ret;
  }

  @Override
  public void onDownloadRequested(String url, String title, String desc, int type)
  {
    FragmentActivity activity = getActivity();
    AppManager appManager = null;
    if (activity == null)
      appManager = AppManager.getInstance();
    else
      appManager = AppManager.getInstanceFor(activity);
    if (appManager != null)
      appManager.getDownloadManager().startDownload(url, title, desc, type);
  }

  /**
   * Undoes flipToBack: tags [A, C, B] become [A, B, C] by moving child 2 back to index 1. Returns
   * 0 after flipping and 2 when the cover was already visible.
   */
  @Override
  public int flipToFront()
  {
    int ret = 2;
    if (this.coverView.getVisibility() != View.VISIBLE){
      this.coverView.setVisibility(View.VISIBLE);
      this.optionLayout.setVisibility(View.VISIBLE);
      this.lyricLayout.setVisibility(View.GONE);
      View tagView = this.tagLayout.getChildAt(2);
      this.tagLayout.removeViewAt(2);
      this.tagLayout.addView(tagView, 1);
      ret = 0;
    }
    return ret;
  }

  @Override
  public String getTitle(){
    return "音频播放-内容";
  }

  /**
   * Each call builds a new listener; showCover passes one into every image load.
   */
  public ContentEventListener createCallback() {
    return new ContentEventListener(this);
  }

  @Override
  public void onAttach(Activity activity){
    super.onAttach(activity);
  }

  public void onClick(View view){
    if (view.getId() == R.id.ting_fragment_play_content_img_recommend){
      // A selected recommend button marks an item already recommended, so another tap only shows a
      // toast.
      if (view.isSelected())
      {
        Toast.makeText(getActivity(), "已推荐过了哦~", Toast.LENGTH_SHORT).show();
      }else{
    	  recommend();
      }
    }else if (view.getId() == R.id.ting_fragment_play_content_img_collect){
    	  AudioItem item = PlayerManager.getInstance(getActivity()).getCurrentItem();
      if (item != null){
        // A selected collect button means the item is collected, so a tap cancels; otherwise it
        // collects.
        if (view.isSelected()){
          cancelCollect(item.getId(), item.getType());
        }else{
          collect(item.getId(), item.getType());
        }
      }
      
    }else if (view.getId() == R.id.ting_fragment_play_content_img_download){
      // Disabled at once so repeated taps start no duplicate download task; with no current
      // item nothing is downloaded.
      view.setEnabled(false);
      AudioItem downloadItem = PlayerManager.getInstance(getActivity()).getCurrentItem();
      if (downloadItem != null){
        AudioDownloadTask downloadTask = new AudioDownloadTask(getActivity(), downloadItem, 
              TingPlayContentFragment.this);
        downloadTask.start();
      }
    }else{ 
    	  // Only a lyric prompt tagged error reacts to taps; showCover then retries the load for
    	  // the current item.
    	  if ((view.getId() == R.id.ting_fragment_play_content_ll_lyricprompt) && 
    	          ("error".equals(view.getTag()))){
    		  AudioItem currentItem = PlayerManager.getInstance(getActivity()).getCurrentItem();
        if (currentItem != null)
          showCover(currentItem);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	  View view = inflater.inflate(R.layout.ting_fragment_play_content, null);
	  this.lyricSource = new LyricLoader(new LyricEventListener(this));
	  this.lyricListener = new Lyric(new ContentLyricListener(this));

	  float scale = AppManager.getUniformScale(getActivity());
      bindViews(view, scale);	
    
      // Needs both the lyric model created above and the view bound by bindViews.
      this.lyricView.setLyric(this.lyricListener);
      registerPlayerStateReceiver();
      return view;
  }

  @Override
  public void onDestroyView(){
    // Closes any open progress dialog and removes the state receiver registered in onCreateView.
    dismissProgress();
    this.stateReceiver.unregister(getActivity());
    super.onDestroyView();
  }

  @Override
  public void onPause(){
	  
    // Pauses the lyric view and unregisters the four receivers from onResume. It then sets the
    // collect button from FavoriteManager for the current item, or clears it when there is none.
    this.lyricView.pause();
    this.retrieverReceiver.unregister(getActivity());
    this.optionReceiver.unregister(getActivity());
    this.recommendReceiver.unregister(getActivity());
    this.collectReceiver.unregister(getActivity());
    AudioItem currentItem = PlayerManager.getInstance(getActivity()).getCurrentItem();
    if (currentItem != null)
      this.collectView.setSelected(FavoriteManager.isCollected(currentItem.getId()));
    else{
      this.collectView.setSelected(false);
    }

    super.onPause();
    StatService.onPause(this);
    com.a.a.g.b(getPageName());
    
  }

  public void onResume(){
	  
    registerReceivers();
    PlayerManager playerManager = PlayerManager.getInstance(getActivity());
    if (playerManager.getQueueSize() > 0){		
      // With a non-empty queue and a valid index, the track listener is called directly so the
      // page refreshes at once.
      if (playerManager.getCurrentIndex() >= 0){
          this.retrieverReceiver.getListener().onCdItemChanged();
        }
    }
    // The lyric view follows the media player only while playing and when the service instance
    // exists.
    if ((playerManager.state == PlayerState.Playing) && 
      (MusicService.instance != null)){
      this.lyricView.attachPlayer(MusicService.instance.getMediaPlayer());
    }
    super.onResume();
    StatService.onResume(this);
    com.a.a.g.a(getPageName());
  }
}
