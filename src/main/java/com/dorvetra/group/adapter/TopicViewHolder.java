/*
 * Caches the inflated views of one ordinary topic row, including its five badge icons, so a
 * recycled row is rebound without lookups.
 */
package com.dorvetra.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class TopicViewHolder {
    final TopicDetailAdapter2 owner;
    View topDivider;
    ImageView hotIcon, imgIcon, newIcon, qualityIcon, recommendIcon;
    TextView titleText, timeText, userNameText, viewCountText;
    
    TopicViewHolder(TopicDetailAdapter2 owner) {
        this.owner = owner;
    }
}
