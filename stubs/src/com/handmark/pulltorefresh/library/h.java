/* Stand-in for the pull-to-refresh list library: the end-of-list listener under its obfuscated name. */
package com.handmark.pulltorefresh.library;

public interface h {
	void a();
}
