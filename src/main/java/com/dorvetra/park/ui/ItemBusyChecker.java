/*
 * Lets ParkEditBar ignore cancel clicks while this returns true.
 */
package com.dorvetra.park.ui;

public interface ItemBusyChecker {
	public boolean isBusy();
}
