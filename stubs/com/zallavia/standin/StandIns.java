/*
 * Starts the three stand-ins (MongoDB, SMTP, Active Directory) on the hosts and ports that the
 * settings give, and runs until stopped.
 */
package com.zallavia.standin;

import static com.zallavia.paracloud.constant.PCHelperConstant.getPropertyFileValue;

import com.mongodb.ConnectionString;
import java.net.URI;

public final class StandIns {

	private StandIns() {
	}

	public static void main(String[] args) throws Exception {
		String mongo = new ConnectionString(getPropertyFileValue("mongo.uri")).getHosts().get(0);
		String[] mongoHostPort = mongo.split(":");
		MongoStandIn.start(mongoHostPort[0], mongoHostPort.length > 1 ? Integer.parseInt(mongoHostPort[1]) : 27017);
		SmtpStandIn.start(getPropertyFileValue("smtp.host"), Integer.parseInt(getPropertyFileValue("smtp.port")));
		URI ldap = URI.create(getPropertyFileValue("ldap.url"));
		DirectoryStandIn.start(ldap.getHost(), ldap.getPort(), getPropertyFileValue("ldap.base"),
				getPropertyFileValue("ldap.bindUser"), getPropertyFileValue("ldap.bindPassword"));
		System.out.println("Stand-ins running: MongoDB " + mongo + ", SMTP "
				+ getPropertyFileValue("smtp.host") + ":" + getPropertyFileValue("smtp.port") + ", Active Directory "
				+ ldap + ". Stop with Ctrl+C.");
		Thread.currentThread().join();
	}
}
