/*
 * Wraps one folder path string, which stays null until setFolderPath is called.
 */
package com.zallavia.pcbd.domain;

public class ExcludedFolders {

	private String folderPath;

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}
}
