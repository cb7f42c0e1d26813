/*
 * Receives each PlaybackState that HuibenServiceStateReceiver reads from a broadcast.
 */
package com.dorvetra.huiben.receiver;

import com.dorvetra.huiben.playitem.PlaybackState;

public interface StateListener {
	public void onStateChanged(PlaybackState state);
}
