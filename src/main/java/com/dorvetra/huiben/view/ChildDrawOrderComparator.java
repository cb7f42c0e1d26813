/*
 * Sorts pager child views into drawing order: every non-decor view before every decor view, then
 * by ascending childIndex from their layout params.
 */
package com.dorvetra.huiben.view;

import android.view.View;

import java.util.Comparator;

class ChildDrawOrderComparator implements Comparator<View> {
	public int compare(View lhs, View rhs) {
		ViewPagerModify.LayoutParams llp = (ViewPagerModify.LayoutParams) lhs.getLayoutParams();
		ViewPagerModify.LayoutParams rlp = (ViewPagerModify.LayoutParams) rhs.getLayoutParams();
		if (llp.isDecor != rlp.isDecor)
			return llp.isDecor ? 1 : -1;
		return llp.childIndex - rlp.childIndex;
	}
}
