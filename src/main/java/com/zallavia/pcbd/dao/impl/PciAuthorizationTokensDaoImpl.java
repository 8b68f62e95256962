/*
 * Fetches one PciAuthorizationTokens document by userId from the Mongo template that getTemplate
 * gives for the cloud id, using the inherited query helper.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.PciAuthorizationTokensDao;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import org.bson.types.ObjectId;

public class PciAuthorizationTokensDaoImpl extends MongoDaoSupport implements PciAuthorizationTokensDao {

	@Override
	public PciAuthorizationTokens getPciAuthorizationTokensForUserId(int cloudId, String cloudName, ObjectId userId) {
		return getTemplate(cloudId).findOne(query("userId", userId), PciAuthorizationTokens.class);
	}
}
