/*
 * Writes each migration status as a new document in the database of its cloud; an existing id
 * makes the insert fail instead of replacing.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.MigrationStatusDao;
import com.zallavia.pcbd.domain.MigrationStatus;

public class MigrationStatusDaoImpl extends MongoDaoSupport implements MigrationStatusDao {

	@Override
	public void saveMigrationStatus(int cloudId, MigrationStatus migrationStatus) {
		getTemplate(cloudId).insert(migrationStatus);
	}
}
