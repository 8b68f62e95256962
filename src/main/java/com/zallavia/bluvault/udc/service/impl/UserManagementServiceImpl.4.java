package com.zallavia.bluvault.udc.service.impl;

import com.zallavia.bluvault.sync.element.SyncOverviewElement;
import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserGroupElement;
import com.zallavia.pcbd.dao.AuthorizationDao;
import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.dao.DeletedUserDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.FileRevisionDao;
import com.zallavia.pcbd.dao.MiniCloudDao;
import com.zallavia.pcbd.dao.SearchIndexDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.dao.UserGroupDao;
import com.zallavia.pcbd.dao.UserMiniCloudMappingDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.DailySyncOverView;
import com.zallavia.pcbd.domain.DeletedSearchIndex;
import com.zallavia.pcbd.domain.DeletedUser;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.Group;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.SyncOverView;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserGroup;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * User, group, legal hold and sync overview operations for one cloud, built on the DAOs below.
 * Every call is scoped by cloudId.
 */
public class UserManagementServiceImpl extends UserValidateService implements UserManagementService {

    private static Logger logger = LoggerFactory.getLogger(UserManagementServiceImpl.class);

    private UserDao userDao;

    private MiniCloudDao miniCloudDao;

    private UserMiniCloudMappingDao userMiniCloudMappingDao;

    private DeviceDao deviceDao;

    private AuthorizationDao authorizationDao;

    private BackupPolicyDao backupPolicyDao;

    private DeletedUserDao deletedUserDao;

    private UserGroupDao userGroupDao;

    private FileRevisionDao fileRevisionDao;
    
    private SearchIndexDao searchIndexDao;

    @Override
    public List<UserElement> getAllUsers(int cloudId, int skipValue, User logedInUser) {
        List<UserElement> userElementList = new ArrayList<>();

        List<User> usersList = userDao.getAllUsers(cloudId, "", skipValue);
        logger.debug(" user names list ... " + usersList.size());
        for (User user : usersList) {
            UserElement ue = new UserElement();
            BeanUtils.copyProperties(user, ue);
            // shareEnabled is set explicitly from isShareEnabled after the bean copy.
            ue.setShareEnabled(user.isShareEnabled());
            userElementList.add(ue);
        }
        // getValidUsers is given the list after every user has been copied. Any filtering it does
        // applies to the returned list.
        getValidUsers(logedInUser, userElementList);
        return userElementList;
    }

