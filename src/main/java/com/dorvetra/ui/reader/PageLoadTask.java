/*
 * Executor task from goToPage that loads the pager's current page into its active slot, both
 * values read when the task runs.
 */
package com.dorvetra.ui.reader;

/**
 * do page load task
 * 
 */
class PageLoadTask implements Runnable {

    final BookPager pageView;

    PageLoadTask(BookPager readerView) {
        this.pageView = readerView;
    }

    @Override
    public void run() {
        this.pageView.requestPageLoad(this.pageView.activeSlot, pageView.currentPage);
    }

}
