/*
 * Wraps one throttling name string, which stays null until setNetworkThrottlingName is called.
 */
package com.zallavia.pcbd.domain;

public class NetworkThrottling {

	private String networkThrottlingName;

	public String getNetworkThrottlingName() {
		return networkThrottlingName;
	}

	public void setNetworkThrottlingName(String networkThrottlingName) {
		this.networkThrottlingName = networkThrottlingName;
	}
}
