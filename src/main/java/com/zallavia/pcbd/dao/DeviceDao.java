/*
 * Declares device storage for a cloud: lookups by user, UUID or user name, block and delete
 * operations, and upkeep of the device backup overview records. blockUnblockDevice and
 * updateDeviceStatusInOverview are separate methods, and nothing in this interface ties one to the
 * other.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.User;
import java.util.List;

public interface DeviceDao {

	List<Device> getAllDevices(int cloudId);

	/**
	 * getDeviceByUserName and getAllDeviceByUserName both take a user name and return a list; the
	 * implementation decides which records each one includes.
	 */
	List<Device> getDeviceByUserName(int cloudId, String userName);

	List<Device> getAllDeviceByUserName(int cloudId, String userName);

	List<Device> getAllDevicesByUser(int cloudId, User user);

	Device getDeviceInfoByUUID(int cloudId, String cloudName, String deviceUUID);

	Device getOneDriveDeviceforUser(int cloudId, String userName);

	Device getUsersWithoutOutlookDevices(int cloudId, String userName);

	void blockUnblockDevice(int cloudId, String cloudName, Device device, boolean toBlock);

	void markAllDevicesAsDeletedForUser(int cloudId, String cloudName, User user);

	void deleteAllDeviceByUser(int cloudId, String cloudName, User user);

	List<DeviceBackupOverView> getAllOverviews(int cloudId, String userName);

	void updateDeviceStatusInOverview(int cloudId, String deviceUUID, boolean blocked);

	void updateUserInfoInDeviceBkpOverview(int cloudId, User user);

	void markUserAndDeviceAsDeleteInDeviceBkpOverview(int cloudId, User user);

	void deleteAllDeviceBkpoverviewByUser(int cloudId, User user);

	void removeO365BlackListUser(int cloudId, String userName);
}
