package com.dorvetra.group.adapter;

/**
 * Marker placed in the adapter list for rows that are not groups; type selects which fixed view to
 * show.
 */
class ItemEntry {
	final GroupAdapter2 owner;
	int type;//1 mine-header 2 join-empty 3 recommend-header 4 recommend-empty 5 more 0 item

	public ItemEntry(GroupAdapter2 ada, int i) {
		owner = ada;
		type = i;
	}
}
