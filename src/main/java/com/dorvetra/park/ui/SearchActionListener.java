/*
 * Callback given a search result's priority and its parsed search key.
 */
package com.dorvetra.park.ui;

public abstract interface SearchActionListener
{
    public abstract void onSearchAction(int priority, String key);
}
