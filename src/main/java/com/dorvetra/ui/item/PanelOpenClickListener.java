package com.dorvetra.ui.item;

import android.view.View;

/**
 * Click listener that calls {@link PlaybackHost#setPanelOpen} with {@code true}.
 */
class PanelOpenClickListener implements View.OnClickListener {
    final PlaybackHost panel;

    PanelOpenClickListener(PlaybackHost panel) { this.panel = panel; }

    @Override
    public void onClick(View v) {
        // Always passes true, so this listener only opens the panel and never closes it.
        panel.setPanelOpen(true);
    }
}
