/*
 * Stand-in for the MongoDB server: mongo-java-server with its in-memory backend. The data lives
 * only as long as the process.
 */
package com.zallavia.standin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public final class MongoStandIn {

	private MongoStandIn() {
	}

	/** Starts the server on the host and port (0 takes a free port). */
	public static MongoServer start(String host, int port) {
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind(host, port);
		return server;
	}
}
