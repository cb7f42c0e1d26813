/*
 * Callbacks keyed by task id that report download progress, task and queue changes, and state and
 * error codes.
 */
package com.dorvetra.service.download;

public interface DownloadListener2 {
    public void onProgress(String id, int progress);
    public void onTaskAdded(String id);
    public void onTaskRemoved(String id); 
    public void onStateChanged(String id, int state);
    public void onError(String id,int error);
    public void onQueueChanged();
}
