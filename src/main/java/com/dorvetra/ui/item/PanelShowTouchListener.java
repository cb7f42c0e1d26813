package com.dorvetra.ui.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the option panel when it is not visible and consumes the touch;
 * otherwise lets the touch pass through.
 */
class PanelShowTouchListener implements View.OnTouchListener {
    final PlaybackHost panel;

    PanelShowTouchListener(PlaybackHost panel) { this.panel = panel; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The first touch while the panel is hidden only reveals it; returning true keeps that
        // touch from reaching other views.
        if (panel.optionPanel.getVisibility() != View.VISIBLE) {
            panel.showPanel(true);
            return true;
        }
        return false;
    }
}
