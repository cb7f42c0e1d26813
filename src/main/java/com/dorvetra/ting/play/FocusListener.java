package com.dorvetra.ting.play;

public interface FocusListener {
    /** Called when we receive some form of audio focus change event. */
    public void onFocusLost(boolean canDuck);
    /**
     * Called when full audio focus is granted again after a loss.
     */
    public void onFocusGained();
}
