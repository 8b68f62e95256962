/*
 * Carries the values for one notification email: the action, what it was done on and by whom, the
 * cloud's name and URL, a download link, and the people to send it to. Recipients are a list of
 * EmailRecipent pairs. toAdmins is a separate flag that sits beside that list.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class EmailProps {

	private String action;
	private String actionOn;
	private String actionBy;
	private String cloudName;
	private String cloudURL;
	private String downloadLink;
	/**
	 * Primitive, so it reads false until setToAdmins(true) is called.
	 */
	private boolean toAdmins;
	/**
	 * Null until setRecipents runs. The getter returns the same list object it was given, so a
	 * caller that adds to it changes this instance.
	 */
	private List<EmailRecipent> recipents;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionOn() {
		return actionOn;
	}

	public void setActionOn(String actionOn) {
		this.actionOn = actionOn;
	}

	public String getActionBy() {
		return actionBy;
	}

	public void setActionBy(String actionBy) {
		this.actionBy = actionBy;
	}

	public String getCloudName() {
		return cloudName;
	}

	public void setCloudName(String cloudName) {
		this.cloudName = cloudName;
	}

	public String getCloudURL() {
		return cloudURL;
	}

	public void setCloudURL(String cloudURL) {
		this.cloudURL = cloudURL;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public boolean isToAdmins() {
		return toAdmins;
	}

	public void setToAdmins(boolean toAdmins) {
		this.toAdmins = toAdmins;
	}

	public List<EmailRecipent> getRecipents() {
		return recipents;
	}

	public void setRecipents(List<EmailRecipent> recipents) {
		this.recipents = recipents;
	}
}
