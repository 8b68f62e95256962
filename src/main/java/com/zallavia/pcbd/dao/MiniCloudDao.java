/*
 * Declares mini cloud lookups by ObjectId or by name, and listing every mini cloud for a user
 * name.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.MiniCloud;
import java.util.List;
import org.bson.types.ObjectId;

public interface MiniCloudDao {

	MiniCloud getMiniCloudByID(int cloudId, String cloudName, ObjectId miniCloudId);

	MiniCloud getMiniCloudByName(int cloudId, String cloudName, String miniCloudName);

	List<MiniCloud> getAllMiniCloudForUser(int cloudId, String userName);
}
