/*
 * Describes one sync policy group. It holds a nwFromClientToPG value in two forms, throttling and
 * filter names, enabled and disabled UI preference lists, a privacy gateway mapping, a cloud
 * credential name and a search algorithm. UserElement embeds it next to its syncPolicyName string.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class SyncPolicyElement {

	private String policygroupName;
	/**
	 * The boxed Double can be null, which tells an unset value apart from zero, while
	 * nwFromClientToPGMB is a primitive that reads 0.0 when never set. For example, a fresh object
	 * returns null from getNwFromClientToPG and 0.0 from getNwFromClientToPGMB. The class does not
	 * keep the two in step.
	 */
	private Double nwFromClientToPG;
	private double nwFromClientToPGMB;
	private List<String> networkThrottlingNames;
	private List<String> filterInclusionName;
	/**
	 * The enabled and disabled preference lists are independent, so nothing stops one name from
	 * appearing in both.
	 */
	private List<String> endpointUiPreferences;
	private List<String> endpointDisabledUiPreferences;
	/**
	 * One mapping for the whole policy, unlike OfficeBackupPolicyElement, which keeps one mapping
	 * for each side.
	 */
	private PrivacyGatewayMappingElement privacyGatewayMappingElement;
	private String cloudCredential;
	private String searchAlgoForPg;

	public String getPolicygroupName() {
		return policygroupName;
	}

	public void setPolicygroupName(String policygroupName) {
		this.policygroupName = policygroupName;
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

	public List<String> getNetworkThrottlingNames() {
		return networkThrottlingNames;
	}

	public void setNetworkThrottlingNames(List<String> networkThrottlingNames) {
		this.networkThrottlingNames = networkThrottlingNames;
	}

	public List<String> getFilterInclusionName() {
		return filterInclusionName;
	}

	public void setFilterInclusionName(List<String> filterInclusionName) {
		this.filterInclusionName = filterInclusionName;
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

	public PrivacyGatewayMappingElement getPrivacyGatewayMappingElement() {
		return privacyGatewayMappingElement;
	}

	public void setPrivacyGatewayMappingElement(PrivacyGatewayMappingElement privacyGatewayMappingElement) {
		this.privacyGatewayMappingElement = privacyGatewayMappingElement;
	}

	public String getCloudCredential() {
		return cloudCredential;
	}

	public void setCloudCredential(String cloudCredential) {
		this.cloudCredential = cloudCredential;
	}

	public String getSearchAlgoForPg() {
		return searchAlgoForPg;
	}

	public void setSearchAlgoForPg(String searchAlgoForPg) {
		this.searchAlgoForPg = searchAlgoForPg;
	}
}
