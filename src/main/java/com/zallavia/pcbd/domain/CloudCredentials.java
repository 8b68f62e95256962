/*
 * Wraps a single identity string, which stays null until it is set.
 */
package com.zallavia.pcbd.domain;

public class CloudCredentials {

	private String identity;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}
}
