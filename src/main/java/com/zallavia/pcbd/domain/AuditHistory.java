/*
 * Carries one audit entry: who acted, the action, the object acted on and the object used, plus a
 * timestamp and a numeric type. No field is validated. Unset strings stay null and the numbers
 * stay 0.
 */
package com.zallavia.pcbd.domain;

public class AuditHistory {

	private String action;
	private String actionByUserName;
	private String actionOnObject;
	private String actionUsingObject;
	private long timestamp;
	/**
	 * No values for actionType are defined in this class, and any int is stored as given.
	 */
	private int actionType;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionByUserName() {
		return actionByUserName;
	}

	public void setActionByUserName(String actionByUserName) {
		this.actionByUserName = actionByUserName;
	}

	public String getActionOnObject() {
		return actionOnObject;
	}

	public void setActionOnObject(String actionOnObject) {
		this.actionOnObject = actionOnObject;
	}

	public String getActionUsingObject() {
		return actionUsingObject;
	}

	public void setActionUsingObject(String actionUsingObject) {
		this.actionUsingObject = actionUsingObject;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
}
