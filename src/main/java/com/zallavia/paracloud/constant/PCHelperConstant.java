/*
 * Loads paracloud.properties once, when the class is first used, and serves its settings by key. A
 * Java system property of the same key wins over the file's value. The named getters only fix the
 * key, and the two boolean getters treat anything other than "true" as false.
 */
package com.zallavia.paracloud.constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the service, read from paracloud.properties on the class path. A Java system property
 * of the same name overrides each value.
 */
public final class PCHelperConstant {

	/**
	 * The three states a user can be in.
	 */
	public enum USER_STATUS {
		ACTIVE, BLOCKED, DELETED
	}

	/**
	 * Filled once by the static block and only read after that.
	 */
	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = PCHelperConstant.class.getResourceAsStream("/paracloud.properties")) {
			PROPERTIES.load(in);
		} catch (IOException e) {
			// An exception thrown from a static initializer surfaces as
			// ExceptionInInitializerError when the class is first used, and later uses then fail
			// with NoClassDefFoundError.
			throw new IllegalStateException("paracloud.properties can't be read", e);
		}
	}

	private PCHelperConstant() {
	}

	public static String getPropertyFileValue(String key) {
		// Returns null when neither a system property nor the file has the key.
		return System.getProperty(key, PROPERTIES.getProperty(key));
	}

	public static String getPropertyFileValueParacloudUrl() {
		return getPropertyFileValue("paracloud.url");
	}

	public static String getPropertyFileValueParacloudMountPoint() {
		return getPropertyFileValue("paracloud.mountPoint");
	}

	public static String getPropertyFileValueDefaultBkpPolicy() {
		return getPropertyFileValue("default.backupPolicy");
	}

	public static String getPropertyFileValueDefaultSyncPolicy() {
		return getPropertyFileValue("default.syncPolicy");
	}

	public static String getPropertyFileValueDefaultO365PolicyName() {
		return getPropertyFileValue("default.o365Policy");
	}

	public static boolean isMuxedEnabled() {
		// Boolean.parseBoolean is true only for "true" in any case, so "yes", "1" or a missing key
		// all give false.
		return Boolean.parseBoolean(getPropertyFileValue("muxed.enabled"));
	}

	public static boolean isBrevityLogging() {
		return Boolean.parseBoolean(getPropertyFileValue("brevity.logging"));
	}
}
