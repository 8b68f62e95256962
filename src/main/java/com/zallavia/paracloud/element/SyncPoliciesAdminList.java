/*
 * Wraps a list of sync policy names for a user, held by UserElement in its syncPoliciesAdminList
 * field.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class SyncPoliciesAdminList {

	private List<String> syncPoliciesAdmin;

	public List<String> getSyncPoliciesAdmin() {
		return syncPoliciesAdmin;
	}

	public void setSyncPoliciesAdmin(List<String> syncPoliciesAdmin) {
		this.syncPoliciesAdmin = syncPoliciesAdmin;
	}
}
