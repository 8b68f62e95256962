/*
 * Declares one audit call that records an action taken by one user on another in a given cloud,
 * with a timestamp and a numeric action type such as the values from PCActionTypes.
 */
package com.zallavia.bluvault.ah.service;

public interface AuditHistoryService {

	void saveStatisticToDatabase(int cloudId, String cloudName, String action, String actionByUser,
			String actionOnUser, String actionUsingObject, long timeStamp, int actionType);
}
