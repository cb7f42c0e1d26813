/*
 * Executor task queued by BookPager.preloadPage. Its run asks the pager to load pageIndex into
 * slot, and requestPageLoad rejects out-of-range or already requested pages.
 */
package com.dorvetra.ui.reader;

/**
 * do page load runnable
 * 
 */
class PageLoadRunnable implements Runnable {

    final BookPager pageView;
    
    private final int slot;

    private final int pageIndex;

    PageLoadRunnable(final BookPager reader, final int slot, final int pageIndex) {
        this.pageView = reader;
        this.slot = slot;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        this.pageView.requestPageLoad(this.slot, this.pageIndex);
    }

}