    @Override
    public List<UserElement> getAllUsersWithoutdevice(int cloudId, int skipValue, List<String> policyNames, boolean showBlockedDevicesBol, String productType) {
        List<UserElement> userElementList = new ArrayList<>();
        List<Device> loadAllDeviceUserIds = new ArrayList<>();
        loadAllDeviceUserIds = deviceDao.getAllDevices(cloudId);
        boolean backup = true;
        boolean onedrive = true;
        boolean exchange = true;
        // An empty or unrecognised product type leaves all three products enabled. Each recognised
        // value, compared ignoring case, keeps only its own product.
        if(!StringUtils.isEmpty(productType)){
            if("BACKUP".equalsIgnoreCase(productType)){
                onedrive = false;
                exchange = false;
            }
            if("ONEDRIVE".equalsIgnoreCase(productType)){
                backup = false;
                exchange = false;
            }
            if("MAIL".equalsIgnoreCase(productType)){
                onedrive = false;
                backup = false;
            }
        }
        logger.debug(productType + "..show blocked devices ..." +showBlockedDevicesBol);
        logger.debug(productType + "..show devices ..." + backup+".." + onedrive+"..." + exchange);
        List<ObjectId> userIds = new ArrayList<>();
        for (Device dev : loadAllDeviceUserIds) {
            boolean allowDevices = true;
            if(dev != null && !dev.isDeleted()) {
                // When the flag is true, blocked devices are left out of userIds, so their owners
                // can still be listed as not connected.
                if(dev.isBlocked() && showBlockedDevicesBol) {
                    allowDevices = false;
                }
                logger.debug("...... " +dev.getDeviceName() + "..." + allowDevices);
                if(allowDevices) {
                    logger.debug("...devdevice...." + dev.getDeviceName());
                    if(onedrive && "ONEDRIVE".equalsIgnoreCase(dev.getDeviceType())){
                        userIds.add(dev.getUserId());
                    }
                    // Device type OUTLOOK counts for the MAIL product.
                    if(exchange && "OUTLOOK".equalsIgnoreCase(dev.getDeviceType())){
                        userIds.add(dev.getUserId());
                    }
                    if(backup && "BACKUP".equalsIgnoreCase(dev.getDeviceType())){
                        userIds.add(dev.getUserId());
                        logger.debug("...backupdevice...." + dev.getDeviceName());
                    }
                }

            }
        }
        logger.debug("....userIds....." + userIds.size());
        List<User> usersNotConnectedToDevice = new ArrayList<>();

        // Only the BACKUP and empty or unrecognised product types take the first query. ONEDRIVE
        // and MAIL both use the ODB query.
        if(backup){
            usersNotConnectedToDevice = userDao.getUsersNotConnectedToDevice(cloudId, userIds, true);
        } else {
            usersNotConnectedToDevice = userDao.getODBUsersNotConnectedToDevice(cloudId, userIds);
        }
        logger.debug(policyNames.size() + " user names list ... " + usersNotConnectedToDevice.size());
        for (User user : usersNotConnectedToDevice) {
            logger.debug(user.getPolicyName() + " user names ... " + user.getUserName());

            UserElement ue = new UserElement();
            BeanUtils.copyProperties(user, ue);
            // With no product type all three flags stay on, so a user is kept only if backup,
            // OneDrive and Exchange backup are all enabled. With one product type, only that
            // product's flag is checked.
            if ((backup && !user.isBackupEnabled())||(onedrive && !user.isOnedriveBkpEnabled())||(exchange && !user.isExchangeBkpEnabled())) {
                continue;
            }
            // An empty policy list means no policy filter. Otherwise a user with no policy name is
            // always dropped.
            if (!CollectionUtils.isEmpty(policyNames)) {
                if (!StringUtils.isEmpty(user.getPolicyName()) && policyNames.contains(user.getPolicyName())) {
                    userElementList.add(ue);
                }
            } else {
                userElementList.add(ue);
            }
        }

        return userElementList;
    }

    @Override
    public void markUserAsDelete(int cloudId, String cloudName, String userName, String deletedBy) {
        User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
        if (user == null) {
            throw new BaseException("User not found.");
        }
        // Access mappings, devices and tokens are removed before the user row is flagged as
        // deleted. An exception at any step stops the rest, and no mail is sent.
        userMiniCloudMappingDao.deleteUserCloudAccessControlMappingWithUserFK(cloudId, cloudName, user.getUserId());
        deviceDao.markAllDevicesAsDeletedForUser(cloudId, cloudName, user);
        authorizationDao.deleteAllTokensForUser(cloudId, cloudName, user);
        user.setDeleted(true);
        userDao.updateUser(cloudId, cloudName, user);
        deviceDao.markUserAndDeviceAsDeleteInDeviceBkpOverview(cloudId, user);
        // This runs after the devices are marked deleted, so the UUID list holds whatever
        // getAllDevicesByUser returns for them at that point.
        saveDeletedUser(cloudId, cloudName, userName, user);
        multipleUserBlockOrDeleteMail(cloudName, cloudId,deletedBy, user.getUserName(), user.getEmailId(), "user-delete");
    }

    /**
     * Records the deleted user with the UUIDs of their devices and adds a user-delete search index
     * entry. Devices that are null or have no UUID are skipped. The DeletedUser gets the userName
     * argument, while the index entry gets the name stored on the user.
     */
    public void saveDeletedUser(int cloudId, String cloudName, String userName, User user) {
        logger.debug("saving deleted user on database");
        DeletedUser deletedUser = new DeletedUser();
        List<String> deviceUUIDs = new ArrayList<String>();
        List<Device> allDevicesForUser = deviceDao.getAllDevicesByUser(cloudId, user);
        if (allDevicesForUser != null) {
            for (Device device : allDevicesForUser) {
                if (device != null && device.getDeviceUUID() != null) {
                    deviceUUIDs.add(device.getDeviceUUID());
                }
            }
        }

        deletedUser.setUserName(userName);
        // The timestamp is stored as epoch milliseconds in text form.
        deletedUser.setLastModifiedTimestamp(String.valueOf(System.currentTimeMillis()));
        deletedUser.setDeviceUUIDs(deviceUUIDs);
        deletedUser.setUserId(user.getUserId());
        deletedUserDao.saveDeletedUser(cloudId, cloudName, deletedUser);

        DeletedSearchIndex deletedSearchIndex = new DeletedSearchIndex();
        deletedSearchIndex.setId(new ObjectId());
        deletedSearchIndex.setCloudId(cloudId);
        deletedSearchIndex.setCloudName(cloudName);
        deletedSearchIndex.setUserDelete(true);
        deletedSearchIndex.setUserName(user.getUserName());
        searchIndexDao.addDeleteIndex(deletedSearchIndex);
        logger.debug("saved deleted user on database");
    }

