/*
 * Checks how the service assembles one user's full view. Before each test ivy is stored with a
 * backup, a sync and an office backup policy, a mini cloud mapping, a token record, an AAD login
 * id and a migration status. The look-ups by name, email and AAD login id must all return the same
 * view: assertView holds the parts they share, and each test adds checks for the policy details
 * that only some look-ups fill in. The second test covers unknown users and the fallback to the
 * AAD login id, which depends on the cloud's licence entries.
 */
package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserCloudAccessControl;
import com.zallavia.pcsd.domain.SyncPolicy;
import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.EmptyResultDataAccessException;

/** One user with mini clouds and policies. */
public class UserViewTest extends ServiceTestBase {

	/**
	 * Five seats with the Sync Enabled and AAD Enabled entries; the second is what lets look-ups
	 * fall back to the AAD login id.
	 */
	private final Cloud cloud = cloud(5, "Sync Enabled", "AAD Enabled");
	private User ivy;

	@Before
	public void storeUserWithPoliciesAndMiniCloud() {
		db(cloud).insert(backupPolicy("Gold"));
		SyncPolicy syncPolicy = new SyncPolicy();
		syncPolicy.setPolicyName("Share");
		syncPolicy.setNetworkThrottlings(emptyList());
		syncPolicy.setNwFromClientToPGMB(64);
		db(cloud).insert(syncPolicy);
		OfficeBackupPolicy officePolicy = new OfficeBackupPolicy();
		officePolicy.setPolicyName("Office");
		officePolicy.setOdSchedules(emptyList());
		officePolicy.setMailSchedules(emptyList());
		officePolicy.setOdBackupFolders(emptyList());
		officePolicy.setMailBackupFolders(emptyList());
		officePolicy.setOdInclusionFilter(emptyList());
		officePolicy.setMailInclusionFilter(emptyList());
		// Only the search inclusion filters hold values, so the view's filter name lists should
		// contain exactly these names.
		officePolicy.setOdSearchInclusionFilter(singletonList(filter("Drive search")));
		officePolicy.setMailSearchInclusionFilter(singletonList(filter("Mail search")));
		officePolicy.setOdPrivacyGateways(emptyList());
		officePolicy.setMailPrivacyGateways(emptyList());
		officePolicy.setContentIndexEnabled(true);
		db(cloud).insert(officePolicy);

		ivy = user(cloud, "ivy");
		ivy.setPolicyName("Gold");
		ivy.setSyncPolicyName("Share");
		ivy.setOdbPolicyName("Office");
		ivy.setOnedriveBkpEnabled(true);
		ivy.setAadLoginId("ivy@tenant.example.com");
		ivy.setReadOnlyAdmin(true);
		ivy.setBackupPoliciesAdmin(singletonList("Gold"));
		// With this status the view is expected to report an ongoing drive-backup migration.
		ivy.setMigrationStatus(User.MIGRATION_STATUS.IN_PROGRESS.toString());
		userManagementService.updateUserInfo(cloud.getCloudId(), "", ivy);

		MiniCloud miniCloud = new MiniCloud();
		// The id is set before the insert so the mapping below can refer to it.
		miniCloud.setId(new ObjectId());
		miniCloud.setMiniCloudName("Docs");
		db(cloud).insert(miniCloud);
		UserCloudAccessControl mapping = new UserCloudAccessControl();
		mapping.setMiniCloudFK(miniCloud.getId());
		mapping.setUserFK(ivy.getUserId());
		db(cloud).insert(mapping);
		// Stored under ivy's user id; every look-up is expected to report external storage as
		// authorised.
		PciAuthorizationTokens tokens = new PciAuthorizationTokens();
		tokens.setUserId(ivy.getUserId());
		db(cloud).insert(tokens);
	}

	private static InclusionFilter filter(String filterName) {
		InclusionFilter filter = new InclusionFilter();
		filter.setFilterName(filterName);
		return filter;
	}

