/*
 * Unpacks eight 4-bit counters from a flag word, with the lowest nibble going to the last entry of
 * levelNames, and returns names ordered by counter value from 5 down to 1. Counters of 0 or above
 * 5 are left out, and equal counters keep table order.
 */
package com.dorvetra.util;

import java.util.ArrayList;

public class LevelCodec {
    public static final String[] levelNames = {
            "",                            // 0X1
            "",                            // 0X2
            "",                            // 0X3
            "",                            // 0X4
            "",                            // 0X5
            "",                            // 0X6
            "",                            // 0X7
            ""                             // 0X8
    };

    public static final int[] levelValues = {1, 2, 3, 4, 5, 6, 7, 8 };

    public LevelCodec() {
    }

    /**
     * For flags 0x30000002, the top nibble of the low 32 bits gives counters[0] = 3 and the lowest
     * nibble gives counters[7] = 2, so the list holds levelNames[0] and then levelNames[7].
     */
    public static ArrayList decodeLevels(long flags) {
        ArrayList list = new ArrayList(8);
        long[] counters = new long[8];
        int mask = 15;
        for (int i = 0; i < 8; ++i) {
            long n = (mask << (i * 4)) & flags;
            counters[7-i] = n >> (i * 4);
        }
        for (int row = 5; row > 0; --row) {
            for (int idx = 0; idx < 8; ++idx) {
                if (counters[idx] == row) {
                    list.add(levelNames[idx]);
                }
            }
        }
        return list;
    }

    /**
     * Returns the first name that decodeLevels would list, or null when flags is zero or negative
     * or no counter lies between 1 and 5.
     */
    public static String decodeTopLevel(long flags) {
        if (flags > 0) {
            long[] counters = new long[8];
            int mask = 15;
            for (int i = 0; i < 8; ++i) {
                long n = (mask << (i * 4)) & flags;
                counters[7-i] = n >> (i * 4);
            }
            for (int row = 5; row > 0; --row) {
                for (int i = 0; i < 8; ++i) {
                    if (counters[i] == row) {
                        return levelNames[i];
                    }
                }
            }
        }
        return null;
    }
}
