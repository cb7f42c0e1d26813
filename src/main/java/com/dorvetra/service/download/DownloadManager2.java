/*
 * Receives a download request given its id, name, URL and type.
 */
package com.dorvetra.service.download;

public interface DownloadManager2 {

	/**
	 * 下载请求
	 */
	public void onDownloadRequested(String id, String name, String url, int type);

}
