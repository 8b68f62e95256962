/*
 * Declares saving one AuditHistory entry for a cloud identified by both its id and its name.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.AuditHistory;

public interface AuditHistoryDao {

	void saveAudit(int cloudId, String cloudName, AuditHistory auditHistory);
}
