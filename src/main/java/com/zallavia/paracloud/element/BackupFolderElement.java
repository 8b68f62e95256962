/*
 * Pairs one backup folder path with an OS type string; neither value is checked.
 */
package com.zallavia.paracloud.element;

public class BackupFolderElement {

	private String folderPath;
	private String osType;

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}
}
