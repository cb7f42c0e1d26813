/*
 * Exposes ViewPagerModify to accessibility services. It reports the pager's class name and whether
 * it can scroll, meaning the adapter holds more than one page. It offers action 4096 when the
 * pager can scroll in direction 1 and action 8192 for direction -1. Performing either action moves
 * currentItem by one page. The pager's adapter and currentItem fields are read directly.
 */
package com.dorvetra.huiben.view;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {
	final ViewPagerModify pager;

	PagerAccessibilityDelegate(ViewPagerModify pager) {
		this.pager = pager;
	}

	/**
	 * False for a null adapter or a count of 0 or 1.
	 */
	private boolean hasMultiplePages() {
		return (this.pager.adapter != null) && (this.pager.adapter.getCount() > 1);
	}

	public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(host, event);

		event.setClassName(ViewPagerModify.class.getName());

		AccessibilityRecordCompat record = AccessibilityRecordCompat.obtain();
		record.setScrollable(hasMultiplePages());
		// Only event type 4096 with an adapter gets the item count, and currentItem serves as both
		// the from and the to index.
		if ((event.getEventType() == 4096) && (this.pager.adapter != null)) {
			record.setItemCount(this.pager.adapter.getCount());
			record.setFromIndex(this.pager.currentItem);
			record.setToIndex(this.pager.currentItem);
		}
	}

	public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);

		info.setClassName(ViewPagerModify.class.getName());
		info.setScrollable(hasMultiplePages());

		if (this.pager.canScrollHorizontally(1))
			info.addAction(4096);
		if (this.pager.canScrollHorizontally(-1))
			info.addAction(8192);
	}

	public boolean performAccessibilityAction(View host, int action, Bundle args) {
		// The host's own handling wins; the switch runs only if it declines.
		if (host.performAccessibilityAction(action, args)) {
			return true;
		}
		switch (action) {
		case 4096:
			if (this.pager.canScrollHorizontally(1)) {
				// For example, with currentItem 2, action 4096 selects page 3; a false return
				// tells the caller nothing moved.
				this.pager.setCurrentItem(1 + this.pager.currentItem);
				return true;
			}
			return false;
		case 8192:
			if (this.pager.canScrollHorizontally(-1)) {
				this.pager.setCurrentItem(this.pager.currentItem - 1);
				return true;
			}
			return false;
		}

		return false;
	}
}
