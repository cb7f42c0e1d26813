/* Stand-in for the pull-to-refresh list library (outside code not served here): the header's labels. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	/**
	 * The library's interface also sets the pull, release and refreshing labels; this stub has
	 * only this one.
	 */
	void setLastUpdatedLabel(CharSequence label);
}
