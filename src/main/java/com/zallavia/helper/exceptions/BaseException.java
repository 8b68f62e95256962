/*
 * Unchecked, so service methods can throw it without declaring it, and callers read getErrorStatus
 * to tell failures apart.
 */
package com.zallavia.helper.exceptions;

/**
 * Unchecked error of the service layer, carrying an error status for the caller.
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int errorStatus;

	/**
	 * Without a status, getErrorStatus returns 0.
	 */
	public BaseException(String message) {
		this(message, 0);
	}

	public BaseException(String message, int errorStatus) {
		super(message);
		this.errorStatus = errorStatus;
	}

	public int getErrorStatus() {
		return errorStatus;
	}
}
