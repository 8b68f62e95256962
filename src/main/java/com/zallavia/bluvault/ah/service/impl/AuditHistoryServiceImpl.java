/*
 * Turns the audit call's loose arguments into one AuditHistory record and hands it to
 * AuditHistoryDao along with the cloud id and name. The service keeps no state of its own, and
 * nothing is checked before saving.
 */
package com.zallavia.bluvault.ah.service.impl;

import com.zallavia.bluvault.ah.service.AuditHistoryService;
import com.zallavia.pcbd.dao.AuditHistoryDao;
import com.zallavia.pcbd.domain.AuditHistory;
import javax.annotation.Resource;

public class AuditHistoryServiceImpl implements AuditHistoryService {

	@Resource
	private AuditHistoryDao auditHistoryDao;

	@Override
	public void saveStatisticToDatabase(int cloudId, String cloudName, String action, String actionByUser,
			String actionOnUser, String actionUsingObject, long timeStamp, int actionType) {
		AuditHistory audit = new AuditHistory();
		audit.setAction(action);
		audit.setActionByUserName(actionByUser);
		// The actionOnUser argument is stored in the record's actionOnObject field.
		audit.setActionOnObject(actionOnUser);
		audit.setTimestamp(timeStamp);
		audit.setActionUsingObject(actionUsingObject);
		audit.setActionType(actionType);
		// Cloud id and name go to the DAO separately rather than inside the record.
		auditHistoryDao.saveAudit(cloudId, cloudName, audit);
	}
}
