/*
 * AlbumDownloader calls this once every track of a saved album is queued.
 */
package com.dorvetra.audio.download;

public interface DownloadCallback
{
	public void onFinished();
}
