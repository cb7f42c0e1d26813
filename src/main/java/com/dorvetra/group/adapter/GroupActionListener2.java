/*
 * Callbacks that GroupAdapter2 and its click handlers call when the user acts on a group list.
 */
package com.dorvetra.group.adapter;

import com.dorvetra.group.model.GroupInfo;

public interface GroupActionListener2 {
	public void onGroupAction(GroupInfo gi);
	public void onAddGroupClick();
	public void onMyTopicsClick();
}
