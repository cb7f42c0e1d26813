/*
 * Caches the views of one pinned-topic row so that recycled rows skip repeated lookups.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.widget.TextView;

class TopTopicViewHolder {
    final TopicDetailAdapter2 owner;
    View topLine;
    View topPlace;
    TextView titleText;
    
    TopTopicViewHolder(TopicDetailAdapter2 owner) {
        this.owner = owner;
    }
}
