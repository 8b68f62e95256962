/*
 * Describes one office backup policy group as plain lists of names and paths, split into an od
 * side and a mail side that mirror each other. Each side has its own backup folders, excluded
 * folders, filter inclusion names, search filter inclusion names, schedule names and privacy
 * gateway mapping. Callout scripts, UI preferences, the search algorithm and the content index
 * flag apply to the whole group. UserElement holds one of these, and no field is validated or
 * defaulted apart from the boolean.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class OfficeBackupPolicyElement {

	/**
	 * Name of the policy group; SyncPolicyElement has a field with the same name.
	 */
	private String policygroupName;
	/**
	 * Folders to include on the od side, while excludedOdFolderpaths lists folders to leave out.
	 * The two lists are not reconciled here, so one path may appear in both.
	 */
	private List<String> odBackupFolderPaths;
	/**
	 * Mail counterpart of odBackupFolderPaths, paired with excludedMailFolderpaths in the same
	 * way.
	 */
	private List<String> mailBackupFolderPaths;
	private List<String> excludedOdFolderpaths;
	private List<String> excludedMailFolderpaths;
	/**
	 * Not split by side; one list serves the whole group.
	 */
	private List<String> calloutScripts;
	/**
	 * Filter and search filter names are kept apart for each side, which gives four independent
	 * lists: od filter, search filter, mail filter and mail search filter.
	 */
	private List<String> odFilterInclusionName;
	private List<String> searchFilterInclusionName;
	private List<String> mailFilterInclusionName;
	private List<String> mailSearchFilterInclusionName;
	/**
	 * Schedules by name, one list for each side.
	 */
	private List<String> odScheduleNames;
	private List<String> mailScheduleNames;
	private List<String> endpointUiPreferences;
	/**
	 * Each side may point to a different PrivacyGatewayMappingElement, so the od and mail gateway
	 * lists and throttling names can differ. Either may be null.
	 */
	private PrivacyGatewayMappingElement odPrivacyGatewayMappingElement;
	private PrivacyGatewayMappingElement mailPrivacyGatewayMappingElement;
	/**
	 * Stored as a free string; SyncPolicyElement has a field with the same name.
	 */
	private String searchAlgoForPg;
	/**
	 * Primitive, so a policy that never sets it reads as false.
	 */
	private boolean contentIndexEnabled;

	public String getPolicygroupName() {
		return policygroupName;
	}

	public void setPolicygroupName(String policygroupName) {
		this.policygroupName = policygroupName;
	}

	public List<String> getOdBackupFolderPaths() {
		return odBackupFolderPaths;
	}

	public void setOdBackupFolderPaths(List<String> odBackupFolderPaths) {
		this.odBackupFolderPaths = odBackupFolderPaths;
	}

	public List<String> getMailBackupFolderPaths() {
		return mailBackupFolderPaths;
	}

	public void setMailBackupFolderPaths(List<String> mailBackupFolderPaths) {
		this.mailBackupFolderPaths = mailBackupFolderPaths;
	}

	public List<String> getExcludedOdFolderpaths() {
		return excludedOdFolderpaths;
	}

	public void setExcludedOdFolderpaths(List<String> excludedOdFolderpaths) {
		this.excludedOdFolderpaths = excludedOdFolderpaths;
	}

	public List<String> getExcludedMailFolderpaths() {
		return excludedMailFolderpaths;
	}

	public void setExcludedMailFolderpaths(List<String> excludedMailFolderpaths) {
		this.excludedMailFolderpaths = excludedMailFolderpaths;
	}

	public List<String> getCalloutScripts() {
		return calloutScripts;
	}

	public void setCalloutScripts(List<String> calloutScripts) {
		this.calloutScripts = calloutScripts;
	}

	public List<String> getOdFilterInclusionName() {
		return odFilterInclusionName;
	}

	public void setOdFilterInclusionName(List<String> odFilterInclusionName) {
		this.odFilterInclusionName = odFilterInclusionName;
	}

	public List<String> getSearchFilterInclusionName() {
		return searchFilterInclusionName;
	}

	public void setSearchFilterInclusionName(List<String> searchFilterInclusionName) {
		this.searchFilterInclusionName = searchFilterInclusionName;
	}

	public List<String> getMailFilterInclusionName() {
		return mailFilterInclusionName;
	}

	public void setMailFilterInclusionName(List<String> mailFilterInclusionName) {
		this.mailFilterInclusionName = mailFilterInclusionName;
	}

	public List<String> getMailSearchFilterInclusionName() {
		return mailSearchFilterInclusionName;
	}

	public void setMailSearchFilterInclusionName(List<String> mailSearchFilterInclusionName) {
		this.mailSearchFilterInclusionName = mailSearchFilterInclusionName;
	}

	public List<String> getOdScheduleNames() {
		return odScheduleNames;
	}

	public void setOdScheduleNames(List<String> odScheduleNames) {
		this.odScheduleNames = odScheduleNames;
	}

	public List<String> getMailScheduleNames() {
		return mailScheduleNames;
	}

	public void setMailScheduleNames(List<String> mailScheduleNames) {
		this.mailScheduleNames = mailScheduleNames;
	}

	public List<String> getEndpointUiPreferences() {
		return endpointUiPreferences;
	}

	public void setEndpointUiPreferences(List<String> endpointUiPreferences) {
		this.endpointUiPreferences = endpointUiPreferences;
	}

	public PrivacyGatewayMappingElement getOdPrivacyGatewayMappingElement() {
		return odPrivacyGatewayMappingElement;
	}

	public void setOdPrivacyGatewayMappingElement(PrivacyGatewayMappingElement odPrivacyGatewayMappingElement) {
		this.odPrivacyGatewayMappingElement = odPrivacyGatewayMappingElement;
	}

	public PrivacyGatewayMappingElement getMailPrivacyGatewayMappingElement() {
		return mailPrivacyGatewayMappingElement;
	}

	public void setMailPrivacyGatewayMappingElement(PrivacyGatewayMappingElement mailPrivacyGatewayMappingElement) {
		this.mailPrivacyGatewayMappingElement = mailPrivacyGatewayMappingElement;
	}

	public String getSearchAlgoForPg() {
		return searchAlgoForPg;
	}

	public void setSearchAlgoForPg(String searchAlgoForPg) {
		this.searchAlgoForPg = searchAlgoForPg;
	}

	public boolean isContentIndexEnabled() {
		return contentIndexEnabled;
	}

	public void setContentIndexEnabled(boolean contentIndexEnabled) {
		this.contentIndexEnabled = contentIndexEnabled;
	}
}
