package cn.zalratec.core;

/**
 * A 16-byte header value of the .orf file: two big-endian 64-bit numbers, kept as read.
 */
public class Shade {
    private final long high;
    private final long low;

    public Shade(long high, long low) {
        // Both halves are kept exactly as passed, with no change of sign or order.
        this.high = high;
        this.low = low;
    }

    public long getHigh() {
        return high;
    }

    public long getLow() {
        return low;
    }
}
