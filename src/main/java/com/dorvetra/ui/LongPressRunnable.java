/*
 * Starts a drag on the owning DragOrderGridView when a long press fires: if dragging is allowed,
 * it sets the dragging flag, vibrates briefly, hides the pressed view and draws its bitmap at the
 * press point.
 */
package com.dorvetra.ui;

import android.view.View;

class LongPressRunnable implements Runnable{

    final DragOrderGridView owner;

    LongPressRunnable(final DragOrderGridView owner){
        this.owner=owner;
    }

    @Override
    public void run(){
        if (owner.allowDrag) {
            owner.dragging=true;
            owner.vibrator.vibrate(50);
            owner.dragView.setVisibility(View.INVISIBLE);
            owner.showDragImage(owner.dragBitmap, owner.downX, owner.downY);
        }
    }
}
