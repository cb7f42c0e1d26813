package com.dorvetra.park.fragment;

import android.support.v4.app.Fragment;

/**
 * Subclasses name their page through getTitle.
 */
public abstract class BaseFragment extends Fragment {
	public abstract String getTitle();

	/**
	 * Defaults to the title; used as the page name for analytics.
	 */
	public String getPageName() {
		return getTitle();
	}

	/** The page name under which the analytics pages are counted. */
	public String getPageId() {
		return getPageName();
	}
}
