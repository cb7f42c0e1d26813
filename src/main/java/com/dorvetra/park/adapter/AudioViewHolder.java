/*
 * Caches a row's title and state-icon views so AudioListAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.dorvetra.park.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 <b>描述：</b>
 <p>从音频列表适配器中提取的控件集合</p>
  
  
*/
class AudioViewHolder {
	final AudioListAdapter objAdapter;
    TextView titleView;
    ImageView stateIcon;
    AudioViewHolder(AudioListAdapter adapt) {
        this.objAdapter = adapt;
    }
}
