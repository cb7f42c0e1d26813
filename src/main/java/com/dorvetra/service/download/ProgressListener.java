package com.dorvetra.service.download;

/**
 * Notified after the client list grows in addTask or shrinks on completion or deletion.
 */
public interface ProgressListener {

	/**
	 * 任务数量变更回调
	 * @param count 任务总数
	 */
	public void onCountChanged(int count);

}
