/*
 * Stand-in for Active Directory: UnboundID's in-memory LDAP server, with schema checks off so that
 * AD attributes such as sAMAccountName, userAccountControl and memberOf can be stored. It holds the
 * base entry and the bind user's password; users are added to it by whoever starts it.
 */
package com.zallavia.standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.net.InetAddress;

public final class DirectoryStandIn {

	private DirectoryStandIn() {
	}

	/** Starts the server on the host and port (0 takes a free port). */
	public static InMemoryDirectoryServer start(String host, int port, String base, String bindUser,
			String bindPassword) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		// Unlike Active Directory, memberOf here stays only as written and userAccountControl is
		// never checked, so a disabled account still binds.
		config.setSchema(null);
		config.addAdditionalBindCredentials(bindUser, bindPassword);
		config.setListenerConfigs(
				InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(host), port, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.add("dn: " + base, "objectClass: top", "objectClass: domain");
		server.startListening();
		return server;
	}
}
