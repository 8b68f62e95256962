/*
 * Checks syncExistingUsersAttributes. For a cloud's LDAP-created users, it reads the matching
 * directory entries and copies display name, department and location, group-based licences and
 * account status back into the stored users. Each test first creates the users through
 * createUserFromLdap, then adds directory entries as LDIF lines under BASE, runs the sync, and
 * reads the stored users and audit rows. One test points the service at a directory it cannot
 * reach to show that the sync aborts without blocking anyone.
 */
package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.mt.service.LdapService;
import com.zallavia.mt.service.impl.LdapServiceImpl;
import com.zallavia.paracloud.element.LdapUserElement;
import com.zallavia.pcbd.domain.AuditHistory;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.User;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Syncing the directory users with Active Directory. */
public class DirectorySyncTest extends ServiceTestBase {

	/**
	 * These are userAccountControl values written into the entries. The sync treats DISABLED as a
	 * blocked account and ENABLED as an active one.
	 */
	private static final int DISABLED = 514;
	private static final int ENABLED = 512;

	@Autowired
	private UserManagementServiceImpl service;

	@Autowired
	private LdapService ldapService;

	/**
	 * JUnit 4 creates a new instance for each test method, so this initialiser runs once per test
	 * and each test gets its own cloud.
	 */
	private final Cloud cloud = cloud(10, "Backup Enabled", "Sync Enabled");

	/**
	 * Creates the user through LDAP import, then forces its active flag through updateUserInfo, so
	 * a test can start from either a blocked or an unblocked state.
	 */
	private User ldapUser(String userName, boolean active) throws Exception {
		LdapUserElement element = new LdapUserElement();
		element.setUserName(userName);
		service.createUserFromLdap(cloud.getCloudId(), "", element, "admin", true, true, false, false);
		User user = service.getUserDetails(cloud.getCloudId(), "", userName);
		user.setActive(active);
		return service.updateUserInfo(cloud.getCloudId(), "", user);
	}

	/**
	 * Adds a directory entry whose sAMAccountName equals the stored user name, which is how the
	 * sync pairs the two records. The " AD" suffix on displayName shows that the synced value came
	 * from the directory. A null group leaves out memberOf.
	 */
	private static void adUser(String userName, int accountControl, String group) throws Exception {
		List<String> ldif = new ArrayList<>(asList("dn: cn=" + userName + "," + BASE, "objectClass: user",
				"sAMAccountName: " + userName, "displayName: " + userName + " AD", "department: Sales", "l: Paris",
				"userAccountControl: " + accountControl));
		if (group != null) {
			ldif.add("memberOf: CN=" + group + ",OU=Groups," + BASE);
		}
		DIRECTORY.add(ldif.toArray(new String[0]));
	}

	private User stored(String userName) {
		return service.getUserDetails(cloud.getCloudId(), "", userName);
	}

	private List<String> audits() {
		List<String> audits = new ArrayList<>();
		for (AuditHistory audit : db(cloud).findAll(AuditHistory.class)) {
			audits.add(audit.getAction() + " " + audit.getActionOnObject());
		}
		return audits;
	}

	@Test
	public void syncsAttributesAndLicencesFromGroups() throws Exception {
		ldapUser("syncuser", true);
		ldapUser("bkpuser", true);
		adUser("syncuser", ENABLED, "SyncUsers");
		adUser("bkpuser", ENABLED, "BackupUsers");

		// Membership in SyncUsers yields sync on and backup off, and BackupUsers yields the
		// reverse, so the licence follows the directory group.
		service.syncExistingUsersAttributes(cloud);

		User syncUser = stored("syncuser");
		assertEquals(asList("syncuser AD", "Sales", "Paris"),
				asList(syncUser.getDisplayName(), syncUser.getDepartment(), syncUser.getLocation()));
		assertTrue(syncUser.isActive() && syncUser.isSyncEnabled() && !syncUser.isBackupEnabled());
		assertTrue(stored("bkpuser").isBackupEnabled() && !stored("bkpuser").isSyncEnabled());
	}

	@Test
	public void blocksAndUnblocksByAccountStatus() throws Exception {
		ldapUser("disabled", true);
		ldapUser("enabled", false);
		ldapUser("gone", true);
		// There are three cases: disabled in the directory but active here, enabled in the
		// directory but blocked here, and absent from the directory.
		adUser("disabled", DISABLED, null);
		adUser("enabled", ENABLED, null);
		Device device = new Device();
		device.setDeviceUUID("uuid-disabled");
		device.setDeviceName("laptop");
		device.setUserName("disabled");
		// This device belongs to the user that gets disabled, and it shows that blocking a user
		// also blocks that user's devices.
		db(cloud).insert(device);

		service.syncExistingUsersAttributes(cloud);

		assertFalse(stored("disabled").isActive() || stored("disabled").isAccountStatus());
		assertTrue(stored("enabled").isActive());
		assertFalse(stored("gone").isActive());
		assertTrue(db(cloud).findOne(query("deviceUUID", "uuid-disabled"), Device.class).isBlocked());
		// Each entry is the action followed by the object, compared exactly, including case. The
		// order is the user block, its device block, the unblock, then the block of the user
		// missing from the directory.
		assertEquals(asList("Blocked disabled", "blocked Device:laptop of User: disabled", "unblocked enabled",
				"Blocked gone"), audits());
	}

	@Test
	public void unreachableDirectoryStopsTheSync() throws Exception {
		ldapUser("anyone", true);
		LdapServiceImpl unreachable = new LdapServiceImpl();
		unreachable.setUrl("ldap://localhost:1");
		unreachable.setBindUser("cn=admin," + BASE);
		unreachable.setBindPassword("secret");
		// The service bean is shared between tests, so the finally block must restore the working
		// LdapService even when an assertion fails.
		service.setLdapService(unreachable);
		try {
			service.syncExistingUsersAttributes(cloud);
			fail();
		} catch (BaseException e) {
			// A directory that cannot be reached surfaces as BaseException with status 400.
			assertEquals(400, e.getErrorStatus());
		} finally {
			service.setLdapService(ldapService);
		}
		// The failed sync blocked nobody.
		assertTrue(stored("anyone").isActive());
	}
}
