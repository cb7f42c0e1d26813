package com.dorvetra.ting.fragment;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.dorvetra.ting.play.MusicService;

class ProgressSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final TingPlayBottomFragment fragment;

  ProgressSeekListener(TingPlayBottomFragment paramTingPlayBottomFragment)
  {
    this.fragment = paramTingPlayBottomFragment;
  }

  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
  }

  public void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  /**
   * Seeks only on release, and only when the service and its player exist.
   */
  public void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    if (MusicService.instance != null){
      MediaPlayer localPlayer = MusicService.instance.getMediaPlayer();
      if (localPlayer != null){
        int i = paramSeekBar.getProgress();
        // The progress is treated as milliseconds and is ignored when it passes the track
        // duration.
        if (localPlayer.getDuration() >= i)
          MusicService.instance.getMediaPlayer().seekTo(i);
      }
    }
  }
}
