/*
 * Declares adding a deleted search index entry; unlike the other DAOs, it takes no cloud id.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.DeletedSearchIndex;

public interface SearchIndexDao {

	void addDeleteIndex(DeletedSearchIndex deletedSearchIndex);
}
