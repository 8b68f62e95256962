/*
 * Covers the account side of the user management service: updating a user with mini clouds, admin
 * lists and a legal-hold policy, deleting outright or marking as deleted, sign-in with and without
 * a hash, recovery-key checks, and blocking and unblocking all devices of a user. Tests seed users
 * through user() and devices through device(), then assert both the service's return values and
 * the documents left in the cloud's database. Failures are checked with assertStatus, which
 * expects a BaseException carrying a given status.
 */
package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.paracloud.element.BackupPoliciesAdminList;
import com.zallavia.paracloud.element.MiniCloudElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.DeletedSearchIndex;
import com.zallavia.pcbd.domain.DeletedUser;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserCloudAccessControl;
import java.util.List;
import java.util.stream.Collectors;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.junit.Test;

/** Updating, deleting, signing in, recovering, blocking devices, legal hold. */
public class UserAccountTest extends ServiceTestBase {

	/**
	 * Token documents go into this collection as raw documents, so tests can count them by user
	 * name or uuid.
	 */
	private static final String TOKENS = "authorizationToken";

	/**
	 * Ten seats and no licence entries; built again for every test method, so each test gets a
	 * fresh cloud and database.
	 */
	private final Cloud cloud = cloud(10);
	private final int cloudId = cloud.getCloudId();

	/**
	 * Writes the three records a device has here, a device, its overview and a token, all keyed by
	 * the same user name and uuid, so tests can check that delete and block act on each of them.
	 */
	private void device(String userName, String uuid, boolean blocked) {
		Device device = new Device();
		device.setUserName(userName);
		device.setDeviceUUID(uuid);
		device.setBlocked(blocked);
		db(cloud).insert(device);
		DeviceBackupOverView overview = new DeviceBackupOverView();
		overview.setUserName(userName);
		overview.setDeviceUUID(uuid);
		db(cloud).insert(overview);
		db(cloud).insert(new Document("userName", userName).append("deviceUUID", uuid), TOKENS);
	}

	/**
	 * Passes only if the call throws BaseException with the given status; a call that returns
	 * normally reaches fail(), whose AssertionError is not caught here.
	 */
	private static void assertStatus(int status, Runnable call) {
		try {
			call.run();
			fail();
		} catch (BaseException e) {
			assertEquals(status, e.getErrorStatus());
		}
	}

	@Test
	public void updatesUserWithMiniCloudsAndLegalHold() {
		// Assigning this legal-hold policy to joe is what makes the legal hold checks below true.
		BackupPolicy hold = backupPolicy("Hold");
		hold.setLegalHoldEnabled(true);
		db(cloud).insert(hold);
		MiniCloud pics = new MiniCloud();
		pics.setMiniCloudName("Pics");
		db(cloud).insert(pics);
		user(cloud, "joe");
		UserElement element = userManagementService.getUserInfo(cloudId, "", "joe");
		element.setAdmin(true);
		element.setPolicyName("Hold");
		MiniCloudElement wanted = new MiniCloudElement();
		wanted.setMiniCloudName("Pics");
		MiniCloudElement missing = new MiniCloudElement();
		missing.setMiniCloudName("Missing");
		// Missing has no stored mini cloud; the update keeps only Pics, which exists.
		element.getMiniCloudElementList().getMiniClouds().addAll(asList(wanted, missing));
		BackupPoliciesAdminList adminList = new BackupPoliciesAdminList();
		adminList.setBackupPoliciesAdmin(singletonList("Gold"));
		element.setBackupPoliciesAdminList(adminList);

		// The element form of the update is used here; the stored user afterwards keeps the backup
		// policies admin list but not the admin flag set on the element.
		UserElement updated = userManagementService.updateUserInfo(cloudId, "", element);
		userManagementService.updateUserLoggedInTime(cloudId, "joe");

		assertEquals("Pics", updated.getMiniCloudElementList().getMiniClouds().get(0).getMiniCloudName());
		assertEquals(1, updated.getMiniCloudElementList().getMiniClouds().size());
		User joe = userManagementService.getUserDetails(cloudId, "", "joe");
		assertFalse(joe.isAdmin());
		assertEquals(singletonList("Gold"), joe.getBackupPoliciesAdmin());
		assertNotNull(joe.getLastModifiedTimestamp());
		assertNotNull(joe.getLastLoggedInTime());
		// Mini cloud access is stored as a separate mapping document that links the user id to the
		// mini cloud id.
		assertEquals(pics.getId(), db(cloud).findOne(query("userFK", joe.getUserId()), UserCloudAccessControl.class)
				.getMiniCloudFK());
		// Legal hold is checked both by user id string and by name, and a newly created user with
		// no policy is not under hold.
		assertTrue(userManagementService.isUserUnderLegalHold(cloudId, joe.getUserId().toString()));
		assertTrue(userManagementService.isUserUnderLegalHoldForUserName(cloudId, "joe"));
		assertEquals("joe", userManagementService.getAllLegalHoldUsers(cloudId, "").get(0).getUserName());
		assertFalse(userManagementService.isUserUnderLegalHoldForUserName(cloudId, user(cloud, "free").getUserName()));
	}

