package com.dorvetra.ecloud.model;

import com.dorvetra.group.model.GroupInfo;

public class GradeGroup extends Grade {
	private int status = 0;
	private CourseItem current = null;
	private CourseItem previous = null;
	private CourseItem next = null;
	private BaseCourse course = null;
	private GroupInfo group = null;

	/**
	 * @param current
	 *            the current to set
	 */
	public void setCurrent(CourseItem current) {
		this.current = current;
	}

	/**
	 * @param course
	 *            the course to set
	 */
	public void setCourse(BaseCourse course) {
		this.course = course;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	public void setGroup(GroupInfo group) {
		this.group = group;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param item
	 *            the item to set
	 */
	public void setPrevious(CourseItem item) {
		previous = item;
	}

	/**
	 * @param item
	 *            the item to set
	 */
	public void setNext(CourseItem item) {
		next = item;
	}

	/**
	 * @return the current
	 */
	public CourseItem getCurrent() {
		return current;
	}

	/**
	 * @return the previous
	 */
	public CourseItem getPrevious() {
		return previous;
	}

	/**
	 * @return the next
	 */
	public CourseItem getNext() {
		return next;
	}

	/**
	 * @return the course
	 */
	public BaseCourse getCourse() {
		return course;
	}

	/**
	 * @return the group
	 */
	public GroupInfo getGroup() {
		return group;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return status == 1;
	}

}
