package cn.a.a.util;

/**
 * Plain holder of playback switches, all false at start. Setting one never clears another, so
 * silent, sleeping and recording can be true at once unless callers keep them apart.
 */
public class PlaybackFlags {
    private boolean autoPlay;
    private boolean looping;
    private boolean muted;
    private boolean paused;
    private boolean silent;
    private boolean sleeping;
    private boolean recording;

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    // The names the book player's cells (com.dorvetra.ui.item / ui.game) read the same bits by.
    // The decoder's forced "muted" (an enabled start animation with no delay) is the cell
    // starting hidden until that animation shows it.

    /** Bit 1 of the record word: the cell starts hidden. */
    public boolean isHidden() {
        return muted;
    }

    /** Bit 2: audio, video and frame animations loop. */
    public boolean isLoop() {
        return looping;
    }

    /** Bit 4: audio, video and frame animations start by themselves. */
    public boolean isAutoStart() {
        return autoPlay;
    }

    public boolean isAutoTurn() {
        return autoPlay;
    }

    /** Bit 8: a click runs the cell's own action (e.g. the video goes full screen). */
    public boolean isClickAction() {
        return recording;
    }

    /** Byte bit 0x80: the cell can be dragged as a floating copy. */
    public boolean isFloating() {
        return paused;
    }

    public boolean isDraggable() {
        return paused;
    }

    /** Byte bit 0x40: a dragged cell stays where it is dropped. */
    public boolean isMovable() {
        return silent;
    }

    public boolean isRelocatable() {
        return silent;
    }

    /** Byte bit 0x20: the cell belongs to its group, whose cells exclude each other. */
    public boolean isEnabled() {
        return sleeping;
    }
}
