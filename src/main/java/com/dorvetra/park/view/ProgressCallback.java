/*
 * Receives CircleProgressView's progress events: the phase-one start, the value on each draw, and
 * completion.
 */
package com.dorvetra.park.view;

/**
 * Progress操作的回调接口
 * 
 */
public interface ProgressCallback {
	
	public void onStart(int fromPercent, int toPercent);

	/**
	 *progress数值变化时调用
	 * 
	 * @param progress
	 */
	public void onProgress(int progress);
	
	/**
	 *进度动画结束时调用
	 * 
	 */
	public void onComplete();
}
