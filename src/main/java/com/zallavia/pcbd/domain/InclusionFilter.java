/*
 * Wraps one filter name string, which stays null until setFilterName is called.
 */
package com.zallavia.pcbd.domain;

public class InclusionFilter {

	private String filterName;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}
}
