/*
 * Acts on the toggle button of the PlaybackHost given at construction.
 */
package com.dorvetra.ui.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * Toggles the toggle button between visible and invisible on touch down.
 */
class PanelToggleTouchListener implements View.OnTouchListener {
    final PlaybackHost panel;

    PanelToggleTouchListener(PlaybackHost panel) { this.panel = panel; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (panel.toggleButton.getVisibility() == View.VISIBLE) {
                panel.toggleButton.setVisibility(View.INVISIBLE);
            } else {
                panel.toggleButton.setVisibility(View.VISIBLE);
            }
            // Down is consumed so the rest of the gesture comes here; other actions return false
            // and change nothing. INVISIBLE keeps the button's layout space.
            return true;
        }
        return false;
    }
}
