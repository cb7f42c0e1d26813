/*
 * Factory that builds an item view for a resource type, or returns null.
 */
package com.dorvetra.park.widget;

public interface ViewProvider {
	
	public ItemView createView(int resType);

}
