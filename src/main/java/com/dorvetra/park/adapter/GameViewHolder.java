/*
 * Caches a game row's name text and read icon so GameListAdapter can rebind recycled rows without
 * new lookups.
 */
package com.dorvetra.park.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 <b>描述：</b>
 <p>从游戏列表适配器中提取的控件集合</p>
  
  
*/
class GameViewHolder {
	final GameListAdapter objAdapter;
    TextView nameView;
    ImageView readIcon;
    GameViewHolder(GameListAdapter adapt) {
        this.objAdapter = adapt;
    }
}
