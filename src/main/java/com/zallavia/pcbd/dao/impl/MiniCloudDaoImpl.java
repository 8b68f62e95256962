/*
 * Finds a cloud's mini clouds by ObjectId, by name, or by the name of the user who owns them.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.MiniCloudDao;
import com.zallavia.pcbd.domain.MiniCloud;
import java.util.List;
import org.bson.types.ObjectId;

public class MiniCloudDaoImpl extends MongoDaoSupport implements MiniCloudDao {

	@Override
	public MiniCloud getMiniCloudByID(int cloudId, String cloudName, ObjectId miniCloudId) {
		// findById matches the _id field and returns null when no mini cloud has that id.
		return getTemplate(cloudId).findById(miniCloudId, MiniCloud.class);
	}

	@Override
	public MiniCloud getMiniCloudByName(int cloudId, String cloudName, String miniCloudName) {
		// When several mini clouds share a name, only the first one found is returned.
		return getTemplate(cloudId).findOne(query("miniCloudName", miniCloudName), MiniCloud.class);
	}

	// The mini clouds that the user owns.
	@Override
	public List<MiniCloud> getAllMiniCloudForUser(int cloudId, String userName) {
		return getTemplate(cloudId).find(query("owner", userName), MiniCloud.class);
	}
}
