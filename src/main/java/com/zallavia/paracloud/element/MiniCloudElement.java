/*
 * Wraps a single mini cloud name so it can sit in MiniCloudElementList.
 */
package com.zallavia.paracloud.element;

public class MiniCloudElement {

	private String miniCloudName;

	public String getMiniCloudName() {
		return miniCloudName;
	}

	public void setMiniCloudName(String miniCloudName) {
		this.miniCloudName = miniCloudName;
	}
}
