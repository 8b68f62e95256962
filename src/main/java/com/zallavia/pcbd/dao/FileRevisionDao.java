/*
 * Declares reads and writes of a cloud's sync overview and of daily sync overviews keyed by a long
 * date, plus deletion of old overviews.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.DailySyncOverView;
import com.zallavia.pcbd.domain.SyncOverView;

public interface FileRevisionDao {

	SyncOverView getSyncOverview(int cloudId);

	void saveSyncOverview(int cloudId, SyncOverView syncOverview);

	DailySyncOverView getDailySyncOverview(int cloudId, long overViewDate);

	void saveDailySyncOverview(int cloudId, DailySyncOverView dailySyncOverview);

	void deleteOldSyncOverView(int cloudId);
}
