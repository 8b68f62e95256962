/*
 * Describes a named policy split into two parallel sets of settings, one prefixed od and one
 * prefixed mail. Each set has its own schedules, backup folders, excluded folders, inclusion
 * filters, search inclusion filters and privacy gateways. The two sets are never merged or checked
 * against each other here, so changing one leaves the other as it was. The UI preference list, the
 * search algorithm string and the content-index flag apply to both sets. Getters return the stored
 * lists and setters keep the passed references.
 */
package com.zallavia.pcbd.domain;

import java.util.List;

public class OfficeBackupPolicy {

	private String policyName;
	/**
	 * Schedules for the od side only. The mail side keeps its own list below, and both start null.
	 */
	private List<Schedule> odSchedules;
	private List<Schedule> mailSchedules;
	private List<BackupFolders> odBackupFolders;
	private List<BackupFolders> mailBackupFolders;
	/**
	 * Excluded folders are a list separate from backup folders. Nothing here drops an excluded
	 * path from the backup list or checks whether the two overlap.
	 */
	private List<ExcludedFolders> odExcludedFolders;
	private List<ExcludedFolders> mailExcludedFolders;
	private List<InclusionFilter> odInclusionFilter;
	/**
	 * Each side carries two filter lists, a plain one and a search one. They are stored apart, and
	 * one never falls back to the other when null.
	 */
	private List<InclusionFilter> odSearchInclusionFilter;
	private List<InclusionFilter> mailInclusionFilter;
	private List<InclusionFilter> mailSearchInclusionFilter;
	/**
	 * Unlike BackupPolicy, this class has no list of disabled UI preferences, only this one.
	 */
	private List<String> endpointUiPreferences;
	private List<PrivacyGateway> odPrivacyGateways;
	private List<PrivacyGateway> mailPrivacyGateways;
	private String searchAlgoForPg;
	/**
	 * Defaults to false, so a policy built without calling the setter has this flag off.
	 */
	private boolean contentIndexEnabled;

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public List<Schedule> getOdSchedules() {
		return odSchedules;
	}

	public void setOdSchedules(List<Schedule> odSchedules) {
		this.odSchedules = odSchedules;
	}

	public List<Schedule> getMailSchedules() {
		return mailSchedules;
	}

	public void setMailSchedules(List<Schedule> mailSchedules) {
		this.mailSchedules = mailSchedules;
	}

	public List<BackupFolders> getOdBackupFolders() {
		return odBackupFolders;
	}

	public void setOdBackupFolders(List<BackupFolders> odBackupFolders) {
		this.odBackupFolders = odBackupFolders;
	}

	public List<BackupFolders> getMailBackupFolders() {
		return mailBackupFolders;
	}

	public void setMailBackupFolders(List<BackupFolders> mailBackupFolders) {
		this.mailBackupFolders = mailBackupFolders;
	}

	public List<ExcludedFolders> getOdExcludedFolders() {
		return odExcludedFolders;
	}

	public void setOdExcludedFolders(List<ExcludedFolders> odExcludedFolders) {
		this.odExcludedFolders = odExcludedFolders;
	}

	public List<ExcludedFolders> getMailExcludedFolders() {
		return mailExcludedFolders;
	}

	public void setMailExcludedFolders(List<ExcludedFolders> mailExcludedFolders) {
		this.mailExcludedFolders = mailExcludedFolders;
	}

	public List<InclusionFilter> getOdInclusionFilter() {
		return odInclusionFilter;
	}

	public void setOdInclusionFilter(List<InclusionFilter> odInclusionFilter) {
		this.odInclusionFilter = odInclusionFilter;
	}

	public List<InclusionFilter> getOdSearchInclusionFilter() {
		return odSearchInclusionFilter;
	}

	public void setOdSearchInclusionFilter(List<InclusionFilter> odSearchInclusionFilter) {
		this.odSearchInclusionFilter = odSearchInclusionFilter;
	}

	public List<InclusionFilter> getMailInclusionFilter() {
		return mailInclusionFilter;
	}

	public void setMailInclusionFilter(List<InclusionFilter> mailInclusionFilter) {
		this.mailInclusionFilter = mailInclusionFilter;
	}

	public List<InclusionFilter> getMailSearchInclusionFilter() {
		return mailSearchInclusionFilter;
	}

	public void setMailSearchInclusionFilter(List<InclusionFilter> mailSearchInclusionFilter) {
		this.mailSearchInclusionFilter = mailSearchInclusionFilter;
	}

	public List<String> getEndpointUiPreferences() {
		return endpointUiPreferences;
	}

	public void setEndpointUiPreferences(List<String> endpointUiPreferences) {
		this.endpointUiPreferences = endpointUiPreferences;
	}

	public List<PrivacyGateway> getOdPrivacyGateways() {
		return odPrivacyGateways;
	}

	public void setOdPrivacyGateways(List<PrivacyGateway> odPrivacyGateways) {
		this.odPrivacyGateways = odPrivacyGateways;
	}

	public List<PrivacyGateway> getMailPrivacyGateways() {
		return mailPrivacyGateways;
	}

	public void setMailPrivacyGateways(List<PrivacyGateway> mailPrivacyGateways) {
		this.mailPrivacyGateways = mailPrivacyGateways;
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
