/*
 * Gives every DAO a MongoTemplate for each cloud id, created on first use and then cached, along
 * with the query helpers the subclasses build on.
 */
package com.zallavia.pcbd.dao.impl;

import com.mongodb.client.MongoClient;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Base of the MongoDB DAOs: each cloud id has a database of its own, and each domain class a
 * collection in it.
 */
public abstract class MongoDaoSupport {

	private static final String DATABASE_PREFIX = "cloud_";

	/** How many entries one page of a paged call holds. */
	protected static final int PAGE_SIZE = 50;

	@Autowired
	private MongoClient mongoClient;

	/**
	 * Shared by all calls on one DAO instance; ConcurrentHashMap lets several threads ask for
	 * templates at the same time.
	 */
	private final Map<Integer, MongoTemplate> templates = new ConcurrentHashMap<>();

	protected MongoTemplate getTemplate(int cloudId) {
		// computeIfAbsent builds the template once per id and later calls reuse it; for example,
		// cloud 7 uses the database cloud_7. The client must already be injected when the first
		// call is made.
		return templates.computeIfAbsent(cloudId, id -> new MongoTemplate(mongoClient, DATABASE_PREFIX + id));
	}

	/** Entries not marked deleted, such as the present users. */
	protected static Criteria present() {
		// ne(true) also matches documents where deleted is missing or null, so documents that lack
		// the flag count as present.
		return Criteria.where("deleted").ne(true);
	}

	protected static Query query(String key, Object value) {
		return new Query(Criteria.where(key).is(value));
	}
}
