/*
 * Callback given the bare keyword tapped in the hot words list.
 */
package com.dorvetra.park.ui;

public abstract interface KeywordClickListener
{
    public abstract void onKeywordClick(String keyword);
}
