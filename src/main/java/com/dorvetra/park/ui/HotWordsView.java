/*
 * Shows a white panel listing today's hot keywords. The constructor builds a ListView with a
 * header of an accent bar and title, the HotWordsAdapter, and a LoadingView whose retry reloads.
 * loadHotWords first posts a loading message, then runs HotWordsLoader on AppHost.executor, and
 * the result comes back through the handler to fill the adapter. Keyword taps reach the listener
 * given here.
 */
package com.dorvetra.park.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AppHost;

public class HotWordsView extends RelativeLayout
{
    Context context;
    float scale;
    KeywordClickListener listener;
    LoadingView statusView;
    HotWordsAdapter adapter;
    /**
     * Created during construction, so it binds to the Looper of the constructing thread, which
     * every load result goes through.
     */
    HotWordsHandler handler = new HotWordsHandler(this);
    private ListView listView;

    @SuppressLint("NewApi")
    public HotWordsView(Activity activity, float scale, KeywordClickListener listener)
    {
        super(activity.getApplicationContext());
        this.scale = scale;
        this.context = activity.getApplicationContext();
        this.listener = listener;
        setBackgroundColor(Color.WHITE);

        this.listView = new ListView(this.context);
        this.listView.setCacheColorHint(0);
        this.listView.setSelector(R.color.transparent);

        this.listView.setOnScrollListener(null);
        this.listView.setDividerHeight(0);
        this.listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(this.listView);

        LinearLayout header = new LinearLayout(this.context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding((int)(42.0F * scale), 0, (int)(42.0F * scale), 0);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(85.0F * scale)));
        View s = new View(this.context);
        // The bar's corner radius never drops below 2 px, even at small scales such as 0.25.
        int r = (int)(4.0F * scale);
        if (r < 2)
            r = 2;
        // setBackground exists only from API 16; older releases get the same shape through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            s.setBackground(ShapeDrawables.createShape(0, 16777215, r,
                    -15158035));
        else
            s.setBackgroundDrawable(ShapeDrawables.createShape(0, 16777215, r,
                    -15158035));
        s.setLayoutParams(new LinearLayout.LayoutParams((int)(8.0F * scale),
                (int)(30.0F * scale)));
        header.addView(s);
        TextView title = new TextView(this.context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0F * scale);
        title.setTextColor(Color.BLACK);
        title.setText("今日热词榜");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ((int)(8.0F * scale));
        title.setLayoutParams(params);
        header.addView(title);
        // Added before setAdapter, as older ListView releases reject headers added after an
        // adapter is set.
        this.listView.addHeaderView(header);

        this.adapter = new HotWordsAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.statusView = LoadingView.attachTo(activity, this, scale, new HotWordsRefreshCallback(this));
    }

    final void loadHotWords()
    {
        this.handler.sendEmptyMessage(1);
        AppHost.executor.execute(new HotWordsLoader(this));
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
        // Skipped once keywords are loaded, so reopening the panel does not refetch; after a
        // failure the list stays empty and the next show retries.
        if (!this.adapter.hasItems())
            loadHotWords();
    }

    public void hide()
    {
        // Only hides the view; a load already running still fills the adapter.
        setVisibility(View.GONE);
    }
}
