/*
 * Shows a cover gallery that opens at the index passed in the "current" extra, and reports the
 * chosen index back as the activity result. Selecting an item updates the title text. Tapping the
 * item that is already selected closes the screen, returning the new index or -1 when it is
 * unchanged. Back, the back button and a tap on the current item all return -1. The slide
 * animation direction follows whether the new index is above or below the starting one.
 */
package com.dorvetra.park.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.park.adapter.GalleryAdapter;
import com.dorvetra.ui.GalleryFlow;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.ScreenLayout;
import cn.zalratec.page.AudioItem;

public class CoverFlowAct extends BaseActivity implements View.OnTouchListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
    private AudioPlayer effectPlayer;
    /**
     * The index the screen opened with, fixed after onCreate; selectedIndex follows the gallery
     * selection.
     */
    private int currentIndex;
    private AudioItem[] coverItems;
    private int selectedIndex=0;
    private TextView titleView;

    @Override
    public String getPageTitle() {
        return "示例应用-阅读目录";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coverflow);
        // getExtras() is used directly, so the intent must carry a "current" int.
        currentIndex=selectedIndex=getIntent().getExtras().getInt("current");
        effectPlayer=AudioPlayer.getInstance();
        coverItems=AppManager.getInstanceFor(getApplicationContext()).getDataRepository().getCoverSource().getItemArray();
        GalleryFlow flow=(GalleryFlow) findViewById(R.id.gallery_flow);
        titleView=(TextView) findViewById(R.id.text_title);
        ((ImageView) findViewById(R.id.btn_back)).setOnTouchListener(this);
        flow.setAdapter(new GalleryAdapter(this, coverItems));
        flow.setOnItemClickListener(this);
        flow.setOnItemSelectedListener(this);
        flow.setSelection(currentIndex);
    }

    @Override public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        effectPlayer.playSound(0);
        // A click on an item that is not selected only plays the sound. For example, with current
        // 3 and item 5 selected, tapping 5 returns 5 and slides right-to-left; tapping 3 returns
        // -1 with no animation override.
        if(selectedIndex==i){
            setResult(currentIndex==i?-1:i);
            finish();
            if(i>currentIndex){
                overridePendingTransition(R.anim.slidein_rtl,R.anim.slideout_rtl);
                return;
            }
            if(i<currentIndex)overridePendingTransition(R.anim.slidein_ltr,R.anim.slideout_ltr);
        }
    }

    @Override public void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        titleView.setText(coverItems[i].getTitle());
        selectedIndex=i;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Other keys return false without reaching the superclass handler.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        setResult(-1);
        finish();
        return true;
    }

    @Override public void onNothingSelected(AdapterView adapterView) {
    }
    @Override protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        PageTracker.pageEnd(getPageName());
        PageTracker.sessionPause(this);
    }

    @Override protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        PageTracker.pageStart(getPageName());
        PageTracker.sessionResume(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent touch) {
        // Any action other than up dims the button to alpha 100; up restores 255 and closes with
        // result -1. Returning true consumes every touch on the button.
        switch (touch.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ScreenLayout.setImageOpacity((ImageView) view, 100);
                break;
            case MotionEvent.ACTION_UP:
                ScreenLayout.setImageOpacity((ImageView) view, 255);
                effectPlayer.playSound(0);
                setResult(-1);
                finish();
                break;
            default:
                ScreenLayout.setImageOpacity((ImageView) view, 100);
                break;
        }
        return true;
    }
}
