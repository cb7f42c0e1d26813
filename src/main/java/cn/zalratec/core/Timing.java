/*
 * Holds timing values for a page (start and end times as longs, an int duration) plus a Shade, all
 * assigned only through setters.
 */
package cn.zalratec.core;

public class Timing {
    private long startTime;
    private int duration;
    private long endTime;
    private Shade shade;
    
    
    
    public void setDuration(int value) {
        duration = value;
    }
    public void setStartTime(long value) {
        startTime = value;
    }
    public void setShade(Shade shade) {
        this.shade = shade;
    }
    public void setEndTime(long value) {
        endTime = value;
    }
}
