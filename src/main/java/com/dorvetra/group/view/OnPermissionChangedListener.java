/*
 * Single-method callback that hands an EmojiItem to onPermissionChanged.
 */
package com.dorvetra.group.view;

import com.dorvetra.group.model.EmojiItem;

public interface OnPermissionChangedListener {
	void onPermissionChanged(EmojiItem item);
}
