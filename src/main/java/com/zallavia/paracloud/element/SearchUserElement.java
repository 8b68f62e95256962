/*
 * Extends UserElement with a list of device names, so one object carries every user field plus
 * those names.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class SearchUserElement extends UserElement {

	private List<String> deviceNameList;

	public List<String> getDeviceNameList() {
		return deviceNameList;
	}

	public void setDeviceNameList(List<String> deviceNameList) {
		this.deviceNameList = deviceNameList;
	}
}
