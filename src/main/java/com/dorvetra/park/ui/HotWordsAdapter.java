/*
 * Lays out hot keywords in a two-column ListView, each row n pairing items 2n and 2n+1. setItems
 * replaces the list, and getItem builds a two-string pair for a row. getView fills a recycled
 * horizontal row with numbered cells, and a tap on a cell reports its bare keyword to the owner's
 * listener.
 */
package com.dorvetra.park.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class HotWordsAdapter extends BaseAdapter
        implements View.OnClickListener
{
    /**
     * Raw list; getItem casts each entry to String, so setItems must be given strings only.
     */
    private ArrayList items = new ArrayList();
    private float textSize;
    private LinearLayout.LayoutParams cellParams;
    final HotWordsView owner;

    public HotWordsAdapter(HotWordsView owner)
    {
        this.owner = owner;
        this.textSize = (35.0F * owner.scale);
        // One params object is shared by every cell: zero width with weight 1 splits a row's width
        // between its cells.
        this.cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        this.cellParams.weight = 1.0F;
    }

    public void setItems(List items)
    {
        // The entries are copied in, so later changes to the caller's list do not show; null or
        // empty input just clears.
        this.items.clear();
        if ((items != null) && (items.size() > 0))
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public boolean hasItems()
    {
        return this.items.size() > 0;
    }

    // two keywords per row
    public int getCount()
    {
        // Rounds up so an odd count keeps its last keyword: 5 items give 3 rows, the third with
        // only a left cell.
        return (this.items.size() + 1) / 2;
    }

    public Object getItem(int position)
    {
        String[] ret = null;
        // Positions at or past getCount give null; inside the range a missing right slot stays
        // null, e.g. row 2 of 5 items is {items[4], null}.
        if (position < getCount())
        {
            ret = new String[2];
            if (position * 2 < this.items.size())
                ret[0] = ((String)this.items.get(position * 2));
            if (position * 2 + 1 < this.items.size())
                ret[1] = ((String)this.items.get(position * 2 + 1));
        }
        return ret;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        String[] item = (String[])(String[])getItem(position);
        if (item == null)
        {
            // Only reached for positions past the row count.
            convertView = null;
            return convertView;
        }

        ViewHolder holder = null;

        if ((convertView != null) && (convertView.getTag() != null) && ((convertView
                .getTag() instanceof ViewHolder)))
        {
            holder = (ViewHolder)convertView.getTag();
        }
        else
        {
            // Fixing weightSum at 2 keeps a lone left cell at half width when the right cell is
            // GONE.
            convertView = new LinearLayout(this.owner.context);
            convertView.setPadding((int)(this.owner.scale * 50.0F), (int)(this.owner.scale * 15.0F),
                    (int)(this.owner.scale * 50.0F), (int)(this.owner.scale * 15.0F));
            ((LinearLayout)convertView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout)convertView).setWeightSum(2.0F);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(108.0F * this.owner.scale)));
            holder = new ViewHolder(this);
            holder.leftText = new TextView(this.owner.context);
            holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            holder.leftText.setTextColor(Color.BLACK);
            holder.leftText.setLayoutParams(this.cellParams);
            holder.leftText.setOnClickListener(this);
            ((LinearLayout)convertView).addView(holder.leftText);
            holder.rightText = new TextView(this.owner.context);
            holder.rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            holder.rightText.setTextColor(Color.BLACK);
            holder.rightText.setLayoutParams(this.cellParams);
            holder.rightText.setOnClickListener(this);
            ((LinearLayout)convertView).addView(holder.rightText);
            convertView.setTag(holder);
        }

        if (item[0] != null)
        {
            // Numbering is 1-based across the whole list, so row 2 shows 5 and 6; the tag keeps
            // the keyword without its number for onClick.
            holder.leftText.setText((position * 2 + 1) + "." + item[0]);
            holder.leftText.setTag(item[0]);
            holder.leftText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.leftText.setVisibility(View.GONE);
        }
        if (item[1] != null)
        {
            holder.rightText.setText((position * 2 + 2) + "." + item[1]);
            holder.rightText.setTag(item[1]);
            holder.rightText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.rightText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void onClick(View v)
    {
        // Does nothing when no listener was passed to HotWordsView.
        if ((v.getTag() != null) && ((v.getTag() instanceof String)) && (this.owner.listener != null))
        {
            this.owner.listener.onKeywordClick((String)v.getTag());
        }
    }
}
