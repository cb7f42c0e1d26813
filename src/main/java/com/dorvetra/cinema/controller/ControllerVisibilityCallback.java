/*
 * Predicate handed to the card helper: every index it is asked about re-shows the controller for
 * five seconds and is then rejected.
 */
package com.dorvetra.cinema.controller;

import com.dorvetra.park.ui.IndexPredicate;

class ControllerVisibilityCallback implements IndexPredicate {
	final MediaControllerView controller;

	ControllerVisibilityCallback(MediaControllerView controllerview) {
		super();
		controller = controllerview;
	}

	@Override
	public boolean accept(int index) {
		controller.show();
		return false;
	}
}
