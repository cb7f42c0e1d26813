package com.dorvetra.park.widget;

import com.dorvetra.data.Resource;

/**
 * A view that can be bound to one resource of a group.
 */
public interface ItemView {
	
	/**
	 * resType receives the group position, not the resource type.
	 */
	public void bind(Resource data,int resType,boolean newData);
	
	/**
	 * Compared with Resource.getType() to decide whether the view can be rebound.
	 */
	public int getResType();
}
