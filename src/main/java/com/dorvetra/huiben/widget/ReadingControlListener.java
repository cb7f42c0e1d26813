/*
 * Turns every accept call into ReadingControlView.showControls and always answers false, whatever
 * the position.
 */
package com.dorvetra.huiben.widget;

import com.dorvetra.park.ui.IndexPredicate;

class ReadingControlListener implements IndexPredicate {
    final ReadingControlView owner;
	ReadingControlListener(final ReadingControlView rcv) {
		this.owner = rcv;
	}

	@Override
	public boolean accept(int position) {
		owner.showControls();
		return false;
	}
}
