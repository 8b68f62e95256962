/*
 * Base for the service tests: a static block starts local MongoDB, SMTP and LDAP servers on free
 * ports and creates a temporary mount directory, then publishes their addresses as system
 * properties for the Spring context loaded from applicationContext.xml. Subclasses get the
 * autowired service and Mongo client, build clouds with cloud(), seed data through db() and
 * user(), and read written workbooks with report(). Every cloud takes a fresh id and db() maps
 * each id to a database of its own, so tests do not see each other's data.
 */
package com.zallavia.bluvault.udc.service.impl;

import com.icegreen.greenmail.util.GreenMail;
import com.mongodb.client.MongoClient;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.User;
import com.zallavia.standin.DirectoryStandIn;
import com.zallavia.standin.MongoStandIn;
import com.zallavia.standin.SmtpStandIn;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Starts the stand-ins on free ports, points the settings at them and loads the program's own
 * wiring. Each test takes a cloud id of its own, so its data lives in a database of its own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class ServiceTestBase {

	/**
	 * Directory base DN; the bind user cn=admin under it uses the password set in the static
	 * block.
	 */
	static final String BASE = "dc=example,dc=com";
	static final GreenMail SMTP;
	static final InMemoryDirectoryServer DIRECTORY;
	static final File MOUNT;
	/**
	 * Shared by all subclasses for the whole run, so cloud ids never repeat; the first id handed
	 * out is 101.
	 */
	private static final AtomicInteger CLOUD_IDS = new AtomicInteger(100);

	static {
		// Runs once on class initialisation; port 0 lets each server take a free port, which is
		// then read back into the properties.
		try {
			System.setProperty("mongo.uri",
					"mongodb://localhost:" + MongoStandIn.start("localhost", 0).getLocalAddress().getPort());
			SMTP = SmtpStandIn.start("localhost", 0);
			System.setProperty("smtp.port", String.valueOf(SMTP.getSmtp().getPort()));
			DIRECTORY = DirectoryStandIn.start("localhost", 0, BASE, "cn=admin," + BASE, "secret");
			System.setProperty("ldap.url", "ldap://localhost:" + DIRECTORY.getListenPort());
			System.setProperty("ldap.bindUser", "cn=admin," + BASE);
			System.setProperty("ldap.bindPassword", "secret");
			MOUNT = Files.createTempDirectory("mount").toFile();
			// report() reads reports/<name> under the mount point, so this folder has to exist.
			new File(MOUNT, "reports").mkdir();
			System.setProperty("paracloud.mountPoint", MOUNT.getPath());
		} catch (Exception e) {
			// Any start-up failure aborts class initialisation, so every subclass fails rather
			// than running with only part of the settings.
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	UserManagementService userManagementService;

	@Autowired
	private MongoClient mongoClient;

	/** A new cloud with the given seats and licence entries ("Backup Enabled", ...). */
	static Cloud cloud(long seats, String... licences) {
		Cloud cloud = new Cloud();
		cloud.setCloudId(CLOUD_IDS.incrementAndGet());
		cloud.setCloudName("cloud" + cloud.getCloudId());
		cloud.setNoOfBackupUsersAllowed(seats);
		cloud.setNoOfSyncUsersAllowed(seats);
		cloud.setNoOfOdbBackupUsersAllowed(seats);
		List<CloudCustomisableDetails> details = new ArrayList<>();
		for (String licence : licences) {
			CloudCustomisableDetails detail = new CloudCustomisableDetails();
			detail.setName(licence);
			details.add(detail);
		}
		cloud.setCloudCustomisableDetails(details);
		return cloud;
	}

	/** A backup policy with empty lists, a throttle of 512.7 and no MB figure. */
	static BackupPolicy backupPolicy(String policyName) {
		BackupPolicy policy = new BackupPolicy();
		policy.setPolicyName(policyName);
		policy.setSchedules(new ArrayList<>());
		policy.setNetworkThrottlings(new ArrayList<>());
		policy.setBackupFolders(new ArrayList<>());
		policy.setPrivacyGateways(new ArrayList<>());
		policy.setNwFromClientToPG(512.7);
		return policy;
	}

	static Query query(String key, Object value) {
		return new Query(Criteria.where(key).is(value));
	}

	MongoTemplate db(Cloud cloud) {
		return db(cloud.getCloudId());
	}

	MongoTemplate db(int cloudId) {
		// A new template on every call; naming the database cloud_<id> keeps each cloud's
		// collections apart, so cloud 101 uses cloud_101.
		return new MongoTemplate(mongoClient, "cloud_" + cloudId);
	}

	/** Creates an active backup user through the service's createUser from a User. */
	User user(Cloud cloud, String userName) {
		User user = new User();
		user.setUserName(userName);
		user.setEmailId(userName + "@example.com");
		user.setBackupEnabled(true);
		// createUser's result is discarded and the user is read back by name, so callers get the
		// stored form with the id the service assigned.
		userManagementService.createUser(cloud.getCloudId(), cloud.getCloudName(), user);
		return userManagementService.getUserDetails(cloud.getCloudId(), cloud.getCloudName(), userName);
	}

	/** The rows of a report under the mount point, each cell as text. */
	static List<List<String>> report(String name) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		// Reads only the first sheet and calls getStringCellValue on every cell, so all cells must
		// hold text; POI's iterators skip cells and rows that were never created.
		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(new File(MOUNT, "reports/" + name)))) {
			for (Row row : workbook.getSheetAt(0)) {
				List<String> cells = new ArrayList<>();
				for (Cell cell : row) {
					cells.add(cell.getStringCellValue());
				}
				rows.add(cells);
			}
		}
		return rows;
	}
}