    @Override
    public List<DeletedUser> getAllDeletedUsers(int cloudId, String cloudName) {
        return deletedUserDao.getAllDeletedUsers(cloudId, cloudName);
    }

    @Override
    public List<User> getAllDeletedUsers(int cloudId) {
        return userDao.getAllDeletedUsers(cloudId);
    }

    @Override
    public List<UserElement> getAllDeletedUsersById(int cloudId, String cloudName, List<ObjectId> userIds) {
        List<UserElement> userElementList = new ArrayList<>();
        List<User> usersList = userDao.getAllDeletedUsersById(cloudId, cloudName, userIds);
        for (User user : usersList) {
            UserElement ue = new UserElement();
            BeanUtils.copyProperties(user, ue);
            ue.setShareEnabled(user.isShareEnabled());
            userElementList.add(ue);

        }
        return userElementList;
    }

    public void setDeletedUserDao(DeletedUserDao deletedUserDao) {
        this.deletedUserDao = deletedUserDao;
    }

    @Override
    public boolean isUserUnderLegalHold(int cloudId, String userId) {
        // Precondition: a user with this id exists. The result is false when the user's policy is
        // not found or has no legal hold.
        User user = userDao.getUserInfo(cloudId, userId);
        BackupPolicy backupPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());
        if (backupPolicy != null && backupPolicy.isLegalHoldEnabled()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isUserUnderLegalHoldForUserName(int cloudId, String userName) {
        boolean userUnderLegalHold = false;
        // Precondition: a user with this name exists. The result is false when no policy matches
        // the user's policy name.
        User user = userDao.getUserByName(cloudId, userName);
        BackupPolicy backupPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());
        if (backupPolicy != null && backupPolicy.isLegalHoldEnabled()) {
            logger.debug("User cannot be admin He/She is under legal hold .......");
            userUnderLegalHold = true;
        }
        return userUnderLegalHold;
    }

    @Override
    public List<UserElement> getAllLegalHoldUsers(int cloudId, String cloudName) {
        List<BackupPolicy> legalHoldPolicies = backupPolicyDao.getAllLegalHoldBackupPolicies(cloudId, cloudName);
        List<UserElement> legalHoldUserElements = new ArrayList<UserElement>();
        for (BackupPolicy backupPolicy : legalHoldPolicies) {
            List<User> userList = userDao.getUsersByBackupPolicyName(cloudId, backupPolicy.getPolicyName());
            for (User user : userList) {
                UserElement element = new UserElement();
                // Null entries from the policy lookup are skipped.
                if (user == null) {
                    continue;
                }
                BeanUtils.copyProperties(user, element);
                legalHoldUserElements.add(element);
            }

        }

        return legalHoldUserElements;
    }

    @Override
    public boolean isUserOwnerOfAnyMiniCloud(int cloudId, String userName) {
        List<MiniCloud> list = miniCloudDao.getAllMiniCloudForUser(cloudId, userName);
        // Both a null and an empty list count as not owning any mini cloud.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean checkIfEmailAlreadyExists(int cloudId, String emailId) {
        return userDao.checkIfEmailAlreadyExists(cloudId, emailId);
    }

    @Override
    public boolean checkIfEmailAlreadyExistsAsUserName(int cloudId, String emailId) {
        return userDao.checkIfEmailAlreadyExistsAsUserName(cloudId, emailId);
    }

