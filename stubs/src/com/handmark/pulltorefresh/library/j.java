/* Stand-in for the pull-to-refresh list library: the refresh listener under its obfuscated name. */
package com.handmark.pulltorefresh.library;

public interface j {
	void a(PullToRefreshBase view);
}
