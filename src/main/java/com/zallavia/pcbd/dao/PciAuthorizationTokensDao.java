/*
 * Declares fetching the PciAuthorizationTokens record for one user by ObjectId.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import org.bson.types.ObjectId;

public interface PciAuthorizationTokensDao {

	PciAuthorizationTokens getPciAuthorizationTokensForUserId(int cloudId, String cloudName, ObjectId userId);
}
