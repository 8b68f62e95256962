/*
 * Maps each auditable action to the fixed int stored as the actionType of an audit entry.
 */
package com.zallavia.paracloud.constant;

/**
 * Action types recorded with each audit history entry.
 */
public enum PCActionTypes {

	USER_CREATE(1), AD_USER_MIGRATION(2), DEVICE_BLOCK(3);

	/**
	 * This number, not the constant's name or position, is what gets stored, so existing values
	 * must stay unchanged.
	 */
	private final int actionTypeValue;

	PCActionTypes(int actionTypeValue) {
		this.actionTypeValue = actionTypeValue;
	}

	public int getActionTypeValue() {
		return actionTypeValue;
	}
}
