/*
 * Drives a FloatingHtmlView's drag: ACTION_DOWN stores the touch offset and registers the view
 * with its page, and ACTION_UP drops it through placeAt at the raw screen position.
 */
package com.dorvetra.ui.item;

import android.view.MotionEvent;
import android.view.View;

/**
 * Move a element on touch move. Click on up.
 */
class FloatingTouchListener implements View.OnTouchListener {

    final FloatingHtmlView host;

    FloatingTouchListener(FloatingHtmlView floatingHtmlView) {
        host = floatingHtmlView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                host.touchOffsetX = event.getX();
                host.touchOffsetY = event.getY();
                host.page.setActivityTouchListener(host);
                break;
            case MotionEvent.ACTION_UP:
                host.placeAt((int)event.getRawX(), (int)event.getRawY(), false);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is consumed only while the raw pointer is strictly inside the host's
                // left/top/width/height box. Outside that box, and for any action not handled
                // above, false is returned.
                if(!(event.getRawX() > host.left && event.getRawX() < host.left + host.width
                        && event.getRawY() > host.top && event.getRawY() < host.top + host.height)){
                    consume = false;
                }
                break;
            default:
                consume = false;
                break;
        }
        return consume;
    }
}
