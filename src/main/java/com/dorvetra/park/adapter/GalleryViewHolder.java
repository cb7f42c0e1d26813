/*
 * Keeps the image view of a gallery cell so GalleryAdapter can rebind recycled cells quickly.
 */
package com.dorvetra.park.adapter;

import android.widget.ImageView;

/**
 <b>描述：</b>
 <p>从相册列表适配器中提取的控件集合</p>
  
  
*/
class GalleryViewHolder {
	final GalleryAdapter objAdapter;
    ImageView imageView;
    GalleryViewHolder(GalleryAdapter adapt) {
        this.objAdapter = adapt;
    }
}
