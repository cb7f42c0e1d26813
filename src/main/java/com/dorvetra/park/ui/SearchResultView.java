/*
 * Draws one summary row for a search result category: an icon, a category title, and a
 * right-aligned more text, framed by 1 px lines at top and bottom. setData decides visibility and
 * content from a Config. A tap on the more text goes through SearchResultClickListener to the
 * SearchActionListener given here, using the item this view keeps. All sizes are base pixel values
 * times scale.
 */
package com.dorvetra.park.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.huiben.R;
import com.dorvetra.park.rule.Config;

public class SearchResultView extends RelativeLayout
{
    private float scale;
    SearchActionListener listener;
    /**
     * Set only while the row is shown and cleared when it is hidden, so the click listener then
     * does nothing.
     */
    Config item;
    private ImageView icon;
    private TextView titleView;
    private TextView moreView;

    public SearchResultView(Context context, float scale, SearchActionListener listener)
    {
        super(context);
        this.scale = scale;
        this.listener = listener;
        // Colors here are packed ARGB ints; both divider lines share one.
        setBackgroundColor(-526345);
        this.icon = new ImageView(context);
        this.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(54.0F * scale),
                (int)(44.0F * scale));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // At scale 1 the icon spans 29 to 83 px and the title starts at 90, leaving a 7 px gap.
        layoutParams.leftMargin = ((int)(29.0F * scale));
        this.icon.setLayoutParams(layoutParams);
        addView(this.icon);
        this.titleView = new TextView(context);
        this.titleView.setTextColor(-13421773);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F * scale);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = ((int)(90.0F * scale));
        this.titleView.setLayoutParams(layoutParams);
        addView(this.titleView);
        this.moreView = new TextView(context);
        // The pressed state comes first because a ColorStateList uses the first matching entry;
        // the empty state set matches everything else.
        ColorStateList color = new ColorStateList(new int[][] { { android.R.attr.state_pressed },
                new int[0] }, new int[] { -3355444, -6710887 });
        this.moreView.setTextColor(color);
        this.moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0F * scale);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = ((int)(18.0F * scale));
        this.moreView.setLayoutParams(layoutParams);
        addView(this.moreView);
        this.moreView.setOnClickListener(new SearchResultClickListener(this));
        View line = new View(context);
        line.setBackgroundColor(-1776412);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        line.setLayoutParams(layoutParams);
        addView(line);
        line = new View(context);
        line.setBackgroundColor(-1776412);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(layoutParams);
        addView(line);
    }

    public int getRealHeight()
    {
        // Computed from scale, not measured: 132 px at scale 1.5.
        return (int)(88.0F * this.scale);
    }

    public void setData(Config item)
    {
        boolean show = false;
        int cnt = 0;
        // The row is visible only for a non-null item with a non-null path whose count is
        // positive.
        if (item == null) {
            show = false;
        } else if (item.getPath() != null) {
            // Only the first comma field of the path is read as the count, with 0 passed to
            // EmojiUtils.parseInt as fallback; "12,x" gives 12 and shows the row, while "0" hides
            // it.
            String idx = item.getPath().split(",")[0];
            cnt = EmojiUtils.parseInt(idx, 0);
            show = cnt > 0;
        } else {
            show = false;
        }
        if (show) {
            this.item = item;
            setVisibility(View.VISIBLE);
            int res = R.drawable.icon;
            String title = "搜索结果";
            // Unknown priorities keep the generic icon and title.
            switch (item.getPriority()) {
                case 112:
                    res = R.drawable.search_icon_huiben;
                    title = "绘本";
                    break;
                case 208:
                    res = R.drawable.search_icon_baike;
                    title = "百科";
                    break;
                case 192:
                    res = R.drawable.search_icon_topic;
                    title = "话题";
                    break;
                case 48:
                    res = R.drawable.search_icon_tellstory;
                    title = "星宝书";
                    break;
                case 80:
                    res = R.drawable.search_icon_listenstory;
                    title = "星宝听听";
                    break;
                case 64:
                    res = R.drawable.search_icon_babymusic;
                    title = "星宝儿歌";
                    break;
                case 96:
                    res = R.drawable.search_icon_video;
                    title = "星宝影院";
            }
            this.icon.setImageResource(res);
            this.titleView.setText(title);
            // Shows the count parsed from the path, so a path of "12,x" gives "全部12条结果>".
            this.moreView.setText("全部" + cnt + "条结果>");
        } else {
            this.item = null;
            setVisibility(View.GONE);
        }
    }
}
