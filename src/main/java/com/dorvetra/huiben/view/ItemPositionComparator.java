/*
 * Sorts ItemInfo records by ascending position by subtracting the two positions.
 */
package com.dorvetra.huiben.view;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<ItemInfo> {

	@Override
	public int compare(ItemInfo lhs, ItemInfo rhs) {
		return lhs.position - rhs.position;
	}
}
