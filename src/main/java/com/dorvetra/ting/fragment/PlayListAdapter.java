/*
 * List adapter showing the tracks of the album PlayerManager is playing, with the current track
 * highlighted. The track list is copied only once, in the constructor, so later album changes are
 * not seen until a new adapter is built. notifyDataSetChanged only redraws the rows, which moves
 * the highlight.
 */
package com.dorvetra.ting.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvetra.audio.album.AudioItem;
import com.dorvetra.huiben.R;
import com.dorvetra.ting.play.PlayerManager;

import java.util.ArrayList;
import java.util.List;

class PlayListAdapter extends BaseAdapter {
    
    private List items = null;
    private Context context = null;
    final TingPlayListFragment playListFragment;
    public PlayListAdapter(TingPlayListFragment playListFragment, Context c) {
        this.playListFragment = playListFragment;
        this.context = c;
        // Any exception while reading the album leaves items null, which getCount reports as an
        // empty list.
        try {
            if(items == null) {
                items = new ArrayList<AudioItem>();
                for(Object o : PlayerManager.getInstance(context).getAlbum().getItems()) {
                    items.add((AudioItem)o);
                }
            }
        } catch (Exception e) {
            items = null;
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is taken modulo the list size, so with 3 tracks position 4 returns index 1.
        return items == null ? null : items.get(position%items.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioItem item = (AudioItem) getItem(position);
        View v = convertView;
        PlayListViewHolder holder;
        if(item == null) {
            v = null;
        } else {
            // Rows are recycled: a new row stores a PlayListViewHolder as its tag, and a reused
            // row reads that holder back instead of looking up its views again.
            if (convertView== null) {
                v = View.inflate(context, R.layout.ting_item_play_list, null);
                holder = new PlayListViewHolder(this);
                holder.playingIcon = (View) v.findViewById(R.id.ting_item_play_list_img_playing);
                holder.nameView = (TextView) v.findViewById(R.id.ting_item_play_list_tv_name);
                v.setTag(holder);
            } else {
                holder = (PlayListViewHolder) v.getTag();
            }

            // The adapter position is compared directly with PlayerManager's current index; the
            // matching row gets a visible icon and a translucent background.
            if(position == PlayerManager.getInstance(context).getCurrentIndex()) {
                holder.playingIcon.setVisibility(View.VISIBLE);
                v.setBackgroundColor(0x5590C381);
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
                holder.playingIcon.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(item.getName());
        }
        return v;
    }

}
