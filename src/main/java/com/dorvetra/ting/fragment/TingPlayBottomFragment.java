/*
 * Bottom control bar of the audio player: play/pause, previous, next, cycle mode, sleep timer and
 * a seek bar with elapsed and total times. Clicks become intents started against the music
 * service, and the cycle mode is kept in PlayerManager. While resumed it holds two broadcast
 * receivers whose listeners update the bar, and onPause unregisters them, so onResume must run
 * first. onResume also syncs the icons with player and service state and starts progress updates
 * when playing.
 */
package com.dorvetra.ting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.huiben.R;
import com.dorvetra.park.fragment.BaseFragment;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.ting.play.MusicService;
import com.dorvetra.ting.play.PlayerManager;
import com.dorvetra.ting.play.PlayerState;
import com.dorvetra.ting.receiver.PlayerStateReceiver;
import com.dorvetra.ting.receiver.TingRetrieverReceiver;
import com.dorvetra.util.AppManager;

public class TingPlayBottomFragment extends BaseFragment implements View.OnClickListener, DownloadManager2
{
  private ImageView cycleView;
  private PlayerStateReceiver stateReceiver = null;
  private TingRetrieverReceiver retrieverReceiver = null;
  private ImageView timerView;
  TextView totalTimeView;
  TextView progressTimeView;
  SeekBar seekBar;
  ImageView playControlView;
  private ImageView prevView;
  private ImageView nextView;
  BottomMessageHandler cycleHelper = new BottomMessageHandler(this);
  BottomProgressHandler progressHandler = new BottomProgressHandler(this, this);

	/**
	 * Shows the icon for the stored cycle mode without changing it: 1 gives single, 0 gives list,
	 * and 2 or any other value keeps the order icon.
	 */
	private void updateCycleIcon() { int img = R.drawable.ting_play_cycle_order;
	    PlayerManager manager = PlayerManager.getInstance(getActivity());
	    if (manager.getCycleMode() == 2){}
	    else if (manager.getCycleMode() == 1) {
	      img = R.drawable.ting_play_cycle_single;
	    } else if (manager.getCycleMode() == 0){
	      img = R.drawable.ting_play_cycle_list;
	    }this.cycleView.setImageResource(img); }

  
  /**   
   * <pre>功    能: 初始化控件</pre>  
   * <pre>方法参数: View：xml解析</pre>  
   * <pre>返 回 值: void</pre>     
   */
	private void bindViews(View convertView){
		this.progressTimeView = ((TextView) convertView.findViewById(R.id.ting_fragment_play_bottom_tv_progresstime));
		this.totalTimeView = ((TextView) convertView.findViewById(R.id.ting_fragment_play_bottom_tv_totaltime));
		this.cycleView = ((ImageView) convertView.findViewById(R.id.ting_fragment_play_bottom_img_cycle));

		this.timerView = ((ImageView) convertView.findViewById(R.id.ting_fragment_play_bottom_img_timer));
		this.playControlView = ((ImageView) convertView.findViewById(R.id.ting_fragment_play_bottom_img_playctrl));
		this.nextView = ((ImageView) convertView.findViewById(R.id.ting_fragment_play_bottom_img_next));
		this.prevView = ((ImageView) convertView.findViewById(R.id.ting_fragment_play_bottom_img_prev));
		this.seekBar = ((SeekBar) convertView.findViewById(R.id.ting_fragment_play_bottom_sb_seekbar));

		this.cycleView.setOnClickListener(this);
		this.nextView.setOnClickListener(this);
		this.playControlView.setOnClickListener(this);
		this.prevView.setOnClickListener(this);
		this.timerView.setOnClickListener(this);
		// Seeking goes through ProgressSeekListener, which acts only when the touch ends.
		this.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
	}

