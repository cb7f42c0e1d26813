/*
 * Starts a reply reload for the comment screen from an AsyncTask. The background step claims the
 * activity's loading flag, posts what 1 with arg1 set to 1, and hands the actual fetch to
 * ReplyRunnable on the shared executor.
 */
package com.dorvetra.baike.activity;

import android.os.AsyncTask;

import com.dorvetra.util.AppHost;

/**
 *
 * 用于更新主题内容的异步线程
 *
 *
 */
class CommentLoadTask extends AsyncTask<Void, Void, Void> { //异步更新主题资源列表的异步线程

    final BaikeCommentActivity activity;

    CommentLoadTask(BaikeCommentActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void runInBackground(Void... params) {

        // If a load is already running, nothing new starts, but onPostExecute still runs.
        if (!activity.loading) {
            activity.loading = true;
            activity.handler.obtainMessage(1, 1, 0).sendToTarget();
            AppHost.executor.execute(new ReplyRunnable(this));
        }
        return null;
    }

    /**
     * Runs on the UI thread as soon as the background step returns, which can be before
     * ReplyRunnable has finished; it then calls k on the list view.
     */
    protected void handleResult(Void result) {
        activity.listView.k();
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }
}
