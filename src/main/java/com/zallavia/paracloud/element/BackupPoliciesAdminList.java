/*
 * Wraps a list of policy names for transport, the same kind of list that
 * UserManagementService.getUserNamesByBackupPoliciesAdmin takes.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class BackupPoliciesAdminList {

	private List<String> backupPoliciesAdmin;

	public List<String> getBackupPoliciesAdmin() {
		return backupPoliciesAdmin;
	}

	public void setBackupPoliciesAdmin(List<String> backupPoliciesAdmin) {
		this.backupPoliciesAdmin = backupPoliciesAdmin;
	}
}
