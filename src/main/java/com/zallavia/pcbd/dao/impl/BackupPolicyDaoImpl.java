/*
 * Looks up backup policies by name in the cloud's database. It can return one policy, the policies
 * with legal hold on, or whether a name is already taken among standard or office policies.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import java.util.List;

public class BackupPolicyDaoImpl extends MongoDaoSupport implements BackupPolicyDao {

	/**
	 * Both policy classes use the same field name, so one query helper serves both existence
	 * checks.
	 */
	private static final String POLICY_NAME = "policyName";

	@Override
	public BackupPolicy getBackupPolicy(int cloudId, String cloudName, String policyName) {
		return getTemplate(cloudId).findOne(query(POLICY_NAME, policyName), BackupPolicy.class);
	}

	@Override
	public List<BackupPolicy> getAllLegalHoldBackupPolicies(int cloudId, String cloudName) {
		return getTemplate(cloudId).find(query("legalHoldEnabled", true), BackupPolicy.class);
	}

	@Override
	public boolean checkIfBackupPolicyNameExists(int cloudId, String policyName) {
		// exists reports only whether a match is stored, so no policy document is loaded just to
		// check a name.
		return getTemplate(cloudId).exists(query(POLICY_NAME, policyName), BackupPolicy.class);
	}

	// Whether an office (OneDrive and Exchange) backup policy has that name.
	@Override
	public boolean checkIfODBBackupPolicyNameExists(int cloudId, String policyName) {
		return getTemplate(cloudId).exists(query(POLICY_NAME, policyName), OfficeBackupPolicy.class);
	}
}
