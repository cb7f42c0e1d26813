/*
 * Callback the selectable adapter uses to report selection changes and deletions.
 */
package com.dorvetra.audio.list;

public interface SelectionListener
{
	public void onSelectionChanged();
	public void onItemsDeleted();
}
