/*
 * Inserts a DeletedSearchIndex record into the template chosen by the record's own cloud id, so
 * that id must be set before the call.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.SearchIndexDao;
import com.zallavia.pcbd.domain.DeletedSearchIndex;

public class SearchIndexDaoImpl extends MongoDaoSupport implements SearchIndexDao {

	@Override
	public void addDeleteIndex(DeletedSearchIndex deletedSearchIndex) {
		getTemplate(deletedSearchIndex.getCloudId()).insert(deletedSearchIndex);
	}
}
