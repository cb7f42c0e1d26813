/*
 * Callback that receives the group whose row action button was tapped.
 */
package com.dorvetra.group.adapter;

import com.dorvetra.group.model.GroupInfo;

public interface GroupActionListener {

	public void onGroupAction(GroupInfo group);
}
