/*
 * Describes a named backup policy as a mutable bean: inclusion filters, network throttlings,
 * privacy gateways, schedules and backup folders, plus cloud credentials, UI preference lists and
 * a few scalar settings. Every getter returns the stored reference and every setter keeps the
 * caller's object. A list changed after it is set therefore changes the policy too. List and
 * object fields start null, not empty.
 */
package com.zallavia.pcbd.domain;

import java.util.List;

public class BackupPolicy {

	private String policyName;
	private List<InclusionFilter> inclusionFilter;
	private List<NetworkThrottling> networkThrottlings;
	private List<PrivacyGateway> privacyGateways;
	private CloudCredentials cloudCredentials;
	/**
	 * A free string; nothing here limits its values or ties it to the privacyGateways list.
	 */
	private String searchAlgoForPg;
	/**
	 * The enabled and disabled preference lists are separate fields, and setting one never updates
	 * the other. A string can therefore sit in both unless callers prevent it.
	 */
	private List<String> endpointUiPreferences;
	private List<String> endpointDisabledUiPreferences;
	/**
	 * A boxed Double, so an unset value reads as null. The MB field below is a primitive and reads
	 * as 0.0 when unset. The two are stored independently, and neither setter converts into the
	 * other.
	 */
	private Double nwFromClientToPG;
	private double nwFromClientToPGMB;
	private List<Schedule> schedules;
	private List<BackupFolders> backupFolders;
	private boolean legalHoldEnabled;
	/**
	 * Defaults to 0 when never set; no range is enforced, so negative values are stored as given.
	 */
	private int noOfDaysToKeepDeviceNotHeard;

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public List<InclusionFilter> getInclusionFilter() {
		return inclusionFilter;
	}

	public void setInclusionFilter(List<InclusionFilter> inclusionFilter) {
		this.inclusionFilter = inclusionFilter;
	}

	public List<NetworkThrottling> getNetworkThrottlings() {
		return networkThrottlings;
	}

	public void setNetworkThrottlings(List<NetworkThrottling> networkThrottlings) {
		this.networkThrottlings = networkThrottlings;
	}

	public List<PrivacyGateway> getPrivacyGateways() {
		return privacyGateways;
	}

	public void setPrivacyGateways(List<PrivacyGateway> privacyGateways) {
		this.privacyGateways = privacyGateways;
	}

	public CloudCredentials getCloudCredentials() {
		return cloudCredentials;
	}

	public void setCloudCredentials(CloudCredentials cloudCredentials) {
		this.cloudCredentials = cloudCredentials;
	}

	public String getSearchAlgoForPg() {
		return searchAlgoForPg;
	}

	public void setSearchAlgoForPg(String searchAlgoForPg) {
		this.searchAlgoForPg = searchAlgoForPg;
	}

	public List<String> getEndpointUiPreferences() {
		return endpointUiPreferences;
	}

	public void setEndpointUiPreferences(List<String> endpointUiPreferences) {
		this.endpointUiPreferences = endpointUiPreferences;
	}

	public List<String> getEndpointDisabledUiPreferences() {
		return endpointDisabledUiPreferences;
	}

	public void setEndpointDisabledUiPreferences(List<String> endpointDisabledUiPreferences) {
		this.endpointDisabledUiPreferences = endpointDisabledUiPreferences;
	}

	public Double getNwFromClientToPG() {
		return nwFromClientToPG;
	}

	public void setNwFromClientToPG(Double nwFromClientToPG) {
		this.nwFromClientToPG = nwFromClientToPG;
	}

	public double getNwFromClientToPGMB() {
		return nwFromClientToPGMB;
	}

	public void setNwFromClientToPGMB(double nwFromClientToPGMB) {
		this.nwFromClientToPGMB = nwFromClientToPGMB;
	}

	public List<Schedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<Schedule> schedules) {
		this.schedules = schedules;
	}

	public List<BackupFolders> getBackupFolders() {
		return backupFolders;
	}

	public void setBackupFolders(List<BackupFolders> backupFolders) {
		this.backupFolders = backupFolders;
	}

	public boolean isLegalHoldEnabled() {
		return legalHoldEnabled;
	}

	public void setLegalHoldEnabled(boolean legalHoldEnabled) {
		this.legalHoldEnabled = legalHoldEnabled;
	}

	public int getNoOfDaysToKeepDeviceNotHeard() {
		return noOfDaysToKeepDeviceNotHeard;
	}

	public void setNoOfDaysToKeepDeviceNotHeard(int noOfDaysToKeepDeviceNotHeard) {
		this.noOfDaysToKeepDeviceNotHeard = noOfDaysToKeepDeviceNotHeard;
	}
}