  /**   
   * <pre>功    能: 注册播放状态和播放信息广播接收者</pre>  
   * <pre>方法参数: void</pre>  
   * <pre>返 回 值: void</pre>     
   */
	private void registerReceivers(){
		// The state receiver is built once and reused, while a new retriever receiver is created
		// on each call; onPause unregisters both.
		if (this.stateReceiver == null)
			this.stateReceiver = new PlayerStateReceiver(new BottomPlayStateListener(this));
		this.stateReceiver.register(getActivity());
		this.retrieverReceiver = new TingRetrieverReceiver(new BottomInfoListener(this));
		this.retrieverReceiver.register(getActivity());
	}

	/**
	 * Advances the cycle mode 2 → 1 → 0 → 2 (order, single, list). It stores the new mode in
	 * PlayerManager and shows a toast and the matching icon. With any other stored mode nothing is
	 * stored and the order icon is shown.
	 */
	private void switchCycleMode() { int img = R.drawable.ting_play_cycle_order;
	    PlayerManager manager = PlayerManager.getInstance(getActivity());
	    if (manager.getCycleMode() == 2){
	      manager.setCycleMode(1);
	      img = R.drawable.ting_play_cycle_single;
	      Toast.makeText(getActivity(), "单曲循环", Toast.LENGTH_SHORT).show();
	    } else if (manager.getCycleMode() == 1){
	      manager.setCycleMode(0);
	      img = R.drawable.ting_play_cycle_list;
	      Toast.makeText(getActivity(), "列表循环", Toast.LENGTH_SHORT).show();
	    } else if (manager.getCycleMode() == 0){
	      manager.setCycleMode(2);
	      img = R.drawable.ting_play_cycle_order;
	      Toast.makeText(getActivity(), "顺序播放", Toast.LENGTH_SHORT).show();
	    }
	    this.cycleView.setImageResource(img); }

  // 定时停止：0 → 15 → 30 分钟循环切换，并通知播放服务
	private void toggleShutdownTimer() { int i = R.drawable.ting_play_set_shutdown_0;
	    int j = 0;
	    // The view's tag holds the current state; a missing or unknown tag is handled like 0m and
	    // moves to 15 minutes.
	    if ("0m".equals(this.timerView.getTag())){
	      i = R.drawable.ting_play_set_shutdown_15;
	      // 900000 ms is 15 minutes and 1800000 ms is 30 minutes; 0 cancels the timer.
	      j = 900000;
	      this.timerView.setTag("15m");
	      Toast.makeText(getActivity(), "15分钟后停止播放", Toast.LENGTH_SHORT).show();
	    } else if ("15m".equals(this.timerView.getTag())){
	      i = R.drawable.ting_play_set_shutdown_30;
	      j = 1800000;
	      this.timerView.setTag("30m");
	      Toast.makeText(getActivity(), "30分钟后停止播放", Toast.LENGTH_SHORT).show();
	    } else if ("30m".equals(this.timerView.getTag())){
	      i = R.drawable.ting_play_set_shutdown_0;
	      j = 0;
	      this.timerView.setTag("0m");
	      Toast.makeText(getActivity(), "取消定时停止", Toast.LENGTH_SHORT).show();
	    } else {
	      i = R.drawable.ting_play_set_shutdown_15;
	      j = 900000;
	      this.timerView.setTag("15m");
	      Toast.makeText(getActivity(), "15分钟后停止播放", Toast.LENGTH_SHORT).show();
	    }
	    this.timerView.setImageResource(i);
	    // The new delay goes to the music service in the time extra; for example, a tap on the 15m
	    // state sends 1800000.
	    Intent intent = new Intent("com.111.xingpark.ting.play.musicservice.action.ACTION_SHUTDOWN_DELAY");
	    intent.putExtra("time", j);
	    getActivity().startService(intent); }

	
  /**   
   * <pre>功    能: 设置关闭播放音</pre>  
   * <pre>方法参数: millis：毫秒</pre>  
   * <pre>返 回 值: void</pre>     
   */
	public void setShutdownState(int millis)
	{
	  // Called from onResume with the service's current delay. A value other than 0, 900000 or
	  // 1800000 shows the zero icon and keeps the previous tag.
	  int id = R.drawable.ting_play_set_shutdown_0;
	  if (millis == 0){
	    timerView.setTag("0m");//0分钟
	  }
	  else if (millis == 900000){
	    id = R.drawable.ting_play_set_shutdown_15;
	    timerView.setTag("15m");//15分钟
	  }
	  else if (millis == 1800000){
	    id = R.drawable.ting_play_set_shutdown_30;
	    timerView.setTag("30m");//30分钟
	  }
	  timerView.setImageResource(id);
	}

