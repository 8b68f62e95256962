/*
 * Declares backup policy lookups for a cloud: fetch by name, list legal hold policies, and two
 * name existence checks, one for backup and one for ODB backup policies.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackupPolicy;
import java.util.List;

public interface BackupPolicyDao {

	BackupPolicy getBackupPolicy(int cloudId, String cloudName, String policyName);

	List<BackupPolicy> getAllLegalHoldBackupPolicies(int cloudId, String cloudName);

	boolean checkIfBackupPolicyNameExists(int cloudId, String policyName);

	boolean checkIfODBBackupPolicyNameExists(int cloudId, String policyName);
}
