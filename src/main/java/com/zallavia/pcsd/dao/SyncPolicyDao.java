/*
 * Looks up one cloud's sync policies by name, or only checks whether a name is taken.
 */
package com.zallavia.pcsd.dao;

import com.zallavia.pcsd.domain.SyncPolicy;

public interface SyncPolicyDao {

	SyncPolicy getSyncPolicy(int cloudId, String cloudName, String policyName);

	boolean checkIfSyncPolicyNameExists(int cloudId, String policyName);
}
