/*
 * A checked exception, unlike BaseException, so any method that throws it must declare it and
 * callers must handle it.
 */
package com.zallavia.helper.exceptions;

/**
 * Thrown when a cloud has no seat left for a new user.
 */
public class UserLimitReachedException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserLimitReachedException(String message) {
		super(message);
	}
}