    @Override
    public List<User> getAllUsersForNames(int cloudId, List<String> usersNames) {
        return userDao.getAllUsersForNames(cloudId, usersNames);
    }

    @Override
    public Group getGroupByName(int cloudId, String groupName) {
        return userGroupDao.getGroupByName(cloudId, groupName);
    }

    @Override
    public List<UserGroup> getAllUsersForGroup(int cloudId, String groupName, String groupId) {
        // Only groupId drives the lookup, and groupName is not passed on.
        return userGroupDao.getAllUsersForGroup(cloudId, null, groupId);

    }

    @Override
    public void saveGroup(int cloudId, List<String> list, String groupName) {
        Group group = getGroupByName(cloudId, groupName);
        // Saving does nothing if a group with this name already exists, and the user list is
        // ignored in that case.
        if (group == null) {
            group = new Group();
            group.setGroupName(groupName);
            userGroupDao.saveGroup(cloudId, group, list);
        }
    }

    @Override
    public List<Group> getAllGroups(int cloudId) {
        return userGroupDao.getAllGroups(cloudId);
    }

    @Override
    public UserGroupElement getGroupElement(int cloudId, String groupName) {
        UserGroupElement groupElement = new UserGroupElement();
        Group group = userGroupDao.getGroupByName(cloudId, groupName);
        StringBuilder userNames = new StringBuilder("");
        // An unknown group name returns an empty element. assignedUsers stays unset when the group
        // has no members.
        if (group != null) {
            groupElement.setGroupName(group.getGroupName());
            List<UserGroup> allUserGroups = getAllUsersForGroup(cloudId, null, group.getId().toString());
            for (UserGroup userGroup : allUserGroups) {
                userNames.append(userGroup.getUser().getUserName() + ",");
            }
            if (userNames.length() > 0) {
                // drop the trailing comma
                userNames.setLength(userNames.length() - 1);
                groupElement.setAssignedUsers(userNames.toString());
            }
        }

        return groupElement;
    }

    @Override
    public void deleteGroup(int cloudId, Group group) {
        userGroupDao.deleteGroup(cloudId, group);

    }

    @Override
    public List<Group> getAllGroups(int cloudId, int skipValue) {
        return userGroupDao.getAllGroups(cloudId, skipValue);
    }

    @Override
    public List<Group> searchGroups(int cloudId, String groupName) {
        return userGroupDao.searchGroups(cloudId, groupName);

    }

    @Override
    public Group getUserGroup(int cloudId, User user) {
        logger.debug("Group getUserGroup(int cloudId, User user) > BEGIN");
        Group group = userGroupDao.getUserGroup(cloudId, user);
        logger.debug("Group getUserGroup(int cloudId, User user) > BEFORE RETURN");
        return group;
    }

    @Override
    public User getAdminUserWithServerBackupEnabled(int cloudId) {
        logger.debug("User getAdminUserWithServerBackupEnableerd(int cloudId) > BEGIN");
        User user = userDao.getAdminUserWithServerBackupEnabled(cloudId);
        logger.debug("User getAdminUserWithServerBackupEnableerd(int cloudId) > BEFORE");
        return user;
    }

    @Override
    public User getUserDetailsForEmail(int cloudId, String email) {
        return userDao.getUserDetailsForEmail(cloudId, email);
    }

    @Override
    public SyncOverviewElement getSyncOverview(int cloudId) {
        SyncOverView syncOverview = fileRevisionDao.getSyncOverview(cloudId);
        SyncOverviewElement syncOverviewElement = new SyncOverviewElement();

        long noOfUsers = userDao.countOfPresentSyncUsers(cloudId, "", true);
        syncOverviewElement.setTotalUsers(Long.toString(noOfUsers));
        // The user count is always set. The file and size fields stay unset when the cloud has no
        // overview record.
        if (syncOverview != null) {
            syncOverviewElement.setTotalFilesShared(Long.toString(syncOverview.getTotalFilesShared()));
            syncOverviewElement.setTotalFilesDownloaded(Long.toString(syncOverview.getTotalFilesDownloaded()));
            syncOverviewElement.setTotalSizeUploaded(formatFileSize(syncOverview.getTotalSizeUploaded()));
            syncOverviewElement.setTotalSizeDownloaded(formatFileSize(syncOverview.getTotalSizeDownloaded()));

        }

        return syncOverviewElement;

    }



