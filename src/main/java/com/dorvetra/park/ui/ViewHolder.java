/*
 * Keeps the two keyword cells of a recycled hot-words row.
 */
package com.dorvetra.park.ui;

import android.widget.TextView;

class ViewHolder
{
    TextView leftText;
    TextView rightText;
    final HotWordsAdapter owner;

    ViewHolder(HotWordsAdapter owner)
    {
        this.owner = owner;
    }
}
