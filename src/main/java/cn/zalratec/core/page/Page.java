package cn.zalratec.core.page;

import cn.a.a.util.PageEvent;

/**
 * An item of a page as the sleep screen walks it: its id, its events and its kind. Every record
 * (BaseRecord) is one.
 */
public interface Page {
	int getId();

	PageEvent[] getElements();

	int getType();
}
