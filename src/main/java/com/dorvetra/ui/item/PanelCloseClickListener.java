/*
 * Forwards every click, whatever view it came from, to closePanel on the PlaybackHost given at
 * construction.
 */
package com.dorvetra.ui.item;

import android.view.View;

/**
 * Click listener that closes the panel.
 */
class PanelCloseClickListener implements View.OnClickListener {
    final PlaybackHost panel;

    PanelCloseClickListener(PlaybackHost panel) { this.panel = panel; }

    @Override
    public void onClick(View v) {
        panel.closePanel();
    }
}
