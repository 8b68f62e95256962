/*
 * Both lookups run on the template selected by cloud id, using the same policyName query, so each
 * cloud keeps its own set of policies. findOne yields a single matching policy or null, and exists
 * yields only a boolean.
 */
package com.zallavia.pcsd.dao.impl;

import com.zallavia.pcbd.dao.impl.MongoDaoSupport;
import com.zallavia.pcsd.dao.SyncPolicyDao;
import com.zallavia.pcsd.domain.SyncPolicy;

public class SyncPolicyDaoImpl extends MongoDaoSupport implements SyncPolicyDao {

	@Override
	public SyncPolicy getSyncPolicy(int cloudId, String cloudName, String policyName) {
		return getTemplate(cloudId).findOne(query("policyName", policyName), SyncPolicy.class);
	}

	@Override
	public boolean checkIfSyncPolicyNameExists(int cloudId, String policyName) {
		return getTemplate(cloudId).exists(query("policyName", policyName), SyncPolicy.class);
	}
}
