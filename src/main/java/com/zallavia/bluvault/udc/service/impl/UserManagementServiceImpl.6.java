package com.zallavia.bluvault.udc.service.impl;

import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.cloud.security.to.CloudLicenseTo;
import com.zallavia.helper.exceptions.UserLimitReachedException;
import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.paracloud.element.AADUserElement;
import com.zallavia.paracloud.element.BackupPoliciesAdminList;
import com.zallavia.paracloud.element.SyncPoliciesAdminList;
import com.zallavia.paracloud.element.SyncPolicyElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.DeletedUserDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.MigrationStatusDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.MigrationStatus;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcsd.dao.SyncPolicyDao;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class UserManagementServiceImpl extends UserValidateService implements
		UserManagementService {
	private static Logger logger = LoggerFactory
			.getLogger(UserManagementServiceImpl.class);

	private UserDao userDao;

	private DeviceDao deviceDao;

	private SyncPolicyDao syncPolicyDao;

	private DeletedUserDao deletedUserDao;

	private MigrationStatusDao migrationStatusDao;

	// For a read-only admin, removes the users whose policies the admin does not manage
	private void getValidUsersByUserList(User user,
			List<User> userList) {
		// Only read-only admins are filtered. For a null user or any other role the list comes
		// back untouched.
		if (user != null
				&& (user.isReadOnlyAdmin())) {
			List<User> inValidUsers = new ArrayList<>();
			for (User userElement : userList) {
				boolean isValidUser = false;
				// A user is kept if any one of the backup, sync or OneDrive policy names is in the
				// admin's matching list. An empty admin list for a kind never grants access
				// through that kind.
				if (!CollectionUtils.isEmpty(
						user.getBackupPoliciesAdmin())
						&& !StringUtils
								.isEmpty(userElement.getPolicyName())
						&& user.getBackupPoliciesAdmin()
								.contains(userElement.getPolicyName())) {
					isValidUser = true;
					logger.debug("...userName..."
							+ userElement.getUserName()
							+ "...backuppolicy have access to readonly admin..");
				}
				if (!CollectionUtils.isEmpty(
						user.getSyncPoliciesAdmin())
						&& !StringUtils
								.isEmpty(userElement.getSyncPolicyName())
						&& user.getSyncPoliciesAdmin().contains(
								userElement.getSyncPolicyName())) {
					isValidUser = true;
					logger.debug("...userName..."
							+ userElement.getUserName()
							+ "...SyncPolicy have access to readonly admin..");
				}
				if (!CollectionUtils.isEmpty(
						user.getOdbPoliciesAdmin())
						&& !StringUtils
								.isEmpty(userElement.getOdbPolicyName())
						&& user.getOdbPoliciesAdmin().contains(
								userElement.getOdbPolicyName())) {
					isValidUser = true;
					logger.debug("...userName..."
							+ userElement.getUserName()
							+ "...OdbPolicy have access to readonly admin..");
				}
				if (!isValidUser) {
					inValidUsers.add(userElement);
				}
			}
			logger.debug(".......Users list count..."
					+ userList.size()
					+ "...inValidUsers.."
					+ inValidUsers.size());
			// This edits the caller's list in place, and removeAll matches by User.equals, so
			// every entry equal to a rejected one is dropped too.
			userList.removeAll(inValidUsers);
			logger.debug(".......Users list count after..."
					+ userList.size());
		}
	}

	/**
	 * Matches by license name, ignoring case. The entry only has to be present, and null entries
	 * are skipped.
	 */
	private boolean isODBEnabled(
			List<CloudCustomisableDetails> licenseDetails) {
		boolean isODBEnabled = false;
		for (CloudCustomisableDetails license : licenseDetails) {
			if (license != null
					&& "ODB Enabled"
							.equalsIgnoreCase(license.getName())) {
				isODBEnabled = true;
				break;
			}
		}
		return isODBEnabled;
	}

	private boolean isBackupEnabled(
			List<CloudCustomisableDetails> licenseDetails) {
		boolean isBackupEnabled = false;
		for (CloudCustomisableDetails license : licenseDetails) {
			if (license != null
					&& "Backup Enabled"
							.equalsIgnoreCase(license.getName())) {
				isBackupEnabled = true;
				break;
			}
		}
		return isBackupEnabled;
	}

	private boolean isO365Enabled(
			List<CloudCustomisableDetails> licenseDetails) {
		boolean isO365Enabled = false;
		for (CloudCustomisableDetails license : licenseDetails) {
			if (license != null
					&& "OneDrive Backup Enabled"
							.equalsIgnoreCase(license.getName())) {
				isO365Enabled = true;
				break;
			}
		}
		return isO365Enabled;
	}

	private boolean isSyncEnabled(
			List<CloudCustomisableDetails> licenseDetails) {
		boolean isSyncEnabled = false;
		for (CloudCustomisableDetails license : licenseDetails) {
			if (license != null
					&& "Sync Enabled"
							.equalsIgnoreCase(license.getName())) {
				isSyncEnabled = true;
				break;
			}
		}
		return isSyncEnabled;
	}

	private void createUsersExcelForXlsx(CloudLicenseTo cl,
			int cloudId, List<UserElement> userList) {
		// An empty list writes no file, so any earlier Users.xlsx stays as it was.
		if (!userList.isEmpty()) {

			// Closing the workbook is handled by try-with-resources. Failures are only logged, so
			// the caller is not told that the export failed.
			try (XSSFWorkbook workbook = new XSSFWorkbook()) {
				List<List> recordToAdd = updateUserElementValuesToExcel(
						cl, userList);
				createExcelForUserXlsx(recordToAdd,
						workbook);

				writeExcelForUserXlsx(workbook);
			} catch (Exception e) {
				logger.trace(" Exception  :" + e);
				logger.error(" Exception  :" + e.getMessage());
			}
		}
	}

	private List<List> updateUserElementValuesToExcel(CloudLicenseTo cl,
			List<UserElement> userList) {
		List<CloudCustomisableDetails> list = cl.getCloud()
				.getCloudCustomisableDetails();
		boolean isODBEnabled = isODBEnabled(list);
		boolean isBackupEnabled = isBackupEnabled(list);
		boolean isSyncEnabled = isSyncEnabled(list);
		boolean isO365Enabled = isO365Enabled(list);
		List<List> recordToAdd = new ArrayList<>();
		// The header and each data row are built from the same four flags. Columns must be added
		// in the same order in both methods, or values land under the wrong headings.
		List<String> headerRow = createHeaderRowForUserXlsx(isODBEnabled,
				isBackupEnabled, isSyncEnabled, isO365Enabled);
		recordToAdd.add(headerRow);
		for (UserElement userElement : userList) {
			// Creating a data row
			List<String> firstRow = loadDataOnRowForUserXlsx(
					userElement, isODBEnabled, isBackupEnabled,
					isSyncEnabled, isO365Enabled);
			recordToAdd.add(firstRow);
		}
		return recordToAdd;
	}

	/**
	 * Ten fixed columns, then 3 for ODB, 3 for backup, 3 for sync and 2 for O365, in that order.
	 * With all flags on there are 21 columns.
	 */
	List<String> createHeaderRowForUserXlsx(boolean isODBEnabled,
			boolean isBackupEnabled, boolean isSyncEnabled,
			boolean isO365Enabled) {
		List<String> headerRow = new ArrayList<>();
		headerRow.add("User ID");
		headerRow.add("Display Name");
		headerRow.add("Email ID");
		headerRow.add("Department");
		headerRow.add("Location");
		headerRow.add("User Type");
		headerRow.add("User Status");
		headerRow.add("Is Local User");
		headerRow.add("Created Timestamp");
		headerRow.add("Last Logged In Time");

		if (isODBEnabled) {
			
			headerRow.add("Odb Login Id");
			headerRow.add("Backup Target Assigned");
			headerRow.add("Reason");
		}
		if (isBackupEnabled) {
			headerRow.add("Backup Policy Name");
			headerRow.add("Is Backup Enabled");
			headerRow.add("Backup Policies Admin");
		}
		if (isSyncEnabled) {
			headerRow.add("Sync Policy Name");
			headerRow.add("Is Sync Enabled");
			headerRow.add("Sync Policies Admin");
		}
		if (isO365Enabled) {
			headerRow.add("O365 Policy Name");
			headerRow.add("Is O365 Backup Enabled");
		}
		return headerRow;
	}

	List<String> loadDataOnRowForUserXlsx(
			UserElement userElement, boolean isODBEnabled,
			boolean isBackupEnabled, boolean isSyncEnabled,
			boolean isO365Enabled) {
		List<String> firstRow = new ArrayList<>();
		firstRow.add(userElement.getUserName());
		if (!StringUtils.isEmpty(userElement.getDisplayName())) {
			firstRow.add(userElement.getDisplayName());
		} else {
			firstRow.add("");
		} 
		if (!StringUtils.isEmpty(userElement.getEmailId())) {
			firstRow.add(userElement.getEmailId());
		} else {
			firstRow.add("");
		} 
		if (!StringUtils.isEmpty(userElement.getDepartment())) {
			firstRow.add(userElement.getDepartment());
		} else {
			firstRow.add("");
		} 
		try {
			if (!StringUtils.isEmpty(userElement.getLocation())) {
				firstRow.add(userElement.getLocation());
			} else {
				firstRow.add("");
			}
		} catch (Exception e) {
			logger.error(" Exception  :" + e.getMessage());
			logger.error(" Exception  :" + e);
		} 

		// When several flags are set, Admin wins over Read Only Admin, and Read Only Admin wins
		// over Guest User.
		if (userElement.isAdmin()) {
			firstRow.add("Admin");
		} else if (userElement.isReadOnlyAdmin()) {
			firstRow.add("Read Only Admin");
		} else if (userElement.isGuest()) {
			firstRow.add("Guest User");
		} else {
			firstRow.add("User");
		}

		// Deleted takes precedence over the active and blocked state.
		if (!userElement.isDeleted()) {
			if (userElement.isActive()) {
				firstRow.add("Active");
			} else {
				firstRow.add("Blocked");
			}
		} else {
			firstRow.add("Deleted");
		} 
		if (userElement.isLocalUser()) {
			firstRow.add("Y");
		} else {
			firstRow.add("N");
		} 
		try {
			String createdTimeDate = userElement.getCreatedTimestamp();
			if (!StringUtils.isEmpty(createdTimeDate)) {
				// Timestamps are stored as epoch milliseconds in a string. For example, "86400000"
				// is one day after the epoch.
				long dateLong = Long.parseLong(createdTimeDate);
				firstRow.add(getDate(dateLong));
			} else {
				firstRow.add("");
			}
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		} 
		try {
			String lastLoggedInDateInString = userElement.getLastLoggedInTime();
			if (!StringUtils.isEmpty(lastLoggedInDateInString)) {
				long dateLong = Long
						.parseLong(lastLoggedInDateInString);
				firstRow.add(getDate(dateLong));
			} else {
				firstRow.add("");
			}
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		} 
		if (isODBEnabled) {
			firstRow.add(userElement.getOdbLoginId());
			if (userElement.isBackupTargetAssigned()) {
				firstRow.add("Yes");
			} else {
				firstRow.add("No");
			} 
			// Reason is filled only when no backup target is assigned.
			if (!userElement.isBackupTargetAssigned()) {
				firstRow.add(getCommentsForErrorCode(
						userElement.getBackupTargetErrorCode()));
			} else {
				firstRow.add("");
			} 
		}
		if (isBackupEnabled) {
			firstRow.add(userElement.getPolicyName());
			if (userElement.isBackupEnabled()) {
				firstRow.add("Y");
			} else {
				firstRow.add("N");
			}
			BackupPoliciesAdminList backupPolicyAdminList = userElement
					.getBackupPoliciesAdminList();
			if (backupPolicyAdminList != null) {
				List<String> backupPoliciesAdmin = backupPolicyAdminList
						.getBackupPoliciesAdmin();
				String backupPolicies = backupPoliciesAdmin.stream()
						.collect(Collectors.joining(","));
				firstRow.add(backupPolicies);
			} else {
				firstRow.add("");
			} 
		}

		if (isSyncEnabled) {
			firstRow.add(userElement.getSyncPolicyName());
			firstRow.add("Y");

			SyncPoliciesAdminList syncPolicyAdminList = userElement
					.getSyncPoliciesAdminList();
			if (syncPolicyAdminList != null) {
				List<String> syncPoliciesAdmin = syncPolicyAdminList
						.getSyncPoliciesAdmin();
				String syncPolicies = syncPoliciesAdmin.stream()
						.collect(Collectors.joining(","));
				firstRow.add(syncPolicies);
			} else {
				firstRow.add("");
			}
		}
		if (isO365Enabled) {
			firstRow.add(userElement.getOdbPolicyName());
			if (userElement.isOnedriveBkpEnabled()) {
				firstRow.add("Y");
			} else {
				firstRow.add("N");
			}
		}

		return firstRow;
	}

	void createExcelForUserXlsx(List<List> l1, XSSFWorkbook workbook)
			throws Exception {

		XSSFSheet firstSheet = workbook.createSheet("FIRST SHEET");

		int rownum = 0;
		Cell cell;
		Row row;
		try {
			// Each inner list becomes one row, with list index k going to column k.
			for (int j = 0; j < l1.size(); j++) {
				row = firstSheet.createRow(rownum);
				List<String> l2 = l1.get(j);
				for (int k = 0; k < l2.size(); k++) {
					cell = row.createCell(k);
					cell.setCellValue(l2.get(k));
					// Header row gets its own style
					if (rownum == 0) {
						XSSFCellStyle cellStyle = workbook.createCellStyle();
						cellStyle.setFillForegroundColor((short) 51);
						cellStyle.setFillPattern((short) 1);

						XSSFFont font = workbook.createFont();
						font.setFontName("Arial");
						font.setFontHeightInPoints((short) 10);
						font.setBoldweight((short) 10);
						cellStyle.setFont(font);
						cell.setCellStyle(cellStyle);
					}
				}
				rownum++;
			}
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}
	}

	/**
	 * Always writes to reports/Users.xlsx under the mount point, replacing the last export.
	 */
	void writeExcelForUserXlsx(XSSFWorkbook workbook) { // write to fixed file directory
		
		try (FileOutputStream fos = new FileOutputStream(new File(
				PCHelperConstant.getPropertyFileValueParacloudMountPoint()
						+ "/reports/Users.xlsx"))) {
			XSSFCellStyle hsfstyle = workbook.createCellStyle();
			hsfstyle.setBorderBottom((short) 1);
			hsfstyle.setFillBackgroundColor((short) 245);

			workbook.write(fos);
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}
	}

	/**
	 * Formats as MM/dd/yyyy HH:mm:ss in the JVM's default time zone. A new SimpleDateFormat is
	 * made on each call because instances are not thread-safe.
	 */
	private String getDate(long dateVal) {

		String date = "";
		try {
			SimpleDateFormat df2 = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm:ss");

			Date dateD = new Date(dateVal);

			date = df2.format(dateD);
		} catch (NumberFormatException e) {
			logger.trace("NumberFormatException  " + e);
			logger.error("NumberFormatException  " + e.getMessage());
		}
		return date;
	}

	/**
	 * Returns the SHA-512 digest as 128 lowercase hex characters (64 bytes), computed over the
	 * input's bytes in the platform default charset.
	 */
	private String generatePassWordhash(String passHash) {

		// addProvider does nothing when BouncyCastle is already installed, so repeat calls do not
		// stack providers.
		Security.addProvider(new BouncyCastleProvider());
		byte[] digesta = null;

		try {

			MessageDigest mda = MessageDigest.getInstance("SHA-512",
					"BC");

			digesta = mda.digest(passHash.getBytes());

		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {

			logger.trace("getSHA512hash : " + e);
			logger.trace(e.getMessage());
		}
		return Hex.encodeHexString(digesta);
	}

	@Override
	public void removeUsersByName(int cloudId,
			List<String> userNames) {
		// Removes the users from both the user store and the deleted-user store.
		userDao.deleteUsersByName(cloudId, userNames);
		deletedUserDao.removeDeletedUser(cloudId, userNames);
	}

	@Override
	public boolean createUserFromAAD(int cloudId, String cloudName,
			AADUserElement aadUserElement, String migratedBy,
			boolean isSyncEnabled, boolean isBackupEnabled,
			boolean isO365BackupEnabled, Cloud cloud)
			throws Exception {
		boolean userMigrated = false;
		try {
			userDao.getUserByUserNameOrEmail(cloudId,
					aadUserElement.getUserName());
			// Hitting a license limit turns off that one feature for the new user rather than
			// failing. For example, with 50 backup seats and 50 backup users present, the user is
			// created without backup.
			if (cloud.getNoOfBackupUsersAllowed()
					<= countOfPresentBackupUsers(cloudId, cloudName,
							true)) {
				isBackupEnabled = false;
			}
			if (cloud.getNoOfSyncUsersAllowed() <= countOfPresentSyncUsers(
					cloudId, cloudName, true)) {
				isSyncEnabled = false;
			}
			boolean odbBkpEnabled = false;
			boolean exchangeBkpEnabled = false;

			// One O365 flag turns on both OneDrive and Exchange backup.
			if (isO365BackupEnabled) {
				odbBkpEnabled = true;
				exchangeBkpEnabled = true;
			}

			// The OneDrive seat count governs both OneDrive and Exchange backup, so reaching it
			// turns off both.
			if (cloud.getNoOfOdbBackupUsersAllowed() <= countOfPresentODBBackupUsers(
					cloudId, cloudName, true)) {
				odbBkpEnabled = false;
				exchangeBkpEnabled = false;
			}
			// The user is refused only when every feature has been switched off by the request or
			// by a limit.
			if (!isBackupEnabled && !isSyncEnabled && !odbBkpEnabled
					&& !exchangeBkpEnabled) {
				throw new UserLimitReachedException("user limit reached");
			}

			User user = new User();
			UUID uuid = UUID.randomUUID();
			String recoveryKey = String.valueOf(uuid);
			user.setSecurityRecoveryKey(recoveryKey);
			user.setActive(true);
			user.setAdmin(false);
			user.setBackupEnabled(isBackupEnabled);
			user.setSyncEnabled(isSyncEnabled);
			user.setOnedriveBkpEnabled(odbBkpEnabled);
			user.setExchangeBkpEnabled(exchangeBkpEnabled);
			user.setFirstLogin(true);
			user.setShareEnabled(true);
			user.setUserName(aadUserElement.getUserPrincipalName());
			// Email falls back to the principal name when AAD has no mail value.
			if (StringUtils.isEmpty(aadUserElement.getMail())) {
				user.setEmailId(aadUserElement.getUserPrincipalName());
			} else {
				user.setEmailId(aadUserElement.getMail());
			}
			user.setCreatedTimestamp(
					String.valueOf(System.currentTimeMillis()));
			user.setDisplayName(aadUserElement.getDisplayName());
			user.setMigratedBy(migratedBy);
			user.setlocalUser(false);
			user.setLocation(aadUserElement.getOfficeLocation());
			user.setDepartment(aadUserElement.getDepartment());
			user.setAccountStatus(true);
			// A null principal name throws here, and the generic handler rethrows it wrapped in an
			// Exception.
			user.setUserNameLowerCase(aadUserElement.getUserPrincipalName().toLowerCase());
			user.setAadLoginId(aadUserElement.getUserPrincipalName());
			if (!StringUtils.isEmpty(aadUserElement.getDefaultPolicy())) {
				user.setPolicyName(aadUserElement.getDefaultPolicy());
			}
			if (!StringUtils
					.isEmpty(aadUserElement.getDefaultSyncPolicy())) {
				user.setSyncPolicyName(
						aadUserElement.getDefaultSyncPolicy());
			}
			if (!StringUtils.isEmpty(aadUserElement.getDefaultOdbPolicy())) {
				user.setOdbPolicyName(aadUserElement.getDefaultOdbPolicy());
			}
			UserElement userElement = new UserElement();
			// Copies properties whose names match from User into UserElement, so only those fields
			// reach createUser.
			BeanUtils.copyProperties(user, userElement);
			UserElement createduserElement = createUser(cloudId, cloudName,
					userElement, true, userDao);
			// A migration record is saved only when createUser returns a user.
			if (createduserElement != null) {
				userMigrated = true;
				MigrationStatus migrationStatus = new MigrationStatus();
				migrationStatus.setMigratedBy(migratedBy);
				migrationStatus.setMigratededTimestamp(
						System.currentTimeMillis());
				migrationStatus.setMigrated(true);
				migrationStatus.setUserName(user.getUserName());
				migrationStatus.setEmailId(user.getEmailId());
				migrationStatusDao.saveMigrationStatus(cloudId,
						migrationStatus);
			}
		} catch (UserLimitReachedException e) {
			throw new UserLimitReachedException("user limit reached");
		} catch (Exception e) {
			logger.error(" Exception  :" + e);
			logger.debug(" Exception  :" + e.getMessage());
			throw new Exception(e);
		}
		return userMigrated;
	}

	@Override
	public SyncPolicyElement getSyncPolicyElement(int cloudId,
			String cloudName, String syncPolicyName) {
		SyncPolicyElement syncPolicyElement = getSyncPolicyElement(
				cloudId, syncPolicyDao.getSyncPolicy(cloudId, cloudName,
						syncPolicyName));
		return syncPolicyElement;
	}

	// Returns at most 100 OneDrive-backup users that have no OneDrive device yet
	@Override
	public List<User> getUsersWithoutDevices(int cloudId) {
		List<User> users = userDao.getAllOneDriveBkpEnabledUsers(cloudId);
		// Null or empty gives a new empty list, never null.
		if (CollectionUtils.isEmpty(users)) {
			logger.debug("...no users found for odbBkp........");
			return new ArrayList<>();
		}
		List<User> usersWithoutDrive = new ArrayList<>();
				
		for (User user : users) {
			Device device = deviceDao.getOneDriveDeviceforUser(cloudId,
					user.getUserName());
			if (device == null) {
				usersWithoutDrive.add(user);
				// Stops at 100 users, so later users get no device lookup on this call.
				if (usersWithoutDrive.size() >= 100) {
					return usersWithoutDrive;
				}
			}
		}
		return usersWithoutDrive;
	}

}
