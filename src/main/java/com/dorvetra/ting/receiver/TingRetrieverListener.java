/*
 * Callback for a change of the current cd item.
 */
package com.dorvetra.ting.receiver;

public interface TingRetrieverListener {
	public void onCdItemChanged();
}
