/*
 * Stand-in for the SMTP server that the mail service sends through: GreenMail, which keeps every
 * mail it receives in memory.
 */
package com.zallavia.standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public final class SmtpStandIn {

	private SmtpStandIn() {
	}

	/** Starts the server on the host and port (0 takes a free port). */
	public static GreenMail start(String host, int port) {
		ServerSetup setup = new ServerSetup(port, host, ServerSetup.PROTOCOL_SMTP);
		GreenMail greenMail = new GreenMail(port == 0 ? setup.dynamicPort() : setup);
		// Unlike a real SMTP server, mail is kept here and never relayed to recipients.
		greenMail.start();
		return greenMail;
	}
}
