/*
 * Tests how the user service maps ODB login ids and target error codes onto users, lists users by
 * their office backup flags and devices, and writes the blacklist and mapped-user text file. The
 * mapping calls act on MAPPING_CLOUD_ID whatever cloud they are given, so one test builds its
 * users in that cloud. The file test reads the fixed output file after each call and compares its
 * header line and its remaining lines as a set.
 */
package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserListElement;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.User;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.Test;

/** OneDrive target mapping and the OneDrive and Exchange user lists. */
public class OfficeTest extends ServiceTestBase {

	/** The cloud that the ODB mapping calls always work on. */
	private static final int MAPPING_CLOUD_ID = 1;
	/**
	 * The fixed output path of createTextForBlackListAndMappedUser. Each call replaces the
	 * content, so odbInfo sees only the latest write.
	 */
	private static final File ODB_INFO = new File("/var/www/odbInfo/BlackList_And_Active_User.txt");

	private final Cloud cloud = cloud(10);
	private final int cloudId = cloud.getCloudId();

	private User officeUser(Cloud cloud, String userName, boolean failedMailBox, boolean exchange) {
		User user = user(cloud, userName);
		user.setOnedriveBkpEnabled(true);
		user.setExchangeBkpEnabled(exchange);
		user.setFailedMailBox(failedMailBox);
		user.setBackupTargetErrorCode(204);
		userManagementService.updateUserInfo(cloud.getCloudId(), "", user);
		return user;
	}

	private void blackList(int cloudId, String userName) {
		O365BlackListUser blackListUser = new O365BlackListUser();
		blackListUser.setUserName(userName);
		db(cloudId).insert(blackListUser);
	}

	private static UserElement mapping(String emailId, String odbLoginId, int errorCode) {
		UserElement element = new UserElement();
		element.setEmailId(emailId);
		element.setOdbLoginId(odbLoginId);
		element.setBackupTargetErrorCode(errorCode);
		return element;
	}

	private User mapped(String userName) {
		return userManagementService.getUserDetails(MAPPING_CLOUD_ID, "", userName);
	}

	@Test
	public void mapsTargetsByErrorCode() {
		Cloud mappingCloud = cloud(10);
		// Giving the cloud MAPPING_CLOUD_ID makes user() store these users where the mapping calls
		// look, while the call below is passed the other cloud.
		mappingCloud.setCloudId(MAPPING_CLOUD_ID);
		officeUser(mappingCloud, "odb0", false, false);
		officeUser(mappingCloud, "odb444", true, false);
		officeUser(mappingCloud, "odb450", true, false);
		blackList(MAPPING_CLOUD_ID, "odb444");
		blackList(MAPPING_CLOUD_ID, "odb450");
		UserListElement list = new UserListElement();
		list.setUserList(asList(mapping("odb0@example.com", "odb0@tenant", 0), mapping("odb444@example.com", "", 444),
				mapping("odb450@example.com", "", 450)));

		// Code 0 with a login id assigns the target. 444 clears failedMailBox and keeps 444. 450
		// keeps the mailbox failed and leaves the earlier 204. Afterwards the mapping cloud's
		// blacklist is empty.
		userManagementService.mapODBIdAndErrorCode(list, cloud);

		assertTrue(mapped("odb0").isBackupTargetAssigned());
		assertEquals(asList("odb0@tenant", "0"), asList(mapped("odb0").getOdbLoginId(), "" + mapped("odb0").getBackupTargetErrorCode()));
		assertFalse(mapped("odb444").isFailedMailBox() || mapped("odb444").isBackupTargetAssigned());
		assertEquals(444, mapped("odb444").getBackupTargetErrorCode());
		assertTrue(mapped("odb450").isFailedMailBox());
		assertEquals(204, mapped("odb450").getBackupTargetErrorCode());
		assertEquals(0, db(MAPPING_CLOUD_ID).findAll(O365BlackListUser.class).size());

		list.setUserList(asList(mapping("odb450@example.com", "odb450@tenant", 0)));
		// Takes no cloud argument and sets the login id on the mapping cloud's user whose email
		// matches.
		userManagementService.mapODBIdsByFilePath(list);
		assertEquals("odb450@tenant", mapped("odb450").getOdbLoginId());
	}

	@Test
	public void mapsIdsAndMailBoxStatus() {
		officeUser(cloud, "pia", false, false);
		officeUser(cloud, "quo", false, false);
		Device device = new Device();
		device.setUserName("quo");
		db(cloud).insert(device);

		// Only the user that has a device counts as unmapped.
		assertEquals(asList("quo"), userManagementService.getAllUnMapedUsers(cloudId).stream()
				.map(UserElement::getUserName).collect(Collectors.toList()));
		assertTrue(userManagementService.mapODBIds(cloudId, "quo", "quo@tenant"));
		// An unknown user name makes mapODBIds return false.
		assertFalse(userManagementService.mapODBIds(cloudId, "nobody", "x@tenant"));
		// Mapping the user removes it from the unmapped list.
		assertEquals(0, userManagementService.getAllUnMapedUsers(cloudId).size());
		userManagementService.updateMailBoxFailStatus(cloudId, "pia", true);
		assertTrue(userManagementService.getUserDetails(cloudId, "", "pia").isFailedMailBox());
	}

