package com.dorvetra.ecloud.model;

public class CourseItem {
	private String title;
	private String name;
	private String icon;
	private String plan;
	private String goal;
	private String imageUrl;
	private CourseDownloadInfo info;
	/** 是否标记 */
	private boolean marked = false;
	/** 是否允许 */
	private boolean allowed = false;
	/** 是否选定 */
	private boolean selected = false;

	private int state = 0;
	private int sequence;

	public CourseItem() {

	}

	public CourseItem(boolean hasInfo) {
		if (hasInfo)
			info = new CourseDownloadInfo();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param seq
	 *            the sequence to set
	 */
	public void setSequence(int seq) {
		this.sequence = seq;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setMarked(boolean b) {
		this.marked = b;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setSelected(boolean b) {
		this.selected = b;
	}

	public int getSequence() {
		return sequence;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setAllowed(boolean b) {
		allowed = b;
	}
	
	/**
	 * @param url the url to set
	 */
	public void setImageUrl(String url) {
		this.imageUrl = url;
	}

	public boolean isActive() {
		return state == 1;
	}

	public boolean isMarked() {
		return marked;
	}

	public boolean isAvailable(boolean t) {
		return t ? !isActive() : !isAllowed();
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param goal
	 *            the goal to set
	 */
	public void setGoal(String goal) {
		this.goal = goal;
	}
	
	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * @param plan
	 *            the plan to set
	 */
	public void setPlan(String plan) {
		this.plan = plan;
	}
	public CourseDownloadInfo getInfo() {
		return info;
	}

	public CourseDownloadInfo getDownloadInfo() {
		return info;
	}

	/**
	 * @return the goal
	 */
	public String getGoal() {
		return goal;
	}

	/**
	 * @return the plan
	 */
	public String getPlan() {
		return plan;
	}

	/**
	 * @return the allowed
	 */
	public boolean isAllowed() {
		return allowed;
	}

}