    @Override
    public void saveSyncOverview(int cloudId, long totalSizeUploaded, long totalSizeDownloaded, long filesShared, long filesDownloaded) {

        SyncOverView syncOverview = fileRevisionDao.getSyncOverview(cloudId);
        if (syncOverview == null) {
            syncOverview = new SyncOverView();
            syncOverview.setTotalFilesShared(filesShared);
            syncOverview.setTotalSizeUploaded(totalSizeUploaded);
            syncOverview.setTotalFilesDownloaded(filesDownloaded);
            syncOverview.setTotalSizeDownloaded(totalSizeDownloaded);

        } else {
            // Totals accumulate. For example, a stored 10 files shared plus filesShared 3 saves
            // 13. The first call for a cloud stores the arguments as they are.
            syncOverview.setTotalFilesShared(syncOverview.getTotalFilesShared() + filesShared);
            syncOverview.setTotalSizeUploaded(syncOverview.getTotalSizeUploaded() + totalSizeUploaded);
            syncOverview.setTotalFilesDownloaded(syncOverview.getTotalFilesDownloaded() + filesDownloaded);
            syncOverview.setTotalSizeDownloaded(syncOverview.getTotalSizeDownloaded() + totalSizeDownloaded);

        }
        fileRevisionDao.saveSyncOverview(cloudId, syncOverview);
        // The daily record is keyed by midnight of the current day in the JVM default time zone.
        // Calls on the same local day add to one record.
        long currentTimeMillis = getStartofDay(System.currentTimeMillis());
        DailySyncOverView dailySyncOverview = fileRevisionDao.getDailySyncOverview(cloudId, currentTimeMillis);
        if (dailySyncOverview == null) {

            dailySyncOverview = new DailySyncOverView();
            dailySyncOverview.setTotalFilesShared(filesShared);
            dailySyncOverview.setTotalFilesDownloaded(filesDownloaded);
            dailySyncOverview.setTotalSizeUploaded(totalSizeUploaded);
            dailySyncOverview.setTotalSizeDownloaded(totalSizeDownloaded);
            // getStartofDay returns the same value when given a value it has already truncated, so
            // applying it again keeps the day key.
            dailySyncOverview.setOverViewDate(getStartofDay(currentTimeMillis));

        } else {
            dailySyncOverview.setTotalFilesShared(dailySyncOverview.getTotalFilesShared() + filesShared);
            dailySyncOverview.setTotalFilesDownloaded(dailySyncOverview.getTotalFilesDownloaded() + filesDownloaded);
            dailySyncOverview.setTotalSizeUploaded(dailySyncOverview.getTotalSizeUploaded() + totalSizeUploaded);
            dailySyncOverview.setTotalSizeDownloaded(dailySyncOverview.getTotalSizeDownloaded() + totalSizeDownloaded);
            dailySyncOverview.setOverViewDate(getStartofDay(currentTimeMillis));

        }
        fileRevisionDao.saveDailySyncOverview(cloudId, dailySyncOverview);

    }

    /**
     * Clears the time of day in the JVM default time zone. For example, 14:35:20.123 becomes
     * 00:00:00.000 of the same date.
     */
    private static long getStartofDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Picks the largest unit whose value is strictly greater than 1. A value of exactly 1 falls
     * through to the next smaller unit. Zero and negative sizes reach the last branch and are
     * printed with two decimals.
     */
    public static String formatFileSize(long size) {
        String hrSize;
        double m = size / 1024.0;
        double g = size / 1024.0 / 1024.0;
        double t = size / 1024.0 / 1024.0 / 1024.0;
        DecimalFormat dec = new DecimalFormat("0.00");
        if (t > 1) {
            hrSize = dec.format(t).concat(" TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat(" GB");
        } else {
            hrSize = dec.format(m).concat(" MB");
        }
        return hrSize;
    }

    @Override
    public void deleteOldSyncOverView(int cloudId) {

        fileRevisionDao.deleteOldSyncOverView(cloudId);

    }

    @Override
    public void updateUserLoggedInTime(int cloudId, String userName) {
        userDao.updateUserLoggedInTime(cloudId, userName);
    }

}
