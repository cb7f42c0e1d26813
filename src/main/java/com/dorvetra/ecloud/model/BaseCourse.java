package com.dorvetra.ecloud.model;

public class BaseCourse {
	private String summary;
	private String title;
	private int number;
	private int rank = 0;
	private int state = 0;
	private String note = null;

	/**
	 * @return the number
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param number
	 *            the number to set
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	/***
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

}
