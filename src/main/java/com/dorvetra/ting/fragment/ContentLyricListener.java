/*
 * On a lyric change, refreshes the lyric view and calls postInvalidate on its text view, which is
 * allowed from any thread.
 */
package com.dorvetra.ting.fragment;

import com.dorvetra.ting.lyric.LyricListener;

class ContentLyricListener implements LyricListener {
    final TingPlayContentFragment contentFragment;
    ContentLyricListener(TingPlayContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }
    @Override
    public void onLyricChanged() {
        contentFragment.lyricView.refresh();
        contentFragment.lyricView.textView.postInvalidate();
    }
}
