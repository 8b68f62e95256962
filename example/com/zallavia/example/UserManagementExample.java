/*
 * Example: loads the program's wiring as a caller of the library does, and runs a few jobs on a
 * cloud with backup and sync seats. Run it while the stand-ins run (see README).
 */
package com.zallavia.example;

import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.to.CloudLicenseTo;
import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserListElement;
import com.zallavia.paracloud.element.response.UserErrorReponse;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import java.util.ArrayList;
import java.util.List;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Runs a short sequence of user jobs against the service from the Spring wiring and prints each
 * result to standard output.
 */
public final class UserManagementExample {

	private UserManagementExample() {
	}

	/**
	 * Builds a UserElement with only a name and an email set, leaving every other field at its
	 * default.
	 */
	private static UserElement user(String userName, String emailId) {
		UserElement user = new UserElement();
		user.setUserName(userName);
		user.setEmailId(emailId);
		return user;
	}

	public static void main(String[] args) throws Exception {
		// The try-with-resources block closes the Spring context, and the beans it created, once
		// the jobs finish or one of them throws.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
			UserManagementService service = context.getBean("userManagementService", UserManagementService.class);
			Cloud cloud = new Cloud();
			// The cloud id is the epoch seconds mod 100000, so it stays between 0 and 99999 and
			// will usually differ between runs; for example, 4200012345 seconds gives 12345.
			cloud.setCloudId((int) (System.currentTimeMillis() / 1000 % 100000));
			cloud.setCloudName("example");
			cloud.setNoOfBackupUsersAllowed(10);
			cloud.setNoOfSyncUsersAllowed(10);
			List<CloudCustomisableDetails> licences = new ArrayList<>();
			// Adds one licence entry per name, with only the name set.
			for (String name : new String[] { "Backup Enabled", "Sync Enabled" }) {
				CloudCustomisableDetails licence = new CloudCustomisableDetails();
				licence.setName(name);
				licences.add(licence);
			}
			cloud.setCloudCustomisableDetails(licences);

			UserListElement users = new UserListElement();
			users.setUserList(new ArrayList<>());
			users.getUserList().add(user("alice", "alice@example.com"));
			users.getUserList().add(user("bob", "bob@example.com"));
			// Carol is given an empty email, so the batch also passes that input to the service,
			// and her result line shows what it reports.
			users.getUserList().add(user("carol", ""));
			System.out.println("Created in cloud " + cloud.getCloudId() + ":");
			// Prints one line per returned UserErrorReponse, giving its user name and message.
			for (UserErrorReponse result : service.createMultipleUsers(cloud, users, "admin")) {
				System.out.println("  " + result.getUserName() + ": " + result.getErrorMessage());
			}
			System.out.println("Users:");
			// Lists the users by the same id and name given to the cloud above, so it reads back
			// the users that were just created.
			for (UserElement user : service.getAllUsers(cloud.getCloudId(), cloud.getCloudName())) {
				System.out.println("  " + user.getUserName() + " <" + user.getEmailId() + "> backup "
						+ user.isBackupEnabled() + ", sync " + user.isSyncEnabled() + ", policy " + user.getPolicyName());
			}
			for (UserElement user : service.searchUsers(cloud.getCloudId(), "bo")) {
				System.out.println("Search \"bo\": " + user.getUserName());
			}
			CloudLicenseTo licence = new CloudLicenseTo();
			licence.setCloud(cloud);
			// The empty string and null are passed as the last two arguments. The path printed on
			// success is assembled here from the mount point, not returned by the service.
			if (service.createExcelForUsers(licence, cloud.getCloudId(), "", null)) {
				System.out.println("Exported: " + PCHelperConstant.getPropertyFileValueParacloudMountPoint()
						+ "/reports/Users.xlsx");
			}
		}
	}
}
