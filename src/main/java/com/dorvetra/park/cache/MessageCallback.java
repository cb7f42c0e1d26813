/*
 * Callback through which background tasks report a failure message string.
 */
package com.dorvetra.park.cache;

public interface MessageCallback {
    void onError(String msg);
}
