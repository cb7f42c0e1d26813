/*
 * A course whose inherited state doubles as the index of the selected CourseItem in its list.
 * setItems and setState both re-mark every item, so whichever is called last, only the item at the
 * state index is selected.
 */
package com.dorvetra.ecloud.model;

import java.util.ArrayList;

public class CourseList extends BaseCourse {
	private ArrayList items;
	private String ownerName;

	private String courseId;
	private String courseName;

	/**
	 * @param items
	 *            the list to set
	 */
	public void setItems(ArrayList items) {
		if (items != null) {
			int state = getState();
			int count = items.size();
			// Every entry must be a CourseItem or the cast throws. With state 2 and five items,
			// only item 2 ends up selected; a state of -1 or 5 selects none.
			for (int i = 0; i < count; i++) {
				CourseItem item = (CourseItem) items.get(i);
				item.setSelected(i == state);
			}
		}
		this.items = items;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	@Override
	public void setState(int state) {
		if (items != null) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				CourseItem item = (CourseItem) items.get(i);
				item.setSelected(i == state);
			}
		}
		super.setState(state);
	}

	public void setCourseId(String id) {
		courseId = id;
	}

	public void setCourseName(String name) {
		courseName = name;
	}

	/**
	 * @return the list
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * @param ownerName
	 *            the ownerName to set
	 */
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerName() {
		return ownerName;
	}

}
