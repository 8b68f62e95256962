package com.zallavia.bluvault.udc.service.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallavia.helper.exceptions.UserLimitReachedException;
import com.zallavia.paracloud.element.AADUserElement;
import com.zallavia.paracloud.element.LdapUserElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserListElement;
import com.zallavia.paracloud.element.response.UserErrorReponse;
import com.zallavia.pcbd.domain.AuditHistory;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.MigrationStatus;
import com.zallavia.pcbd.domain.User;
import java.util.ArrayList;
import java.util.List;
import javax.mail.internet.MimeMessage;
import org.junit.Test;
import org.springframework.dao.DataIntegrityViolationException;

/** Creating users and mailing them. */
public class CreateUserTest extends ServiceTestBase {

	/**
	 * Builds the smallest valid input. Password and policy names stay null, so the service falls
	 * back to its defaults, such as the Default backup policy.
	 */
	private static UserElement element(String userName, String emailId) {
		UserElement element = new UserElement();
		element.setUserName(userName);
		element.setEmailId(emailId);
		return element;
	}

	/**
	 * Runs one batch and keeps only the message from each response. The assertions depend on
	 * getting exactly one response per input element, in input order.
	 */
	private List<String> messages(Cloud cloud, UserElement... elements) throws Exception {
		UserListElement list = new UserListElement();
		list.setUserList(asList(elements));
		List<String> messages = new ArrayList<>();
		for (UserErrorReponse response : userManagementService.createMultipleUsers(cloud, list, "admin")) {
			messages.add(response.getErrorMessage());
		}
		return messages;
	}

	/**
	 * Returns the most recent mail. If no mail arrived, index -1 throws and fails the test, so the
	 * method never yields null.
	 */
	private MimeMessage lastMail() {
		MimeMessage[] mails = SMTP.getReceivedMessages();
		return mails[mails.length - 1];
	}

	@Test
	public void createsUserFromPortalAndMailsIt() throws Exception {
		Cloud cloud = cloud(5, "Backup Enabled");
		UserElement created = userManagementService.createUser(cloud.getCloudId(), cloud.getCloudName(),
				element("alice", "alice@example.com"), "admin");

		assertEquals("alice", created.getUserName());
		// The test passes only if this call accepts the recovery key that createUser returned,
		// which ties the returned key to the stored one.
		userManagementService.verifyRecoveryKey(cloud.getCloudId(), "", "alice", created.getSecurityRecoveryKey());
		assertEquals("alice@example.com", lastMail().getAllRecipients()[0].toString());
		// The subject is the cloud name, a colon and the mail template name.
		assertEquals(cloud.getCloudName() + ": create-user", lastMail().getSubject());
	}

	@Test
	public void takenUserNameIsRefused() {
		Cloud cloud = cloud(5, "Backup Enabled");
		user(cloud, "taken");
		try {
			userManagementService.createUser(cloud.getCloudId(), "", element("taken", "other@example.com"), "");
			fail();
		} catch (DataIntegrityViolationException e) {
			// The single-user call throws on a duplicate name. The batch call reports the same
			// text as a per-user message instead.
			assertEquals("UserName already exist", e.getMessage());
		}
	}

	@Test
	public void createsUserFromUser() {
		Cloud cloud = cloud(5);
		User user = new User();
		user.setUserName("Bob");
		// This overload takes a User that has only a name. The service fills in the active and
		// first-login flags and the lower-cased name, which becomes bob for Bob.
		UserElement created = userManagementService.createUser(cloud.getCloudId(), "", user);

		User stored = userManagementService.getUserDetails(cloud.getCloudId(), "", "Bob");
		assertTrue(stored.isActive() && stored.isFirstLogin());
		assertEquals("bob", stored.getUserNameLowerCase());
		userManagementService.verifyRecoveryKey(cloud.getCloudId(), "", "Bob", created.getSecurityRecoveryKey());
	}

	@Test
	public void createsManyUsersWithMailsAuditAndFailureReport() throws Exception {
		Cloud cloud = cloud(5, "Backup Enabled");
		UserElement withPassword = element("carol", "carol@example.com");
		withPassword.setPasswdHash("secret1");

		// The third element has an empty email, so it gets the empty-field message and is not
		// created. The first two succeed.
		assertEquals(asList("User created", "User created", "User name / Email Id empty"),
				messages(cloud, withPassword, element("dave", "dave@example.com"), element("erin", "")));

		User carol = userManagementService.getUserDetails(cloud.getCloudId(), "", "carol");
		// A supplied password is stored as a 128-character hash, never as the plain text.
		assertEquals(128, carol.getPasswdHash().length());
		assertEquals("Default", carol.getPolicyName());
		// With only Backup Enabled on the cloud, a new user gets backup on and sync off.
		assertTrue(carol.isBackupEnabled() && !carol.isSyncEnabled());
		// The last mail goes to the user created without a password. Its body link carries the
		// user name as a query parameter.
		assertEquals(cloud.getCloudName() + ": new-user-first-time-password-set", lastMail().getSubject());
		assertTrue(lastMail().getContent().toString().contains("&user=dave&"));
		// The test expects one audit row per created user, in creation order, and no row for the
		// failed element.
		List<AuditHistory> audits = db(cloud).findAll(AuditHistory.class);
		assertEquals(asList("carol", "dave"), asList(audits.get(0).getActionOnObject(), audits.get(1).getActionOnObject()));
		// Failures also land in Users_Block_Fail.xlsx: a header row, then one row per failed user
		// with its reason.
		assertEquals(asList(asList("User ID", "Reason"), asList("erin", "User name / Email Id empty")),
				report("Users_Block_Fail.xlsx"));

		// A later batch user gets a different generated hash, which shows that generated passwords
		// differ between users.
		messages(cloud, element("fay", "fay@example.com"));
		assertNotEquals(userManagementService.getUserDetails(cloud.getCloudId(), "", "dave").getPasswdHash(),
				userManagementService.getUserDetails(cloud.getCloudId(), "", "fay").getPasswdHash());
	}

