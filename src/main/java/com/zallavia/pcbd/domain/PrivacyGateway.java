/*
 * Wraps one gateway name string, which stays null until setGatewayName is called.
 */
package com.zallavia.pcbd.domain;

public class PrivacyGateway {

	private String gatewayName;

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}
}
