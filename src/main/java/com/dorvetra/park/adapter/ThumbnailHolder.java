/*
 * Caches a thumbnail row's icon, title and container views so ThumbnailListAdapter can rebind
 * recycled rows without new lookups.
 */
package com.dorvetra.park.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 <b>描述：</b>
 <p>缩略图表单项控件集合</p>
  
  
*/
class ThumbnailHolder {
	final ThumbnailListAdapter objAdapter;
    ImageView icon;
    TextView title;
    RelativeLayout container;
    ThumbnailHolder(ThumbnailListAdapter adapt) {
        this.objAdapter = adapt;
    }
}
