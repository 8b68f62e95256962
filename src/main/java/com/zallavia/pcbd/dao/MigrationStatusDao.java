/*
 * Declares saving one MigrationStatus record for a cloud.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.MigrationStatus;

public interface MigrationStatusDao {

	void saveMigrationStatus(int cloudId, MigrationStatus migrationStatus);
}
