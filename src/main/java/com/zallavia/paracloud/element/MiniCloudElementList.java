/*
 * Groups MiniCloudElement entries into one list object, which UserElement holds in its
 * miniCloudElementList field.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class MiniCloudElementList {

	private List<MiniCloudElement> miniClouds;

	public List<MiniCloudElement> getMiniClouds() {
		return miniClouds;
	}

	public void setMiniClouds(List<MiniCloudElement> miniClouds) {
		this.miniClouds = miniClouds;
	}
}