	private static List<String> names(List<User> users) {
		return users.stream().map(User::getUserName).sorted().collect(Collectors.toList());
	}

	@Test
	public void listsOneDriveAndExchangeUsers() {
		officeUser(cloud, "rae", false, true);
		officeUser(cloud, "sid", false, false);
		Device oneDrive = new Device();
		oneDrive.setUserName("rae");
		oneDrive.setDeviceType("ONEDRIVE");
		db(cloud).insert(oneDrive);

		// Both users have onedrive backup on, and only one has exchange backup on.
		assertEquals(asList("rae", "sid"), names(userManagementService.getAllOneDriveBkpEnabledUsers(cloudId)));
		assertEquals(asList("rae"), names(userManagementService.getAllExchangeBkpEnabledUsers(cloudId)));
		// The user with an ONEDRIVE device is excluded here.
		assertEquals(asList("sid"), names(userManagementService.getUsersWithoutDevices(cloudId)));
		// The same user still appears here, and the user without exchange backup is left out.
		assertEquals(asList("rae"), names(userManagementService.getUsersWithoutOutlookDevices(cloudId)));
		// A cloud with no users gives an empty list.
		assertEquals(0, userManagementService.getUsersWithoutDevices(cloud(1).getCloudId()).size());
	}

	/**
	 * Asserts the header line, then returns the other lines as a set, so their order and any
	 * duplicates do not matter.
	 */
	private static Set<String> odbInfo(String header) throws Exception {
		List<String> lines = Files.readAllLines(ODB_INFO.toPath());
		assertEquals(header, lines.get(0));
		return new HashSet<>(lines.subList(1, lines.size()));
	}

	@Test
	public void writesBlackListAndMappedUserFile() throws Exception {
		// The service writes into this directory, so it is created first. mkdirs simply returns
		// false when the directory already exists.
		ODB_INFO.getParentFile().mkdirs();
		User mappedUser = officeUser(cloud, "tia", true, false);
		mappedUser.setOdbLoginId("tia@tenant");
		mappedUser.setNewOdbUser(true);
		userManagementService.updateUserInfo(cloudId, "", mappedUser);
		officeUser(cloud, "uli", false, false);
		blackList(cloudId, "uli");

		// The four flags choose what is written. This combination writes failed-mailbox emails.
		assertTrue(userManagementService.createTextForBlackListAndMappedUser(cloudId, "", false, true, false, true));
		assertEquals(new HashSet<>(asList("tia@example.com")), odbInfo("Failed MailBox"));
		// Mapped users: a login id is used when the user has one, otherwise the email.
		assertTrue(userManagementService.createTextForBlackListAndMappedUser(cloudId, "", true, true, false, false));
		assertEquals(new HashSet<>(asList("tia@tenant", "uli@example.com")), odbInfo("Mapped Users"));
		// Blacklisted users' emails only.
		assertTrue(userManagementService.createTextForBlackListAndMappedUser(cloudId, "", false, true, false, false));
		assertEquals(new HashSet<>(asList("uli@example.com")), odbInfo("Black List Users"));
		// With all flags false, every user's email is written under a size=50000 header.
		assertTrue(userManagementService.createTextForBlackListAndMappedUser(cloudId, "", false, false, false, false));
		assertEquals(new HashSet<>(asList("tia@example.com", "uli@example.com")), odbInfo("size=50000"));

		// With muxed.enabled set, a user whose code is 0 is listed by both login id and email, and
		// its code is stamped back to 204. The finally block clears the property so it cannot
		// reach other tests.
		System.setProperty("muxed.enabled", "true");
		try {
			User unstamped = userManagementService.getUserDetails(cloudId, "", "tia");
			unstamped.setBackupTargetErrorCode(0);
			userManagementService.updateUserInfo(cloudId, "", unstamped);
			assertTrue(userManagementService.createTextForBlackListAndMappedUser(cloudId, "", false, false, false, false));
			assertEquals(new HashSet<>(asList("tia@tenant", "tia@example.com")), odbInfo("size=50000"));
			assertEquals(204, userManagementService.getUserDetails(cloudId, "", "tia").getBackupTargetErrorCode());
		} finally {
			System.clearProperty("muxed.enabled");
		}
		// A cloud without users makes the call return false.
		assertFalse(userManagementService.createTextForBlackListAndMappedUser(cloud(1).getCloudId(), "", false,
				false, false, true));
	}
}
