package com.dorvetra.audio.item;

import com.dorvetra.audio.model.AudioItem;

/**
 * Actions a list row sends to its host screen.
 */
public interface ItemActionListener {
    public void onPlay(AudioItem audioItem);

    public void onDownload(AudioItem audioItem);
}