	@Override
	public void onDownloadRequested(String url, String title, String desc, int type) { 
	  // Prefers the AppManager bound to the activity and falls back to the global instance when
	  // detached; if neither is found, the download is not started.
	  FragmentActivity activity = getActivity();
	  AppManager manager = null;
	    if (activity == null)
	      manager = AppManager.getInstance();
	    else
	      manager = AppManager.getInstanceFor(activity);
	    if (manager != null)
	      manager.getDownloadManager().startDownload(url, title, desc, type);
	}

	@Override
	public String getTitle(){
		return "音频播放-底部";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view){
		if (view.getId() == R.id.ting_fragment_play_bottom_img_cycle){
			switchCycleMode();
		}else if(view.getId() == R.id.ting_fragment_play_bottom_img_timer){
			toggleShutdownTimer();
		}else if(view.getId() == R.id.ting_fragment_play_bottom_img_playctrl){
			// The selected state of the play button stands for playing. A selected button sends
			// pause and clears the state, an unselected one sends play and sets it, without
			// waiting for the service.
			if (view.isSelected()){
				getActivity().startService(new Intent("com.111.xingpark.ting.play.musicservice.action.PAUSE"));
				view.setSelected(false);
			}else{
				getActivity().startService(new Intent("com.111.xingpark.ting.play.musicservice.action.PLAY"));
				view.setSelected(true);
			}
		}else if (view.getId() == R.id.ting_fragment_play_bottom_img_next){
			// Next and previous only send skip and rewind intents to the service.
			getActivity().startService(new Intent("com.111.xingpark.ting.play.musicservice.action.SKIP"));
		}else if (view.getId() == R.id.ting_fragment_play_bottom_img_prev){
			getActivity().startService(new Intent("com.111.xingpark.ting.play.musicservice.action.REWIND"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// Inflated with no parent, so the inflater does not apply layout_ attributes on the root
		// element.
		View convertView = inflater.inflate(R.layout.ting_fragment_play_bottom, null);
		bindViews(convertView);
		return convertView;
	}

	@Override
	public void onPause(){
		// Removes both receivers registered in onResume, so broadcasts stop reaching the bar while
		// it is paused.
		this.stateReceiver.unregister(getActivity());
		this.retrieverReceiver.unregister(getActivity());
		super.onPause();
	}

	@Override
	public void onResume(){
		updateCycleIcon();
		registerReceivers();

		PlayerManager manager = PlayerManager.getInstance(getActivity());
		// With a non-empty queue and a valid current index, the play button is synced and the
		// track-info listener is called directly, so the display fills without waiting for a
		// broadcast.
		if (manager.getQueueSize() > 0){
			if (manager.getCurrentIndex() >= 0){
				this.playControlView.setSelected(manager.state == PlayerState.Playing);
				this.retrieverReceiver.getListener().onCdItemChanged();
			}
		}

		if (PlayerManager.getInstance(getActivity()).state == PlayerState.Playing){
			// Message 0 to progressHandler starts progress updates, and only while playing.
			this.progressHandler.sendEmptyMessage(0);
		}

		// The sleep-timer icon is read back from the running service; with no service instance the
		// icon keeps its earlier state.
		if (MusicService.instance != null){
			setShutdownState(MusicService.instance.getShutdownDelay());
		}
		super.onResume();
	}

}
