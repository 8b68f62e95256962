/*
 * Reads every AdCredentials document from the Mongo template that getTemplate selects for the
 * given cloud id.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.PersonDao;
import com.zallavia.pcbd.domain.AdCredentials;
import java.util.List;

public class PersonDaoImpl extends MongoDaoSupport implements PersonDao {

	@Override
	public List<AdCredentials> getAllAdCredentials(int cloudId) {
		return getTemplate(cloudId).findAll(AdCredentials.class);
	}
}
