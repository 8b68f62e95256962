/*
 * Holds a single excluded folder path as one object.
 */
package com.zallavia.paracloud.element.bp;

public class ExcludedFolderElement {

	private String folderPath;

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}
}
