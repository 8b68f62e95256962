/*
 * Checks the read side of the user management service against users stored before each test: amy,
 * an admin on policy Gold with several features on; bill, with sync instead of backup; cora,
 * inactive; dora, marked deleted; and eli, created from a directory entry without an email. The
 * tests call the look-up, listing, counting and search methods and compare sorted user names, so
 * the assertions do not depend on the order the service returns.
 */
package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallavia.paracloud.element.LdapUserElement;
import com.zallavia.paracloud.element.SearchUserElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.User;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;

/** Looking up, listing, counting and searching users. */
public class UserListTest extends ServiceTestBase {

	private final Cloud cloud = cloud(10);
	private final int cloudId = cloud.getCloudId();
	/**
	 * Kept so tests can pass amy's id, and amy herself as a full admin.
	 */
	private User amy;

	/**
	 * Saves changes to a user that user() has already created.
	 */
	private void save(User user) {
		userManagementService.updateUserInfo(cloudId, "", user);
	}

	/**
	 * Takes a list of User or of UserElement objects; anything that is not a User is cast to
	 * UserElement. Returns the names sorted.
	 */
	private static List<String> names(List<?> users) {
		return users.stream().map(user -> user instanceof User ? ((User) user).getUserName()
				: ((UserElement) user).getUserName()).sorted().collect(Collectors.toList());
	}

	/**
	 * An admin that is never stored, read-only and limited to one policy; results are filtered by
	 * that policy list.
	 */
	private static User readOnlyAdminOf(String backupPolicy) {
		User admin = new User();
		admin.setReadOnlyAdmin(true);
		admin.setBackupPoliciesAdmin(singletonList(backupPolicy));
		return admin;
	}

	@Before
	public void storeUsers() throws Exception {
		amy = user(cloud, "amy");
		amy.setAdmin(true);
		amy.setServerBackupEnabled(true);
		amy.setShareEnabled(true);
		amy.setPolicyName("Gold");
		amy.setDisplayName("Amy Pond");
		amy.setOnedriveBkpEnabled(true);
		save(amy);
		User bill = user(cloud, "bill");
		bill.setBackupEnabled(false);
		bill.setSyncEnabled(true);
		save(bill);
		User cora = user(cloud, "cora");
		cora.setActive(false);
		save(cora);
		User dora = user(cloud, "dora");
		dora.setDeleted(true);
		save(dora);
		LdapUserElement eli = new LdapUserElement();
		eli.setUserName("eli");
		// The boolean flags are passed by position; the tests only rely on eli existing as the AD
		// user and being counted with the others.
		userManagementService.createUserFromLdap(cloudId, "", eli, "admin", false, true, false, false);
	}

	@Test
	public void looksUsersUp() {
		assertEquals("Amy Pond", userManagementService.getUserDetails(cloudId, "", "amy").getDisplayName());
		assertEquals("amy", userManagementService.getUserInfoById(cloudId, "", amy.getUserId().toString()).getUserName());
		assertEquals("bill", userManagementService.getUserDetailsForEmail(cloudId, "bill@example.com").getUserName());
		assertEquals("eli", userManagementService.getOneADUser(cloudId, "").getUserName());
		assertEquals("amy", userManagementService.getAdminUserWithServerBackupEnabled(cloudId).getUserName());
		assertTrue(userManagementService.checkIfEmailAlreadyExists(cloudId, "bill@example.com"));
		// dora's email counts as absent because she is marked deleted, while cora, only inactive,
		// still counts.
		assertFalse(userManagementService.checkIfEmailAlreadyExists(cloudId, "dora@example.com"));
		assertTrue(userManagementService.checkIfEmailAlreadyExistsAsUserName(cloudId, "cora"));
		assertEquals(asList("amy", "bill"), names(userManagementService.getAllUsersForNames(cloudId, asList("amy", "bill", "zed"))));
		// Emails come in creation order without dora, and eli contributes a null.
		assertEquals(asList("amy@example.com", "bill@example.com", "cora@example.com", null), userManagementService
				.loadAllUsersEmailIds(cloudId).stream().map(UserElement::getEmailId).collect(Collectors.toList()));
	}

	@Test
	public void listsAndCountsUsers() {
		List<String> present = asList("amy", "bill", "cora", "eli");
		// Deleted dora is absent from every list; the int argument 0 returns all four and 1
		// returns none, amy as a full admin sees all, and a read-only admin of Gold sees only amy.
		assertEquals(present, names(userManagementService.getAllUsers(cloudId, "")));
		assertEquals(present, names(userManagementService.getAllUsers(cloudId, 0)));
		assertEquals(emptyList(), userManagementService.getAllUsers(cloudId, 1));
		assertEquals(present, names(userManagementService.getAllUsers(cloudId, 0, amy)));
		assertEquals(asList("amy"), names(userManagementService.getAllUsers(cloudId, 0, readOnlyAdminOf("Gold"))));
		assertEquals(present, names(userManagementService.getAllUsersDetails(cloudId, "")));
		assertEquals(asList("amy"), names(userManagementService.getAllAdmins(cloudId, "")));
		// Inactive cora drops out of the active lists and counts: four users in all, three
		// present, two present with backup on and one without, one sync user and one drive-backup
		// user.
		assertEquals(asList("amy", "bill", "eli"), names(userManagementService.getAllActiveUsers(cloudId)));
		assertEquals(asList("amy", "eli"), names(userManagementService.getAllShareEnabledActiveUsers(cloudId, "")));
		assertEquals(1, userManagementService.getAllUsersCount(cloudId, asList("Gold")));
		assertEquals(4, userManagementService.getAllUsersCount(cloudId, emptyList()));
		assertEquals(3, userManagementService.countOfPresentUsers(cloudId));
		assertEquals(2, userManagementService.countOfPresentBackupUsers(cloudId, "", true));
		assertEquals(1, userManagementService.countOfPresentBackupUsers(cloudId, "", false));
		assertEquals(1, userManagementService.countOfPresentSyncUsers(cloudId, "", true));
		assertEquals(1, userManagementService.countOfPresentODBBackupUsers(cloudId, "", true));
	}

	@Test
	public void searchesUsers() {
		Device device = new Device();
		device.setUserName("amy");
		device.setDeviceName("laptop");
		db(cloud).insert(device);

		// The search string is split on commas and each term matches without case, and duplicate
		// hits appear once, so AM,bi,am gives amy and bill.
		assertEquals(asList("amy", "bill"), names(userManagementService.searchUsers(cloudId, "AM,bi,am")));
		assertEquals(asList("amy"), names(userManagementService.searchUserbyUsernameOrDisplaynameOrEmailId(cloudId, "pond")));
		// Unlike the other searches, the report search includes the deleted dora.
		assertEquals(asList("cora", "dora"), names(userManagementService.searchUsersForReport(cloudId, "ora")));
		// With no admin, every user whose name contains a or b is returned except dora; a
		// read-only admin of Gold sees only amy, together with her device names.
		List<SearchUserElement> withDevices = userManagementService.searchUsersWithDevices(cloudId, "a,b", null);
		assertEquals(asList("amy", "bill", "cora"), names(withDevices));
		List<SearchUserElement> forAdmin = userManagementService.searchUsersWithDevices(cloudId, "a,b",
				readOnlyAdminOf("Gold"));
		assertEquals(asList("amy"), names(forAdmin));
		assertEquals(asList("laptop"), forAdmin.get(0).getDeviceNameList());
	}
}
