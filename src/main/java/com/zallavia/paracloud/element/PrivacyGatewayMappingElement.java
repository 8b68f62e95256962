/*
 * Holds one gateway network throttling name together with a list of privacy gateway names;
 * OfficeBackupPolicyElement and SyncPolicyElement both embed it.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class PrivacyGatewayMappingElement {

	private String gatewayNwThrottlingName;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<String> privacyGatewayNames;

	public String getGatewayNwThrottlingName() {
		return gatewayNwThrottlingName;
	}

	public void setGatewayNwThrottlingName(String gatewayNwThrottlingName) {
		this.gatewayNwThrottlingName = gatewayNwThrottlingName;
	}

	public List<String> getPrivacyGatewayNames() {
		return privacyGatewayNames;
	}

	public void setPrivacyGatewayNames(List<String> privacyGatewayNames) {
		this.privacyGatewayNames = privacyGatewayNames;
	}
}
