/*
 * Reads and updates the devices of a cloud's users and the backup overviews kept for those
 * devices, each in its own collection of the cloud's database. Devices are found by user name, by
 * UUID or by type. Blocking and deletion change a device's flags, while the overview methods copy
 * user details, block state and deletion onto the overview documents matched by the same user name
 * or device UUID. Removing an O365 blacklist entry also goes through here, by user name.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.User;
import java.util.List;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class DeviceDaoImpl extends MongoDaoSupport implements DeviceDao {

	/**
	 * The device and overview documents share these keys, so the same query matches both
	 * collections.
	 */
	private static final String USER_NAME = "userName";
	private static final String DEVICE_UUID = "deviceUUID";

	// A device of the user, not deleted, of that type.
	private Device findDeviceOfType(int cloudId, String userName, String deviceType) {
		// ne(true) keeps devices whose deleted flag is false or missing. findOne gives the first
		// match found when the user has several devices of that type, and null when there are
		// none.
		return getTemplate(cloudId).findOne(new Query(Criteria.where(USER_NAME).is(userName)
				.and("deleted").ne(true).and("deviceType").is(deviceType)), Device.class);
	}

	@Override
	public List<Device> getAllDevices(int cloudId) {
		return getTemplate(cloudId).findAll(Device.class);
	}

	// The user's devices that are not deleted.
	@Override
	public List<Device> getDeviceByUserName(int cloudId, String userName) {
		return getTemplate(cloudId).find(new Query(Criteria.where(USER_NAME).is(userName).and("deleted").ne(true)),
				Device.class);
	}

	// All the user's devices, deleted ones too.
	@Override
	public List<Device> getAllDeviceByUserName(int cloudId, String userName) {
		return getTemplate(cloudId).find(query(USER_NAME, userName), Device.class);
	}

	@Override
	public List<Device> getAllDevicesByUser(int cloudId, User user) {
		// Delegates to getAllDeviceByUserName, so deleted devices are included.
		return getAllDeviceByUserName(cloudId, user.getUserName());
	}

	@Override
	public Device getDeviceInfoByUUID(int cloudId, String cloudName, String deviceUUID) {
		return getTemplate(cloudId).findOne(query(DEVICE_UUID, deviceUUID), Device.class);
	}

	@Override
	public Device getOneDriveDeviceforUser(int cloudId, String userName) {
		return findDeviceOfType(cloudId, userName, "ONEDRIVE");
	}

	// The user's Outlook device, null when the user has none.
	@Override
	public Device getUsersWithoutOutlookDevices(int cloudId, String userName) {
		return findDeviceOfType(cloudId, userName, "OUTLOOK");
	}

	@Override
	public void blockUnblockDevice(int cloudId, String cloudName, Device device, boolean toBlock) {
		// updateFirst changes a single device document; the overview keeps its own blocked flag,
		// which updateDeviceStatusInOverview sets.
		getTemplate(cloudId).updateFirst(query(DEVICE_UUID, device.getDeviceUUID()), Update.update("blocked", toBlock),
				Device.class);
	}

	@Override
	public void markAllDevicesAsDeletedForUser(int cloudId, String cloudName, User user) {
		// The devices are marked, not removed, so getAllDeviceByUserName still lists them while
		// getDeviceByUserName hides them.
		getTemplate(cloudId).updateMulti(query(USER_NAME, user.getUserName()), Update.update("deleted", true),
				Device.class);
	}

	@Override
	public void deleteAllDeviceByUser(int cloudId, String cloudName, User user) {
		// Removes the device documents outright; their overviews stay until
		// deleteAllDeviceBkpoverviewByUser is called.
		getTemplate(cloudId).remove(query(USER_NAME, user.getUserName()), Device.class);
	}

	@Override
	public List<DeviceBackupOverView> getAllOverviews(int cloudId, String userName) {
		return getTemplate(cloudId).find(query(USER_NAME, userName), DeviceBackupOverView.class);
	}

	@Override
	public void updateDeviceStatusInOverview(int cloudId, String deviceUUID, boolean blocked) {
		getTemplate(cloudId).updateFirst(query(DEVICE_UUID, deviceUUID), Update.update("deviceBolcked", blocked),
				DeviceBackupOverView.class);
	}

	// Copies the user's email id and backup policy name to the overviews of the user's devices.
	@Override
	public void updateUserInfoInDeviceBkpOverview(int cloudId, User user) {
		// updateMulti is used because a user has one overview per device; a null email or policy
		// name is written as null.
		getTemplate(cloudId).updateMulti(query(USER_NAME, user.getUserName()),
				Update.update("emailId", user.getEmailId()).set("policyName", user.getPolicyName()),
				DeviceBackupOverView.class);
	}

	@Override
	public void markUserAndDeviceAsDeleteInDeviceBkpOverview(int cloudId, User user) {
		getTemplate(cloudId).updateMulti(query(USER_NAME, user.getUserName()), Update.update("deleted", true),
				DeviceBackupOverView.class);
	}

	@Override
	public void deleteAllDeviceBkpoverviewByUser(int cloudId, User user) {
		getTemplate(cloudId).remove(query(USER_NAME, user.getUserName()), DeviceBackupOverView.class);
	}

	@Override
	public void removeO365BlackListUser(int cloudId, String userName) {
		getTemplate(cloudId).remove(query(USER_NAME, userName), O365BlackListUser.class);
	}
}
