/*
 * Holds one named sync policy as it is stored in a cloud's database: inclusion filters, throttling
 * rules, privacy gateways, credentials, a search setting for gateways, enabled and disabled
 * endpoint UI preferences, and a client-to-gateway network figure. SyncPolicyDaoImpl finds these
 * documents by policyName. The service turns them into SyncPolicyElement, where 300.9 in
 * nwFromClientToPG comes out as 300.0. The getters and setters hand out and keep the very list
 * objects they are given, without copying them, so a caller that changes a list it passed in also
 * changes the policy.
 */
package com.zallavia.pcsd.domain;

import com.zallavia.pcbd.domain.CloudCredentials;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.NetworkThrottling;
import com.zallavia.pcbd.domain.PrivacyGateway;
import java.util.List;

public class SyncPolicy {

	/**
	 * The key that SyncPolicyDaoImpl queries on and tests for existence within a cloud.
	 */
	private String policyName;
	/**
	 * Each list stays null until it is set, and nothing here defaults it to an empty list, so
	 * readers must handle null.
	 */
	private List<InclusionFilter> inclusionFilter;
	private List<NetworkThrottling> networkThrottlings;
	private List<PrivacyGateway> privacyGateways;
	private CloudCredentials cloudCredentials;
	private String searchAlgoForPg;
	private List<String> endpointUiPreferences;
	private List<String> endpointDisabledUiPreferences;
	/**
	 * Boxed Double, so null means the value was never set.
	 */
	private Double nwFromClientToPG;
	/**
	 * Primitive, so it reads 0.0 until it is set and can never be null.
	 */
	private double nwFromClientToPGMB;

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
}
