/*
 * Declares one method, refresh(), with no arguments and no result, which callers can invoke on any
 * implementer.
 */
package com.dorvetra.park.fragment;

public interface Refreshable {
    void refresh();
}
