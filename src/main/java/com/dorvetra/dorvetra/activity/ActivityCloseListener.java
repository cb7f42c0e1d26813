/*
 * Title-bar callbacks for the downloads screen: back finishes the activity, while search and
 * option do nothing.
 */
package com.dorvetra.dorvetra.activity;

import com.dorvetra.park.ui.TitleBarListener;

class ActivityCloseListener implements TitleBarListener {
final MyDownDorveTraActivity activity;

ActivityCloseListener(MyDownDorveTraActivity act) {
 this.activity = act;
}

public void onSearch() {
}

@Override
public void onOption() {
}

public void onBack() {
  this.activity.finish();
}
}
