/*
 * A retry on the loading view simply reruns loadHotWords, which shows loading and refetches.
 */
package com.dorvetra.park.ui;

class HotWordsRefreshCallback
        implements LoadingRetryListener
{
    final HotWordsView outer;

    HotWordsRefreshCallback(HotWordsView hotWordsView)
    {
        this.outer = hotWordsView;
    }

    public void onRetry()
    {
        this.outer.loadHotWords();
    }
}
