/*
 * Handles swipe-list events for the group fragment. Starting to open a row and tapping a row's
 * back view both send message 12 to the fragment's handler. Tapping a front view opens the group
 * detail screen, but only while no row is open. The other callbacks are empty, and
 * onChangeSwipeMode returns -1 for every position.
 */
package com.dorvetra.park.fragment;

import android.content.Intent;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.dorvetra.group.activity.GroupDetailActivity;
import com.dorvetra.group.model.GroupInfo;

class GroupSwipeListener extends BaseSwipeListViewListener {

    final HomeGroupFragment fragment;

    GroupSwipeListener(HomeGroupFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
        fragment.handler.sendEmptyMessage(12);
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onClickFrontView(int position) {
        // Position is shifted down by one before the adapter is indexed, so a tap at list position
        // 3 reads adapter item 2.
        position -= 1;

        // Front-view taps do nothing while listView.hasOpened() is true.
        if(!fragment.listView.hasOpened()){
            Object obj = fragment.groupAdapter.getItem(position);
            String groupId = null;
            // Only a GroupInfo item with a non-null orid starts the detail screen; any other item,
            // or a null id, leaves the tap with no effect.
            if (obj != null && obj instanceof GroupInfo) {
                GroupInfo group = (GroupInfo) obj;
                groupId = group.orid;
            }
            if (groupId != null) {
                Intent intent = new Intent(fragment.getActivity(),
                        GroupDetailActivity.class);
                intent.putExtra("com.dorvetra.group.activity.INTENT_GROUPID", groupId);
                fragment.startActivity(intent);
            }
        }
    }

    @Override
    public void onClickBackView(int position) {
        fragment.handler.sendEmptyMessage(12);
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public int onChangeSwipeMode(int position) {
        return -1;
    }

    @Override
    public void onChoiceChanged(int position, boolean selected) {
    }

    @Override
    public void onChoiceStarted() {
    }

    @Override
    public void onChoiceEnded() {
    }

    @Override
    public void onFirstListItem() {
    }

    @Override
    public void onLastListItem() {
    }


}
