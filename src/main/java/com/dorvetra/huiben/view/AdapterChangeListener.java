/*
 * Notified when a pager's PagerAdapter is replaced, with old and new.
 */
package com.dorvetra.huiben.view;

import android.support.v4.view.PagerAdapter;

interface AdapterChangeListener {
	public void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
