/*
 * Outward callbacks AudioListItemView uses for play and download requests.
 */
package com.dorvetra.audio.item;

import com.dorvetra.audio.album.AudioItem;

public interface ItemActionListener {
    public void onPlay(AudioItem audioItem);

    public void onDownload(AudioItem audioItem);
}
