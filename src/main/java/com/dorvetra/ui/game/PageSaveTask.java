package com.dorvetra.ui.game;

/**
 * Task run after a page bitmap has been saved; its body is empty.
 */
class PageSaveTask implements Runnable {
    final BaseGameView pageView;

    PageSaveTask(BaseGameView pageView) { this.pageView = pageView; }

    /**
     * Queued by saveBitmap only after the JPEG was written and closed.
     */
    @Override
    public void run() { }
}
