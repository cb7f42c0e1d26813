/*
 * Typed list adapter that XingVideoMainActivity creates for its topic list, passing its page
 * handler to the base class. Within category 96, album types get CinemaSeriesItemView, type 99
 * gets VideoItemView and any other type CinemaSimpleItemView; other categories give null, and
 * download-aware views are recorded weakly.
 */
package com.dorvetra.cinema.adapter;

import android.app.Activity;

import com.dorvetra.cinema.item.CinemaSeriesItemView;
import com.dorvetra.cinema.item.CinemaSimpleItemView;
import com.dorvetra.cinema.item.VideoItemView;
import com.dorvetra.park.adapter.TypedListAdapter;
import com.dorvetra.park.widget.ItemView;
import com.dorvetra.park.widget.ParamHandler;
import com.dorvetra.service.download.DownloadListener2;
import com.dorvetra.util.ResourceTypeHelper;

import java.lang.ref.WeakReference;

public class CinemaWideAdapter extends TypedListAdapter {

    public CinemaWideAdapter(Activity activity, ParamHandler pageHandler) {
        // pageHandler goes straight to the TypedListAdapter constructor.
        super(activity, pageHandler);
    }

    @Override
    public ItemView createItemView(int type, boolean enabled) {
        int category = ResourceTypeHelper.getCategory(type);
        boolean isMulti = ResourceTypeHelper.isAlbum(type);
        ItemView itemView = null;
        if (category == 96) {
            if (isMulti) {
                itemView = new CinemaSeriesItemView(activity, scale, enabled);
            } else {
                if (type == 99) {
                    itemView = new VideoItemView(activity, scale, enabled);
                } else {
                    itemView = new CinemaSimpleItemView(activity, scale, enabled);
                }
            }
        }
        if (itemView != null && itemView instanceof DownloadListener2) {
            listeners.add(new WeakReference<DownloadListener2>((DownloadListener2) itemView));
        }
        return itemView;
    }
}