	/**
	 * Checks shared by every look-up; the view's last modified timestamp must equal the created
	 * timestamp of the ivy read back by user().
	 */
	private void assertView(UserElement view) {
		assertEquals("ivy", view.getUserName());
		assertEquals("Docs", view.getMiniCloudElementList().getMiniClouds().get(0).getMiniCloudName());
		assertEquals(ivy.getCreatedTimestamp(), view.getLastModifiedTimestamp());
		assertTrue(view.isExternalStorageAuthorized());
	}

	@Test
	public void viewsUserWithMiniCloudsAndPolicies() {
		int cloudId = cloud.getCloudId();
		assertView(userManagementService.getUserInfo(cloudId, "", "ivy"));

		UserElement latest = userManagementService.getUserInfoLatest(cloud, "ivy");
		assertView(latest);
		assertEquals(singletonList("Gold"), latest.getBackupPoliciesAdminList().getBackupPoliciesAdmin());

		UserElement byEmail = userManagementService.getUserByUserNameOrEmail(cloud, "ivy@example.com");
		assertView(byEmail);
		assertEquals("Gold", byEmail.getBackupPolicyElement().getPolicygroupName());
		// The stored throttle of 512.7 shows up as 512.0 megabytes, so the fraction is dropped.
		assertEquals(512.0, byEmail.getBackupPolicyElement().getNwFromClientToPGMB(), 0);
		assertEquals("Share", byEmail.getSyncPolicyElement().getPolicygroupName());
		assertTrue(byEmail.getOfficeBackupPolicyElement().isContentIndexEnabled());
		assertEquals(singletonList("Drive search"), byEmail.getOfficeBackupPolicyElement().getSearchFilterInclusionName());
		assertEquals(singletonList("Mail search"), byEmail.getOfficeBackupPolicyElement().getMailSearchFilterInclusionName());
		assertTrue(byEmail.isUserUnderOdbMigration());

		UserElement byName = userManagementService.getUserByUserName(cloud, "ivy");
		assertView(byName);
		assertEquals("Share", byName.getSyncPolicyElement().getPolicygroupName());

		UserElement byAADLoginId = userManagementService.getUserByAADLoginId(cloud, "ivy@tenant.example.com");
		assertView(byAADLoginId);
		assertEquals("Office", byAADLoginId.getOfficeBackupPolicyElement().getPolicygroupName());
	}

	@Test
	public void unknownUsersAndTheAADFallback() {
		// Name and email look-ups fall back to the AAD login id; a cloud with the same id but
		// without the AAD Enabled entry gets null instead.
		assertEquals("ivy", userManagementService.getUserByUserNameOrEmail(cloud, "ivy@tenant.example.com").getUserName());
		assertEquals("ivy", userManagementService.getUserByUserName(cloud, "ivy@tenant.example.com").getUserName());
		Cloud withoutAAD = cloud(5);
		withoutAAD.setCloudId(cloud.getCloudId());
		assertNull(userManagementService.getUserByUserName(withoutAAD, "ivy@tenant.example.com"));
		// An unknown name gives null from this look-up, while getUserInfo below throws
		// EmptyResultDataAccessException expecting one result.
		assertNull(userManagementService.getUserByUserNameOrEmail(cloud, "nobody"));
		// Without the AAD entry the latest view lists no mini clouds, although ivy has one mapped.
		assertEquals(asList(), userManagementService.getUserInfoLatest(withoutAAD, "ivy").getMiniCloudElementList()
				.getMiniClouds());
		try {
			userManagementService.getUserInfo(cloud.getCloudId(), "", "nobody");
			// Reached only when no exception was thrown; the handler below catches only
			// EmptyResultDataAccessException, so this AssertionError fails the test.
			throw new AssertionError();
		} catch (EmptyResultDataAccessException e) {
			assertEquals(1, e.getExpectedSize());
		}
	}
}
