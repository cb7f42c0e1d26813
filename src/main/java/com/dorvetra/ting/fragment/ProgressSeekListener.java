/*
 * Seeks the playing media when the user releases the bottom bar's seek bar. Progress changes
 * during a drag are ignored, so playback jumps only once per touch.
 */
package com.dorvetra.ting.fragment;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.dorvetra.ting.play.MusicService;

class ProgressSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  final TingPlayBottomFragment fragment;

  ProgressSeekListener(TingPlayBottomFragment bottomFragment)
  {
    this.fragment = bottomFragment;
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
  }

  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public void onStopTrackingTouch(SeekBar seekBar)
  {
    if (MusicService.instance != null){
      MediaPlayer player = MusicService.instance.getMediaPlayer();
      if (player != null){
        int i = seekBar.getProgress();
        // Progress is passed straight to seekTo as milliseconds, and a value beyond the track
        // duration is not applied.
        if (player.getDuration() >= i)
          MusicService.instance.getMediaPlayer().seekTo(i);
      }
    }
  }
}
