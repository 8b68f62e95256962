/*
 * Shares one static logger and a helper that picks the log level from a flag, such as the value
 * PCHelperConstant.isBrevityLogging returns.
 */
package com.zallavia.bluvault.udc.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseController {

	private static Logger logger = LoggerFactory.getLogger(BaseController.class);

	/**
	 * Logs the message: at debug level when brevity logging is on, else at info level.
	 */
	public static void printLogs(String message, boolean brevityLogging) {
		if (brevityLogging) {
			logger.debug(message);
		} else {
			logger.info(message);
		}
	}
}