	@Test
	public void deletesUsers() throws Exception {
		User len = user(cloud, "len");
		device("len", "len-1", false);
		User kim = user(cloud, "kim");
		device("kim", "kim-1", false);

		// deleteUser takes the id as a string, returns the removed user and also removes its
		// device and token records; an unknown id throws BaseException with status 0.
		assertEquals("len", userManagementService.deleteUser(cloudId, "", len.getUserId().toString()).getUserName());
		assertNull(userManagementService.getUserDetails(cloudId, "", "len"));
		assertEquals(0, db(cloud).count(query("userName", "len"), Device.class));
		assertEquals(0, db(cloud).count(query("userName", "len"), TOKENS));
		assertStatus(0, () -> userManagementService.deleteUser(cloudId, "", new ObjectId().toString()));

		// Marking as deleted keeps a deleted-user record with the device uuids, flags the device
		// as deleted, writes a search index entry and sends an email whose subject starts with the
		// cloud name.
		userManagementService.markUserAsDelete(cloudId, cloud.getCloudName(), "kim", "admin");
		assertEquals("kim", userManagementService.getAllDeletedUsers(cloudId).get(0).getUserName());
		DeletedUser deleted = userManagementService.getAllDeletedUsers(cloudId, "").get(0);
		assertEquals(singletonList("kim-1"), deleted.getDeviceUUIDs());
		assertTrue(db(cloud).findOne(query("deviceUUID", "kim-1"), Device.class).isDeleted());
		assertEquals("kim", db(cloud).findOne(query("cloudId", cloudId), DeletedSearchIndex.class).getUserName());
		assertEquals(cloud.getCloudName() + ": user-delete",
				SMTP.getReceivedMessages()[SMTP.getReceivedMessages().length - 1].getSubject());
		assertEquals("kim", userManagementService.getAllDeletedUsersById(cloudId, "", singletonList(kim.getUserId()))
				.get(0).getUserName());

		// Removing by name drops the deleted-user record, so both forms of getAllDeletedUsers come
		// back empty.
		userManagementService.removeUsersByName(cloudId, singletonList("kim"));
		assertEquals(0, userManagementService.getAllDeletedUsers(cloudId).size());
		assertEquals(0, userManagementService.getAllDeletedUsers(cloudId, "").size());
	}

