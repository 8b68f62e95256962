/*
 * Wraps a Cloud so license-aware calls such as createExcelForUsers can receive it.
 */
package com.zallavia.cloud.security.to;

import com.zallavia.pcbd.domain.Cloud;

public class CloudLicenseTo {

	private Cloud cloud;

	public Cloud getCloud() {
		return cloud;
	}

	public void setCloud(Cloud cloud) {
		this.cloud = cloud;
	}
}
