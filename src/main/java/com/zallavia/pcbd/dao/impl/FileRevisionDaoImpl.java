/*
 * Stores a cloud's sync overview and its daily overviews, finding each daily overview by its
 * overViewDate, and prunes the daily overviews that fall outside the kept window.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.FileRevisionDao;
import com.zallavia.pcbd.domain.DailySyncOverView;
import com.zallavia.pcbd.domain.SyncOverView;
import java.util.concurrent.TimeUnit;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class FileRevisionDaoImpl extends MongoDaoSupport implements FileRevisionDao {

	static final long DAILY_OVERVIEW_DAYS_KEPT = 30;

	private static final String OVERVIEW_DATE = "overViewDate";

	@Override
	public SyncOverView getSyncOverview(int cloudId) {
		// An empty query takes the first document found, so the cloud holds a single overview;
		// null comes back when none is stored yet.
		return getTemplate(cloudId).findOne(new Query(), SyncOverView.class);
	}

	@Override
	public void saveSyncOverview(int cloudId, SyncOverView syncOverview) {
		// save inserts a new overview, or replaces the one with the same id.
		getTemplate(cloudId).save(syncOverview);
	}

	@Override
	public DailySyncOverView getDailySyncOverview(int cloudId, long overViewDate) {
		return getTemplate(cloudId).findOne(query(OVERVIEW_DATE, overViewDate), DailySyncOverView.class);
	}

	@Override
	public void saveDailySyncOverview(int cloudId, DailySyncOverView dailySyncOverview) {
		getTemplate(cloudId).save(dailySyncOverview);
	}

	// Removes the daily overviews of days older than the last 30.
	@Override
	public void deleteOldSyncOverView(int cloudId) {
		// With 30 days kept, the cut-off is now minus 2,592,000,000 ms; overviews with a date
		// strictly below it are removed.
		long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(DAILY_OVERVIEW_DAYS_KEPT);
		getTemplate(cloudId).remove(new Query(Criteria.where(OVERVIEW_DATE).lt(oldest)), DailySyncOverView.class);
	}
}
