/*
 * Shows a title and a text brief passed by intent extras: the name extra becomes the TitleBar
 * title and the brief extra fills a TextView, parsed as HTML when it starts with '<'.
 * XingVideoSeriesDetailActivity starts it with both extras, and the layout resource supplies the
 * title container and the text view.
 */
package com.dorvetra.cinema.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppManager;

public class XingVideoBriefAct extends BaseActivity {

    @Override
    public String getPageTitle() {
        return (new StringBuilder("")).toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xingcinema_layout_brief);

        // This TitleBar comes from com.dorvetra.ui, a different class from the park TitleBar of
        // the other screens; it spans the screen width at TitleBar.barHeight.
        TitleBar titleBar = new TitleBar(this, null);
        // A missing name extra yields the text "null" through string concatenation.
        titleBar.title = "" + getIntent().getStringExtra("com.dorvetra.cinema.name") + "";
        titleBar.backgroundColor = 0xff19b3ee;
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this),
                TitleBar.barHeight));
        ViewGroup group = (ViewGroup) findViewById(R.id.xingcinema_brief_rl_title);
        group.addView(titleBar);

        float scale = AppManager.getUniformScale(this);
        // Padding and text size scale with the uniform factor; at scale 1.5 that is 30 px padding
        // and 69 px text.
        int padding = Math.round(20 * scale);
        TextView briefText = (TextView) findViewById(R.id.xingcinema_brief_tv_brief);
        briefText.setPadding(padding, padding, padding, padding);
        briefText.setTextColor(0xff666666);
        briefText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * scale);

        String text = getIntent().getStringExtra("com.dorvetra.cinema.brief");
        // Only a leading '<' selects HTML parsing; any other text is shown as is.
        if (text.startsWith("<")) {
            Spanned span = Html.fromHtml(text);
            briefText.setText(span);
        } else {
            briefText.setText(text);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        com.a.a.g.b(getPageName());
        com.a.a.g.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        com.a.a.g.a(getPageName());
        com.a.a.g.b(this);
    }

}
