/*
 * Exercises the data migration of blocked users and the policy lookups in
 * UserManagementServiceImpl. Users qualify for migration only when they are blocked, have the
 * office backup flags set and own a backup device. startMigration and then
 * updateMigrationStatusAndFolderName move the stored status from IN_PROGRESS to COMPLETED. The
 * policy test inserts one policy of each kind plus an admin user that points at them, then reads
 * them back by name and by the admin lists.
 */
package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallavia.paracloud.element.SyncPolicyElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.MigrationStatus;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcsd.domain.SyncPolicy;
import java.util.stream.Collectors;
import org.junit.Test;

/** Data migration and policies. */
public class MigrationAndPolicyTest extends ServiceTestBase {

	private final Cloud cloud = cloud(10);
	private final int cloudId = cloud.getCloudId();

	/**
	 * Makes a blocked user with both office backup flags on, which is the state the migration
	 * queries select.
	 */
	private User blockedOfficeUser(String userName) {
		User user = user(cloud, userName);
		user.setActive(false);
		user.setOnedriveBkpEnabled(true);
		user.setExchangeBkpEnabled(true);
		userManagementService.updateUserInfo(cloudId, "", user);
		return user;
	}

	@Test
	public void migratesBlockedUsers() {
		user(cloud, "active");
		User blocked = blockedOfficeUser("blocked");
		Device device = new Device();
		device.setUserId(blocked.getUserId());
		device.setDeviceType("BACKUP");
		// Only this user has a BACKUP device. The active user and, later, the blocked user without
		// a device are both left out.
		db(cloud).insert(device);

		assertEquals(singletonList(blocked.getUserId()), userManagementService.getUsersForDataMigration(cloudId).stream()
				.map(User::getUserId).collect(Collectors.toList()));
		blockedOfficeUser("nodevice");
		assertEquals(singletonList("blocked"), userManagementService.getAllBlockedUsersForDataMigration(cloudId, 0)
				.stream().map(UserElement::getUserName).collect(Collectors.toList()));
		// Page 1 is empty because only one user qualifies.
		assertEquals(0, userManagementService.getAllBlockedUsersForDataMigration(cloudId, 1).size());

		// startMigration records IN_PROGRESS together with the destination id.
		assertTrue(userManagementService.startMigration(cloudId, "blocked", "dest@tenant"));
		User started = userManagementService.getUserDetails(cloudId, "", "blocked");
		assertEquals(asList("IN_PROGRESS", "dest@tenant"), asList(started.getMigrationStatus(), started.getDestOdbId()));
		// This sets COMPLETED and stores the folder name.
		userManagementService.updateMigrationStatusAndFolderName(cloudId, "blocked", "Migrated");
		User done = userManagementService.getUserDetails(cloudId, "", "blocked");
		assertEquals(asList("COMPLETED", "Migrated"), asList(done.getMigrationStatus(), done.getMigratedFolderName()));
		MigrationStatus status = new MigrationStatus();
		status.setUserName("blocked");
		// The status is saved as a separate MigrationStatus document and found by userName.
		userManagementService.saveMigrationStatus(cloudId, status);
		assertEquals("blocked", db(cloud).findOne(query("userName", "blocked"), MigrationStatus.class).getUserName());
	}

	@Test
	public void readsPoliciesAndTheirAdmins() {
		db(cloud).insert(backupPolicy("Gold"));
		SyncPolicy syncPolicy = new SyncPolicy();
		syncPolicy.setPolicyName("Share");
		syncPolicy.setNetworkThrottlings(emptyList());
		// 300.9 is stored, and the element reports 300.0, so the conversion drops the fraction.
		syncPolicy.setNwFromClientToPG(300.9);
		db(cloud).insert(syncPolicy);
		OfficeBackupPolicy officePolicy = new OfficeBackupPolicy();
		officePolicy.setPolicyName("Office");
		db(cloud).insert(officePolicy);
		User admin = user(cloud, "admin");
		admin.setSyncPolicyName("Share");
		admin.setBackupPoliciesAdmin(asList("Gold"));
		admin.setOdbPoliciesAdmin(asList("Office"));
		userManagementService.updateUserInfo(cloudId, "", admin);

		assertEquals("Gold", userManagementService.getBackupPolicy(cloudId, "Gold").getPolicyName());
		assertEquals("Share", userManagementService.getSyncPolicyByPolicyName(cloudId, "Share").getPolicyName());
		SyncPolicyElement element = userManagementService.getSyncPolicyElement(cloudId, "", "Share");
		assertEquals("Share", element.getPolicygroupName());
		assertEquals(300.0, element.getNwFromClientToPGMB(), 0);
		// Counts the users whose syncPolicyName is Share, which is only the admin.
		assertEquals(1, userManagementService.getSyncPolicyMappedUserCountbyPolicyName(cloudId, "Share"));
		assertEquals("Office", userManagementService.getOfficeBackupPolicy(cloudId, "Office").getPolicyName());
		assertEquals(singletonList("admin"), userManagementService.getUserNamesByBackupPoliciesAdmin(cloudId, asList("Gold")));
		assertEquals(singletonList("admin"), userManagementService.getUserNamesByOfficePoliciesAdmin(cloudId, asList("Office")));
		// Admin lists are kept per policy kind, so a backup policy name finds nobody in the odb
		// admin lists.
		assertEquals(emptyList(), userManagementService.getUserNamesByOfficePoliciesAdmin(cloudId, asList("Gold")));
	}
}
