/*
 * Writes each audit entry as a new document in the database of its cloud; an id that already
 * exists makes the insert fail instead of replacing the stored entry.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.AuditHistoryDao;
import com.zallavia.pcbd.domain.AuditHistory;

public class AuditHistoryDaoImpl extends MongoDaoSupport implements AuditHistoryDao {

	@Override
	public void saveAudit(int cloudId, String cloudName, AuditHistory auditHistory) {
		getTemplate(cloudId).insert(auditHistory);
	}
}
