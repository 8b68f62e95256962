/*
 * Exercises the user reports of the user management service: the Users.xlsx export and its
 * filters, the list of users lacking a device per product type, the status report for a list of
 * named users with its Users_Block_Fail.xlsx file, and automatic blocking of devices not heard
 * from. Each test seeds users and devices into the database of this instance's own cloud, calls
 * one service method, then reads the written workbook back through report() or queries the cloud's
 * database. Reports share one folder under the mount point, so each file is read straight after
 * the call that writes it.
 */
package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallavia.cloud.security.to.CloudLicenseTo;
import com.zallavia.paracloud.constant.PCActionTypes;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.domain.AuditHistory;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.User;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;

/** User reports and blocking devices not heard from. */
public class ReportTest extends ServiceTestBase {

	/**
	 * A cloud with ten seats of each kind and the two licence entries; as an instance field it is
	 * built again for every test method, so each test gets a new cloud id and an empty database.
	 */
	private final Cloud cloud = cloud(10, "Backup Enabled", "Sync Enabled");
	private final int cloudId = cloud.getCloudId();

	/**
	 * Creates a user and, unless deviceType is null, one device of that type linked to it by user
	 * id only. officeBackups is either empty or holds two flags, drive backup first and mail
	 * backup second; a single flag fails on officeBackups[1].
	 */
	private User user(String userName, String deviceType, boolean blocked, boolean... officeBackups) {
		User user = user(cloud, userName);
		if (officeBackups.length > 0) {
			user.setOnedriveBkpEnabled(officeBackups[0]);
			user.setExchangeBkpEnabled(officeBackups[1]);
			// The flags reach the database only through this update, because user() has already
			// stored the user.
			userManagementService.updateUserInfo(cloudId, "", user);
		}
		if (deviceType != null) {
			Device device = new Device();
			device.setUserId(user.getUserId());
			device.setDeviceType(deviceType);
			device.setBlocked(blocked);
			db(cloud).insert(device);
		}
		return user;
	}

	/**
	 * Names of the users the service reports as having no device, sorted so the assertions do not
	 * depend on the order the service returns them in.
	 */
	private List<String> withoutDevice(List<String> policyNames, boolean showBlocked, String productType) {
		return userManagementService.getAllUsersWithoutdevice(cloudId, 0, policyNames, showBlocked, productType)
				.stream().map(UserElement::getUserName).sorted().collect(Collectors.toList());
	}

	/**
	 * Takes one cell from every row, header included, so column 0 of a two-user export reads
	 * [header, first user, second user].
	 */
	private static List<String> column(List<List<String>> rows, int index) {
		return rows.stream().map(row -> row.get(index)).collect(Collectors.toList());
	}

	@Test
	public void exportsUsersToExcel() throws Exception {
		CloudLicenseTo licence = new CloudLicenseTo();
		licence.setCloud(cloud);
		User uma = user(cloud, "uma");
		uma.setPolicyName("Gold");
		uma.setSyncEnabled(true);
		userManagementService.updateUserInfo(cloudId, "", uma);
		user(cloud, "val");

		// With no admin restriction and an empty search string both users are exported in a
		// 16-column sheet; uma's policy and sync flag show as Gold and Y, while val's stay blank
		// and N.
		assertTrue(userManagementService.createExcelForUsers(licence, cloudId, "", null));
		List<List<String>> rows = report("Users.xlsx");
		assertEquals(16, rows.get(0).size());
		assertEquals(asList("User ID", "uma", "val"), column(rows, 0));
		assertEquals(asList("Backup Policy Name", "Gold", ""), column(rows, 10));
		assertEquals(asList("User Status", "Active", "Active"), column(rows, 6));
		assertEquals(asList("Is Sync Enabled", "Y", "N"), column(rows, 14));
		User readOnlyAdmin = new User();
		readOnlyAdmin.setReadOnlyAdmin(true);
		readOnlyAdmin.setBackupPoliciesAdmin(asList("Silver"));
		// A read-only admin limited to Silver matches neither user, since uma is on Gold and val
		// on no policy, and the call then returns false, as it does below for a search that
		// matches no one.
		assertFalse(userManagementService.createExcelForUsers(licence, cloudId, "", readOnlyAdmin));

		// The search string matches regardless of case, so VAL selects val alone.
		assertTrue(userManagementService.createExcelForUsers(licence, cloudId, "VAL", null));
		assertEquals(asList("User ID", "val"), column(report("Users.xlsx"), 0));
		assertFalse(userManagementService.createExcelForUsers(licence, cloudId, "nobody", null));

		user("wes", "BACKUP", false);
		// This call rewrites Users.xlsx with the users lacking a BACKUP device: the file
		// previously held only val, and afterwards it holds uma and val, while wes, who owns an
		// unblocked BACKUP device, is left out.
		assertTrue(userManagementService.createUserWithoutExcel(licence, cloudId, 0, emptyList(), false, "BACKUP"));
		assertEquals(asList("User ID", "uma", "val"), column(report("Users.xlsx"), 0));
	}

