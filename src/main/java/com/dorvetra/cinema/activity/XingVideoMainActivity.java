/*
 * Cinema home page on top of BaseXbMainActivity: the base class calls these hooks to learn which
 * position holds which list, which type code each list uses, and which adapter fills it. The three
 * adapters are the cinema ones from this package, each creating item views for category 96. start
 * opens the page from any Context, with a transition when the caller is one of the base
 * activities.
 */
package com.dorvetra.cinema.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvetra.cinema.adapter.CinemaCommonAdapter;
import com.dorvetra.cinema.adapter.CinemaPlainAdapter;
import com.dorvetra.cinema.adapter.CinemaWideAdapter;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.activity.BaseFragmentActivity;
import com.dorvetra.park.activity.BaseXbMainActivity;
import com.dorvetra.park.adapter.FooterListAdapter;
import com.dorvetra.park.adapter.SectionListAdapter;
import com.dorvetra.park.adapter.TypedListAdapter;

public class XingVideoMainActivity extends BaseXbMainActivity {

    /**
     * Returned by getPageType; the same 96 the cinema adapters compare categories against.
     */
    private int resType = 96;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when ctx is not an Activity, since a non-activity context cannot
     * start an activity in its own task; BaseActivity and BaseFragmentActivity callers go through
     * startActivityWithTransition with code 6, any other context through plain startActivity.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, XingVideoMainActivity.class);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (ctx instanceof BaseActivity) {
            ((BaseActivity) ctx).startActivityWithTransition(intent, 6);
        } else if (ctx instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) ctx).startActivityWithTransition(intent, 6);
        } else {
            ctx.startActivity(intent);
        }
    }

    @Override
    public void parseIntent(Intent intent) {
    }

    @Override
    public boolean isQualityPage(int position) {
        // Positions 0, 1 and 2 match the values returned by getQualityType, getTopicType and
        // getBookType.
        return position == 0;
    }

    @Override
    public boolean isTopicPage(int position) {
        return position == 1;
    }

    @Override
    public boolean onProgress(int position) {
        // Returns true only for position 2, the value getBookType also returns.
        return position == 2;
    }

    @Override
    public int getQualityType() {
        return 0;
    }

    @Override
    public int getTopicType() {
        return 1;
    }

    @Override
    public int getBookType() {
        return 2;
    }

    @Override
    public int getPageType() {
        return resType;
    }

    @Override
    public String getPageTitle() {
        return "星宝影院-主页";
    }

    @Override
    public void initData() {
        // Sets an empty title and empty tab labels, with 0 as the second argument.
        titleBar.setTitleAndTabs("", 0, "", "", "");
    }

    @Override
    public SectionListAdapter createQualityAdapter() {
        return new CinemaPlainAdapter(this);
    }

    @Override
    public TypedListAdapter createTopicAdapter() {
        // The topic adapter receives the base class's pageListener.
        return new CinemaWideAdapter(this, pageListener);
    }

    @Override
    public FooterListAdapter createBookAdapter() {
        // Only the book adapter gets a VideoMainListener bound to this activity.
        return new CinemaCommonAdapter(this, new VideoMainListener(this));
    }
}
