/*
 * A static-only helper around the commons-codec MD5 hex digest.
 */
package com.zallavia.helper.utils;

import org.apache.commons.codec.digest.DigestUtils;

public final class MD5Generator {

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private MD5Generator() {
	}

	/**
	 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex characters.
	 */
	public static String generateMD5OfString(String value) {
		return DigestUtils.md5Hex(value);
	}
}
