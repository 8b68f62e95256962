/*
 * Wraps one schedule name string, which stays null until setScheduleName is called.
 */
package com.zallavia.pcbd.domain;

public class Schedule {

	private String scheduleName;

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}
}
