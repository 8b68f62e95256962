/*
 * Covers group storage, the mini cloud ownership check, the daily sync overview and formatFileSize
 * of UserManagementServiceImpl. Groups are saved from lists of user names, read back through
 * several lookups, and shrink as members are deleted. The overview test calls saveSyncOverview
 * twice on the same day and reads the summed totals, with sizes given in KB.
 */
package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallavia.bluvault.sync.element.SyncOverviewElement;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.DailySyncOverView;
import com.zallavia.pcbd.domain.Group;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.User;
import org.junit.Test;

/** Groups, mini cloud ownership and the sync overview. */
public class GroupAndOverviewTest extends ServiceTestBase {

	private final Cloud cloud = cloud(10);
	private final int cloudId = cloud.getCloudId();

	@Test
	public void keepsGroupsAndTheirUsers() {
		User pam = user(cloud, "pam");
		User quin = user(cloud, "quin");
		user(cloud, "gone");
		// A user marked as deleted is left out when the group is saved.
		userManagementService.markUserAsDelete(cloudId, cloud.getCloudName(), "gone", "admin");
		userManagementService.saveGroup(cloudId, asList("pam", "quin", "gone"), "Team");
		// Saving the same name again with a subset keeps the earlier members and still yields one
		// group, so saveGroup does not replace the membership.
		userManagementService.saveGroup(cloudId, asList("pam"), "Team");

		Group team = userManagementService.getGroupByName(cloudId, "Team");
		assertEquals(1, userManagementService.getAllGroups(cloudId).size());
		// With a page number, page 0 holds the group and page 1 is empty.
		assertEquals("Team", userManagementService.getAllGroups(cloudId, 0).get(0).getGroupName());
		assertEquals(0, userManagementService.getAllGroups(cloudId, 1).size());
		// Search matches part of the name regardless of case.
		assertEquals("Team", userManagementService.searchGroups(cloudId, "tEA").get(0).getGroupName());
		assertEquals("pam,quin", userManagementService.getGroupElement(cloudId, "Team").getAssignedUsers());
		// An unknown name returns an element with a null name rather than null itself.
		assertNull(userManagementService.getGroupElement(cloudId, "None").getGroupName());
		assertEquals(2, userManagementService.getAllUsersForGroup(cloudId, "Team", team.getId().toString()).size());
		assertEquals(team.getId(), userManagementService.getUserGroup(cloudId, pam).getId());
		// Deleting a user also removes that user from the group's assigned users.
		userManagementService.deleteUser(cloudId, "", quin.getUserId().toString());
		assertEquals("pam", userManagementService.getGroupElement(cloudId, "Team").getAssignedUsers());

		userManagementService.deleteGroup(cloudId, team);
		assertNull(userManagementService.getGroupByName(cloudId, "Team"));
		// Deleting the group also clears the user's group link.
		assertNull(userManagementService.getUserGroup(cloudId, pam));
	}

	@Test
	public void tellsMiniCloudOwners() {
		MiniCloud miniCloud = new MiniCloud();
		miniCloud.setOwner("rita");
		db(cloud).insert(miniCloud);

		// Ownership is found by owner name among the cloud's MiniCloud documents.
		assertTrue(userManagementService.isUserOwnerOfAnyMiniCloud(cloudId, "rita"));
		assertFalse(userManagementService.isUserOwnerOfAnyMiniCloud(cloudId, "sam"));
	}

	@Test
	public void keepsSyncOverview() {
		User tom = user(cloud, "tom");
		tom.setSyncEnabled(true);
		userManagementService.updateUserInfo(cloudId, "", tom);
		DailySyncOverView old = new DailySyncOverView();
		db(cloud).insert(old);

		// The calls add up: two calls with 2048, 1024, 3, 4 give 6 files shared, 8 downloaded,
		// 4096 KB uploaded shown as 4.00 MB and 2048 KB downloaded shown as 2.00 MB. totalUsers is
		// 1 because only one user has sync on.
		userManagementService.saveSyncOverview(cloudId, 2048, 1024, 3, 4);
		userManagementService.saveSyncOverview(cloudId, 2048, 1024, 3, 4);
		// Removes the row inserted beforehand and leaves only today's row.
		userManagementService.deleteOldSyncOverView(cloudId);

		SyncOverviewElement overview = userManagementService.getSyncOverview(cloudId);
		assertEquals(asList("1", "6", "8", "4.00 MB", "2.00 MB"), asList(overview.getTotalUsers(),
				overview.getTotalFilesShared(), overview.getTotalFilesDownloaded(), overview.getTotalSizeUploaded(),
				overview.getTotalSizeDownloaded()));
		DailySyncOverView today = db(cloud).findOne(query("totalFilesShared", 6L), DailySyncOverView.class);
		assertEquals(8, today.getTotalFilesDownloaded());
		assertEquals(1, db(cloud).findAll(DailySyncOverView.class).size());
		// A cloud without overview rows gives null totals rather than zeros.
		assertNull(userManagementService.getSyncOverview(cloud(1).getCloudId()).getTotalFilesShared());
	}

	@Test
	public void formatsFileSizesInTheLargestUnitAboveOne() {
		long kilo = 1024;
		// The input is in KB, and a unit is used only when the value exceeds one of it: 1024 gives
		// 1.00 MB, 1024×1024, exactly one GB, stays 1024.00 MB, and 3×1024×1024 gives 3.00 GB.
		assertEquals(asList("0.00 MB", "1.00 MB", "1024.00 MB", "3.00 GB", "2.00 TB"),
				asList(UserManagementServiceImpl.formatFileSize(0), UserManagementServiceImpl.formatFileSize(kilo),
						UserManagementServiceImpl.formatFileSize(kilo * kilo),
						UserManagementServiceImpl.formatFileSize(3 * kilo * kilo),
						UserManagementServiceImpl.formatFileSize(2 * kilo * kilo * kilo)));
	}
}
