/*
 * Receives the zero-based option index that PermissionPopupView reports when its confirm button is
 * tapped.
 */
package com.dorvetra.group.view;

public interface OnPermissionOptionSelectedListener {
	void onOptionSelected(int index);
}
