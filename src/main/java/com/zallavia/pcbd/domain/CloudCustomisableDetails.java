/*
 * Wraps a single name string, which stays null until setName is called.
 */
package com.zallavia.pcbd.domain;

public class CloudCustomisableDetails {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
