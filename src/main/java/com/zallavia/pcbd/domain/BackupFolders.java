/*
 * Pairs one folder path with an os string; this class neither normalises the path nor checks the
 * os value.
 */
package com.zallavia.pcbd.domain;

public class BackupFolders {

	private String folderPath;
	private String os;

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}
}
