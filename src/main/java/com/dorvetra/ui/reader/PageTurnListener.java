/*
 * Handles the end of the outgoing page's exit Animation started by BookPager.showPage: the
 * previous slot's view is hidden. When whichItem, the flip mode passed by showPage, is 1, the
 * incoming page's enter animation starts only now.
 */
package com.dorvetra.ui.reader;

import android.view.View;
import android.view.animation.Animation;

class PageTurnListener implements Animation.AnimationListener {

    final BookPager pageView;

    private final int whichItem;

    private final int direction;

    PageTurnListener(BookPager readerView, int item, int direction) {
        this.pageView = readerView;
        this.whichItem = item;
        this.direction = direction;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        this.pageView.pageViews[this.pageView.previousIndex].setVisibility(View.INVISIBLE);
        if (this.whichItem == 1) {
            this.pageView.playTurnAnimation(this.direction);
        }
        anim.setAnimationListener(null);
    }

}
