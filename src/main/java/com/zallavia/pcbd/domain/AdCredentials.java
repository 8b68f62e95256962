/*
 * Holds an AD URL and a group name as two independent strings; nothing here checks or combines
 * them.
 */
package com.zallavia.pcbd.domain;

public class AdCredentials {

	private String adUrl;
	private String adGroupName;

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdGroupName() {
		return adGroupName;
	}

	public void setAdGroupName(String adGroupName) {
		this.adGroupName = adGroupName;
	}
}
