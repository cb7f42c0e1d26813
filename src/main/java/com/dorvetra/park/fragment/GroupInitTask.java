/*
 * Runs on request and obtains the EmojiManager instance from the fragment's application context,
 * so the fragment needs an attached activity.
 */
package com.dorvetra.park.fragment;

import com.dorvetra.group.emoji.EmojiManager;

class GroupInitTask implements Runnable {

    final HomeGroupFragment fragment;

    GroupInitTask(HomeGroupFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        EmojiManager.getInstance(fragment.getActivity()
                .getApplicationContext());
    }
}