	@Test
	public void signsIn() {
		// Created directly with only a name and a hash, not through user().
		User max = new User();
		max.setUserName("max");
		max.setPasswdHash("hash1");
		userManagementService.createUser(cloudId, "", max);

		// authenticate compares the stored hash while authenticateV2 takes none; a wrong hash or
		// unknown name gives 401, and once the user is inactive both give 403 even with the right
		// hash.
		assertEquals("max", userManagementService.authenticate(cloudId, "", "max", "hash1").getUserName());
		assertEquals("max", userManagementService.authenticateV2(cloudId, "", "max").getUserName());
		assertStatus(401, () -> userManagementService.authenticate(cloudId, "", "max", "hash2"));
		assertStatus(401, () -> userManagementService.authenticate(cloudId, "", "nobody", "hash1"));
		assertStatus(401, () -> userManagementService.authenticateV2(cloudId, "", "nobody"));
		User stored = userManagementService.getUserDetails(cloudId, "", "max");
		stored.setActive(false);
		userManagementService.updateUserInfo(cloudId, "", stored);
		assertStatus(403, () -> userManagementService.authenticate(cloudId, "", "max", "hash1"));
		assertStatus(403, () -> userManagementService.authenticateV2(cloudId, "", "max"));
		// Even an empty FailedLogin is stored as one document in this cloud's database.
		userManagementService.saveFailedLogin(cloudId, "", new FailedLogin());
		assertEquals(1, db(cloud).findAll(FailedLogin.class).size());
	}

	@Test
	public void recoversPassword() {
		User ned = new User();
		ned.setUserName("ned");
		ned.setEmailId("ned@example.com");
		// The recovery key comes from the value createUser returns.
		String key = userManagementService.createUser(cloudId, "", ned).getSecurityRecoveryKey();

		userManagementService.verifyRecoveryKey(cloudId, "", "ned", key);
		// A wrong key throws BaseException with status 0, while the right key returns normally.
		assertStatus(0, () -> userManagementService.verifyRecoveryKey(cloudId, "", "ned", key + "0"));
		UserElement params = new UserElement();
		params.setUserName("NED");
		params.setEmailId("NED@example.com");
		assertNull(userManagementService.validateRecoveryParams(cloudId, "", params));
		params.setUserName("ned");
		assertTrue(userManagementService.validateRecoveryParams(cloudId, "", params).isActive());
		params.setEmailId("other@example.com");
		assertNull(userManagementService.validateRecoveryParams(cloudId, "", params));
	}

	@Test
	public void blocksDevicesOfUser() {
		user(cloud, "olga");
		device("olga", "olga-1", false);
		device("olga", "olga-2", true);

		// Blocking returns only the devices it changed: olga-1, since olga-2 was already blocked.
		// olga-1 is flagged in both records and loses its token, while olga-2 keeps its token.
		List<Device> blocked = userManagementService.blockUnblockDevicebyUserName(cloudId, "", "olga", true);

		assertEquals(singletonList("olga-1"), blocked.stream().map(Device::getDeviceUUID).collect(Collectors.toList()));
		assertTrue(db(cloud).findOne(query("deviceUUID", "olga-1"), Device.class).isBlocked());
		assertTrue(db(cloud).findOne(query("deviceUUID", "olga-1"), DeviceBackupOverView.class).isDeviceBolcked());
		assertEquals(0, db(cloud).count(query("deviceUUID", "olga-1"), TOKENS));
		assertEquals(1, db(cloud).count(query("deviceUUID", "olga-2"), TOKENS));

		device("olga", "olga-3", false);
		// Unblocking returns the blocked olga-1 and olga-2 but not olga-3, which was never
		// blocked.
		List<Device> unblocked = userManagementService.blockUnblockDevicebyUserName(cloudId, "", "olga", false);

		assertEquals(asList("olga-1", "olga-2"), unblocked.stream().map(Device::getDeviceUUID).collect(Collectors.toList()));
		for (String uuid : asList("olga-1", "olga-2")) {
			assertFalse(db(cloud).findOne(query("deviceUUID", uuid), Device.class).isBlocked());
			assertFalse(db(cloud).findOne(query("deviceUUID", uuid), DeviceBackupOverView.class).isDeviceBolcked());
		}
	}
}