	@Test
	public void createManyUsersValidatesEachUser() throws Exception {
		// All three features are on so that every policy check runs, and 20 seats keep the user
		// limit from interfering.
		Cloud cloud = cloud(20, "Backup Enabled", "Sync Enabled", "OneDrive Backup Enabled");
		user(cloud, "taken");
		UserElement shortPassword = element("pwd", "pwd@example.com");
		shortPassword.setPasswdHash("abc");
		UserElement backupPolicy = element("bkp", "bkp@example.com");
		backupPolicy.setPolicyName("nope");
		UserElement syncPolicy = element("syn", "syn@example.com");
		syncPolicy.setSyncPolicyName("nope");
		UserElement officePolicy = element("odb", "odb@example.com");
		officePolicy.setOdbPolicyName("nope");

		assertEquals(asList("Invalid Email Id", "Unsupported character found in email ID",
				"Unsupported character found in email ID", "Unsupported character found in user name",
				"UserName already exist", "Email Id already in use", "Invalid password",
				"Backup policy doesn\u2019t exist", "Sync policy doesn\u2019t exist", "Office 365 policy doesn\u2019t exist"),
				messages(cloud, element("bob", "bob@example"), element("carl", "carl+1@example.com"),
						element("dan", "dan@exa_mple.com"), element("bad name", "e@example.com"),
						element("taken", "new@example.com"), element("fresh", "taken@example.com"), shortPassword,
						backupPolicy, syncPolicy, officePolicy));
	}

	@Test
	public void seatLimitsStopNewUsers() throws Exception {
		Cloud cloud = cloud(1, "Backup Enabled");
		// With one seat, the first user takes it and the second is refused. The batch call reports
		// this as a message, while createUserFromAAD throws UserLimitReachedException with the
		// same text.
		assertEquals(asList("User created", "user limit reached"),
				messages(cloud, element("one", "one@example.com"), element("two", "two@example.com")));

		AADUserElement aadUser = new AADUserElement();
		aadUser.setUserPrincipalName("three@example.com");
		try {
			userManagementService.createUserFromAAD(cloud.getCloudId(), "", aadUser, "admin", false, true, false, cloud);
			fail();
		} catch (UserLimitReachedException e) {
			assertEquals("user limit reached", e.getMessage());
		}
	}

	@Test
	public void createsUserFromLdapWithMigrationRecord() throws Exception {
		Cloud cloud = cloud(5);
		LdapUserElement ldapUser = new LdapUserElement();
		ldapUser.setUserName("frank");
		ldapUser.setEmailId("frank@example.com");
		ldapUser.setDefaultSyncPolicy("Sync");

		// On success the call returns true. The stored user is marked non-local, keeps the default
		// sync policy from the entry, and gets a MigrationStatus row that records the caller as
		// migratedBy.
		assertTrue(userManagementService.createUserFromLdap(cloud.getCloudId(), "", ldapUser, "admin", true, false,
				false, false));
		User frank = userManagementService.getUserDetails(cloud.getCloudId(), "", "frank");
		assertFalse(frank.getlocalUser());
		assertEquals("Sync", frank.getSyncPolicyName());
		MigrationStatus status = db(cloud).findOne(query("userName", "frank"), MigrationStatus.class);
		assertTrue(status.isMigrated());
		assertEquals("admin", status.getMigratedBy());
	}

	@Test
	public void createsUserFromAAD() throws Exception {
		Cloud cloud = cloud(5);
		AADUserElement aadUser = new AADUserElement();
		aadUser.setUserPrincipalName("gina@tenant.example.com");
		aadUser.setMail("gina@example.com");

		// The principal name serves as both the user name and aadLoginId, while mail supplies
		// emailId.
		assertTrue(userManagementService.createUserFromAAD(cloud.getCloudId(), "", aadUser, "admin", false, true,
				false, cloud));
		User gina = userManagementService.getUserDetails(cloud.getCloudId(), "", "gina@tenant.example.com");
		assertEquals("gina@tenant.example.com", gina.getAadLoginId());
		assertEquals("gina@example.com", gina.getEmailId());
		assertTrue(gina.isBackupEnabled() && !gina.isSyncEnabled());
	}

	@Test
	public void mailsBlockOrDelete() throws Exception {
		// No cloud record is needed. The mail is built from the given cloud name, the acting
		// admin, the recipient and the template, so the subject reads acme: user-block and the
		// body names who acted.
		userManagementService.multipleUserBlockOrDeleteMail("acme", 1, "admin", "hank", "hank@example.com",
				"user-block");

		assertEquals("hank@example.com", lastMail().getAllRecipients()[0].toString());
		assertEquals("acme: user-block", lastMail().getSubject());
		assertTrue(lastMail().getContent().toString().contains("By: admin"));
	}
}