	@Test
	public void listsUsersWithoutDeviceByProductAndBlockedDevices() {
		// Five users cover the cases: an unblocked backup device, a blocked one, no device but
		// policy Gold, a backup device with drive backup on, and no device with both office
		// backups on.
		user("backup", "BACKUP", false);
		user("blocked", "BACKUP", true);
		User none = user("none", null, false);
		none.setPolicyName("Gold");
		userManagementService.updateUserInfo(cloudId, "", none);
		user("drive", "BACKUP", false, true, false);
		user("all", null, false, true, true);

		// Expected: the product type matches regardless of case; a blocked device counts as
		// missing only when showBlocked is true; ONEDRIVE lists users with drive backup on and
		// MAIL those with mail backup on; a null type gives only all; a policy list keeps only
		// users on those policies.
		assertEquals(asList("all", "none"), withoutDevice(emptyList(), false, "backup"));
		assertEquals(asList("all", "blocked", "none"), withoutDevice(emptyList(), true, "BACKUP"));
		assertEquals(asList("all", "drive"), withoutDevice(emptyList(), false, "ONEDRIVE"));
		assertEquals(asList("all"), withoutDevice(emptyList(), false, "MAIL"));
		assertEquals(asList("all"), withoutDevice(emptyList(), false, null));
		assertEquals(asList("none"), withoutDevice(asList("Gold"), true, "BACKUP"));
	}

	@Test
	public void reportsStatusOfNamedUsers() throws Exception {
		CloudLicenseTo licence = new CloudLicenseTo();
		licence.setCloud(cloud);
		user(cloud, "zoe");
		User blocked = user(cloud, "blk");
		blocked.setActive(false);
		userManagementService.updateUserInfo(cloudId, "", blocked);
		User deleted = user(cloud, "del");
		deleted.setActive(false);
		deleted.setDeleted(true);
		userManagementService.updateUserInfo(cloudId, "", deleted);
		// The names mix an active user, an empty string, an unknown name, a deleted user, Admin,
		// which differs only in case from the calling user admin, and a blocked user.
		List<String> names = asList("zoe", "", "ghost", "del", "Admin", "blk");

		List<UserElement> statuses = userManagementService.getUserListByNames(cloud, names, "admin", null, licence, "block");

		// The empty name is dropped, Admin is recognised as the caller despite the case, and the
		// expected order follows the status text rather than the input order.
		assertEquals(asList("ACTIVE zoe", "BLOCKED blk", "CurrentUser Admin", "DELETED del",
				"User does not exist or invalid ghost"), statuses.stream()
						.map(user -> user.getStatus() + " " + user.getUserName()).collect(Collectors.toList()));
		// For the block action the failure file lists ghost and zoe; for unblock it lists ghost,
		// zoe, Admin and del, so which statuses count as failures depends on the action string.
		assertEquals(asList("User ID", "ghost", "zoe"), column(report("Users_Block_Fail.xlsx"), 0));
		userManagementService.getUserListByNames(cloud, names, "admin", null, licence, "unblock");
		assertEquals(asList("User ID", "ghost", "zoe", "Admin", "del"), column(report("Users_Block_Fail.xlsx"), 0));
	}

	/**
	 * Stores a backup overview whose last heard time is noon, daysAgo days back, plus a device
	 * named after its uuid; a negative daysAgo stores a last heard time of 0 instead.
	 */
	private void overview(String userName, String uuid, int daysAgo) {
		Calendar lastHeard = Calendar.getInstance();
		lastHeard.add(Calendar.DAY_OF_MONTH, -daysAgo);
		lastHeard.set(Calendar.HOUR_OF_DAY, 12);
		lastHeard.set(Calendar.MINUTE, 0);
		lastHeard.set(Calendar.SECOND, 0);
		DeviceBackupOverView overview = new DeviceBackupOverView();
		overview.setUserName(userName);
		overview.setDeviceUUID(uuid);
		overview.setLastHeardTime(daysAgo < 0 ? 0 : lastHeard.getTimeInMillis());
		db(cloud).insert(overview);
		Device device = new Device();
		device.setDeviceUUID(uuid);
		device.setDeviceName(uuid);
		db(cloud).insert(device);
	}

	/**
	 * Spring's findOne returns null when nothing matches, so the uuid must have been stored by
	 * overview() first.
	 */
	private boolean blocked(String uuid) {
		return db(cloud).findOne(query("deviceUUID", uuid), Device.class).isBlocked();
	}

	@Test
	public void blocksDevicesNotHeardFromPastThePolicyLimit() {
		// Week allows 7 days without contact; Forever is stored without that setting.
		BackupPolicy week = backupPolicy("Week");
		week.setNoOfDaysToKeepDeviceNotHeard(7);
		db(cloud).insert(week);
		db(cloud).insert(backupPolicy("Forever"));
		User ada = user(cloud, "ada");
		ada.setPolicyName("Week");
		userManagementService.updateUserInfo(cloudId, "", ada);
		User bea = user(cloud, "bea");
		bea.setPolicyName("Forever");
		userManagementService.updateUserInfo(cloudId, "", bea);
		overview("ada", "ada-8", 8);
		overview("ada", "ada-7", 7);
		overview("ada", "ada-never", -1);
		overview("bea", "bea-30", 30);

		userManagementService.autoDeviceBlockBasedOnPolicy(cloud);

		// Only ada-8, at 8 days under a 7-day limit, gets blocked; ada-7 at the limit, ada-never
		// with time 0, and bea-30 under a policy with no limit stay unblocked.
		assertEquals(asList(true, false, false, false),
				asList(blocked("ada-8"), blocked("ada-7"), blocked("ada-never"), blocked("bea-30")));
		// Blocking also flags the matching overview record and writes a DEVICE_BLOCK audit entry
		// that names the device.
		assertTrue(db(cloud).findOne(query("deviceUUID", "ada-8"), DeviceBackupOverView.class).isDeviceBolcked());
		AuditHistory audit = db(cloud).findOne(query("actionType", PCActionTypes.DEVICE_BLOCK.getActionTypeValue()),
				AuditHistory.class);
		assertEquals("blocked Device:ada-8 owned by User:", audit.getAction());
	}
}
