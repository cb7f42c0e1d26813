/*
 * Caches a menu row's icon, title and container views so LabelIconAdapter can rebind recycled rows
 * without new lookups.
 */
package com.dorvetra.park.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 <b>描述：</b>
 <p>主目录表单项控件集合</p>
  
 
*/
class LabelIconHolder {
	final LabelIconAdapter objAdapter;
    ImageView icon;
    TextView title;
    RelativeLayout container;
    LabelIconHolder(LabelIconAdapter adapt) {
        this.objAdapter = adapt;
    }
}
