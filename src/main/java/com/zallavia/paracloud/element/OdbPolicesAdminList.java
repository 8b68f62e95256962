/*
 * Wraps a list of odb policy names for a user; UserElement keeps it in its odbPoliciesAdminList
 * field.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class OdbPolicesAdminList {

	private List<String> odbPoliciesAdminForUser;

	public List<String> getOdbPoliciesAdminForUser() {
		return odbPoliciesAdminForUser;
	}

	public void setOdbPoliciesAdminForUser(List<String> odbPoliciesAdminForUser) {
		this.odbPoliciesAdminForUser = odbPoliciesAdminForUser;
	}
}
