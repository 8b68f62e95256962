/*
 * Adds an overViewDate long, defaulting to 0, to the sync totals inherited from SyncOverView.
 */
package com.zallavia.pcbd.domain;

public class DailySyncOverView extends SyncOverView {

	private long overViewDate;

	public long getOverViewDate() {
		return overViewDate;
	}

	public void setOverViewDate(long overViewDate) {
		this.overViewDate = overViewDate;
	}
}
