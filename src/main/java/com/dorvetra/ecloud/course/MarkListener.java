/*
 * Callback MarkProgressView calls when its mark button is tapped.
 */
package com.dorvetra.ecloud.course;

public interface MarkListener {
	public void onConfirm();
}
