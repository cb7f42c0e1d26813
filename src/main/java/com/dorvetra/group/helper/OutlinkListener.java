/*
 * Callback that receives an outlink's integer type and string id.
 */
package com.dorvetra.group.helper;

public interface OutlinkListener 
{
	public void onOutlink(int type, String id);
}
