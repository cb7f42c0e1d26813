/*
 * Plain task record: id, name and state have setters, only id and name have getters, and the
 * remaining counters start at 0.
 */
package com.dorvetra.data;

public class TaskRecord {
	
	private long id;
	private String name;
	private int state = 0;
	private int progress = 0;
	private int retryCount = 0;
	private int errorCode = 0;
	private int flags = 0;

	public long getId() {
		return id;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	
}
