package com.zallavia.bluvault.udc.service.impl;

import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.mail.service.CloudMailService;
import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.paracloud.element.BackupFolderElement;
import com.zallavia.paracloud.element.BackupPoliciesAdminList;
import com.zallavia.paracloud.element.BackupPolicyElement;
import com.zallavia.paracloud.element.EmailProps;
import com.zallavia.paracloud.element.EmailRecipent;
import com.zallavia.paracloud.element.MiniCloudElement;
import com.zallavia.paracloud.element.MiniCloudElementList;
import com.zallavia.paracloud.element.OdbPolicesAdminList;
import com.zallavia.paracloud.element.OfficeBackupPolicyElement;
import com.zallavia.paracloud.element.PrivacyGatewayMappingElement;
import com.zallavia.paracloud.element.SyncPoliciesAdminList;
import com.zallavia.paracloud.element.SyncPolicyElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.dao.MiniCloudDao;
import com.zallavia.pcbd.dao.PciAuthorizationTokensDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.dao.UserMiniCloudMappingDao;
import com.zallavia.pcbd.domain.BackupFolders;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.NetworkThrottling;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.Schedule;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserCloudAccessControl;
import com.zallavia.pcsd.dao.SyncPolicyDao;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.util.CollectionUtils;

public class UserManagementServiceImpl extends UserValidateService
        implements UserManagementService {

    private static Logger logger = LoggerFactory.getLogger(UserManagementServiceImpl.class);
    private UserDao userDao;
    private MiniCloudDao miniCloudDao;
    private UserMiniCloudMappingDao userMiniCloudMappingDao;
    private PciAuthorizationTokensDao pciAuthorizationTokensDao;
    private BackupPolicyDao backupPolicyDao;    
    private SyncPolicyDao syncPolicyDao;

	@Autowired
	private CloudMailService cloudMailService;
    
    @Override
    public long countOfPresentUsers(int cloudId)
    {
        return userDao.countOfPresentUsers(cloudId, "", true);
    }
    
    public void sendCreateUserMail(String cloudName, String actionBy, String actionOn, String emailId) {

        // With no acting user, nothing is sent. No error is raised, so callers can pass an empty
        // actionBy to suppress the mail.
        if (!StringUtils.isEmpty(actionBy)) {
            EmailProps email = new EmailProps();
            email.setAction("create-user");
            email.setActionOn(actionOn);
            email.setActionBy(actionBy);
            email.setCloudName(cloudName);
            email.setCloudURL(PCHelperConstant.getPropertyFileValueParacloudUrl());
            EmailRecipent emailRecipent = new EmailRecipent();
            emailRecipent.setUserName(actionOn);
            emailRecipent.setEmail(emailId);
            List<EmailRecipent> recipentsList = new ArrayList<EmailRecipent>();
            recipentsList.add(emailRecipent);
            logger.debug("calling email..");
            email.setRecipents(recipentsList);
            cloudMailService.sendMail(email);
        }

    }
    
    public void sendMail(String cloudName, String currentUserName, String userName, String emailId,
            String recoveryKey) {

        EmailProps email = new EmailProps();
        email.setAction("new-user-first-time-password-set");
        email.setActionOn(userName);
        // The set-password link is built by plain concatenation. The recovery key, user name and
        // cloud name go into the query exactly as passed.
        email.setDownloadLink(PCHelperConstant.getPropertyFileValueParacloudUrl()
                + "/portal/restPassword?tok=" + recoveryKey + "&user=" + userName + "&cloudname="
                + cloudName + "&setpassword=true");
        email.setActionBy(currentUserName);
        email.setCloudName(cloudName);
        // This mail and the block or delete mail go only to the listed recipient, not to admins.
        email.setToAdmins(false);
        email.setCloudURL(PCHelperConstant.getPropertyFileValueParacloudUrl());
        EmailRecipent emailRecipent = new EmailRecipent();
        emailRecipent.setUserName(userName);
        emailRecipent.setEmail(emailId);
        List<EmailRecipent> recipentsList = new ArrayList<EmailRecipent>();
        recipentsList.add(emailRecipent);
        logger.debug("calling email..");
        email.setRecipents(recipentsList);
        cloudMailService.sendMail(email);

    }

    /**
     * The action string is passed through unchanged as the mail action. Unlike the create mails,
     * no cloud URL is set here.
     */
    @Override
    public void multipleUserBlockOrDeleteMail(String cloudName, int cloudId,
            String blockOrDeletedBy, String userName, String emailId,
            String action) {

        EmailProps email = new EmailProps();
        email.setAction(action);
        email.setActionOn(userName);
        email.setActionBy(blockOrDeletedBy);
        email.setCloudName(cloudName);
        email.setToAdmins(false);
        EmailRecipent emailRecipent = new EmailRecipent();
        emailRecipent.setUserName(userName);
        emailRecipent.setEmail(emailId);
        List<EmailRecipent> recipentsList = new ArrayList<EmailRecipent>();
        recipentsList.add(emailRecipent);
        logger.debug("calling email..");
        email.setRecipents(recipentsList);
        cloudMailService.sendMail(email);

    }
    
    @Override
    public List<UserElement> getAllUsers(int cloudId, String cloudName) {
        List<UserElement> userElementList = new ArrayList<UserElement>();
        List<User> usersList = userDao.getAllUsers(cloudId, cloudName);
        // Null users in the DAO result are skipped rather than failing the whole listing.
        for (User user : usersList) {
            if(user == null){
                continue;
            }
            UserElement ue = new UserElement();
            BeanUtils.copyProperties(user, ue);
            ue.setShareEnabled(user.isShareEnabled());
            BackupPoliciesAdminList backupPolicyList = new BackupPoliciesAdminList();
            // The admin policy wrappers are attached only when the user has such a list. Otherwise
            // this method leaves them unset on the element.
            if (user.getBackupPoliciesAdmin() != null) {
                backupPolicyList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
                ue.setBackupPoliciesAdminList(backupPolicyList);
            }

            SyncPoliciesAdminList syncPolicyList = new SyncPoliciesAdminList();
            if (user.getSyncPoliciesAdmin() != null) {
                syncPolicyList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
                ue.setSyncPoliciesAdminList(syncPolicyList);
            }
            userElementList.add(ue);
        }
        return userElementList;
    }
    
    @Override
    public UserElement getUserInfo(int cloudId, String cloudName, String userName) {

        List<MiniCloudElement> cloudElements = new ArrayList<>();
        UserElement usrElement = new UserElement();
        User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
        if (user != null) {
            logger.debug(userName + "&&@@@$$$$$$@@..sync disabled.....");

                List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao
                        .getAccessControlMappingsByUser(cloudId, cloudName, user.getUserId());
                if (!CollectionUtils.isEmpty(ucacList)) {
                    // Mappings whose mini cloud no longer resolves are dropped silently. The
                    // element therefore lists only existing mini clouds.
                    for (UserCloudAccessControl ucac : ucacList) {
                        MiniCloudElement cloudElement = new MiniCloudElement();
                        MiniCloud cloud = miniCloudDao.getMiniCloudByID(cloudId, cloudName,
                                ucac.getMiniCloudFK());
                        if (cloud != null) {
                            BeanUtils.copyProperties(cloud, cloudElement);
                            cloudElements.add(cloudElement);
                        }
                    }
                }
            if (StringUtils.isEmpty(user.getLastModifiedTimestamp())) {
                usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());
            }

            MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
            miniCloudElementList.setMiniClouds(cloudElements);
            usrElement.setMiniCloudElementList(miniCloudElementList);
            BeanUtils.copyProperties(user, usrElement);
            usrElement.setShareEnabled(user.isShareEnabled());

            PciAuthorizationTokens authorizationTokens = pciAuthorizationTokensDao.getPciAuthorizationTokensForUserId(cloudId, cloudName,user.getUserId());
            // External storage counts as authorized whenever any token record exists for the user.
            // Its contents are not checked.
            if(authorizationTokens != null){
                usrElement.setExternalStorageAuthorized(true);
            }else{
                usrElement.setExternalStorageAuthorized(false);
            }
            
            logger.debug(".....policy name.... "+usrElement.getPolicyName()+"...sync..."+usrElement.getSyncPolicyName());
          if(StringUtils.isEmpty(usrElement.getPolicyName()) && StringUtils.isEmpty(usrElement.getSyncPolicyName())){
              usrElement.setSyncPolicyName(usrElement.getSyncPolicyName());
              usrElement.setPolicyName(usrElement.getPolicyName());
          }
            return usrElement;
        } else {
            // A missing user is reported as an empty result where one row was expected.
            throw new EmptyResultDataAccessException(1);
        }
    }
    
    /**
     * Same as getUserInfo, but mini cloud lookups depend on the cloud-level sync entry. Read-only
     * admins also get their admin policy lists.
     */
    @Override
    public UserElement getUserInfoLatest(Cloud cloud, String userName) {

        List<MiniCloudElement> cloudElements = new ArrayList<>();
        UserElement usrElement = new UserElement();
        int cloudId = cloud.getCloudId();
        String cloudName = cloud.getCloudName();
        
        User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
        
        List<CloudCustomisableDetails> list = cloud.getCloudCustomisableDetails();
        // Entries are null-checked here because isCloudLevelSyncEnabled calls getName on every
        // entry. The list itself must be non-null and must support removal.
        list.removeAll(Collections.singleton(null));
        boolean isCloudLevelSyncEnabled = isCloudLevelSyncEnabled(list);
        
        if (user != null) {
            
            if(user.isReadOnlyAdmin()){
                BackupPoliciesAdminList backupPolicyAdminList = new BackupPoliciesAdminList();
                backupPolicyAdminList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
                usrElement.setBackupPoliciesAdminList(backupPolicyAdminList);
                
                SyncPoliciesAdminList syncPolicyAdminList = new SyncPoliciesAdminList();
                syncPolicyAdminList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
                usrElement.setSyncPoliciesAdminList(syncPolicyAdminList);
                
                OdbPolicesAdminList odbPolicesAdminList = new OdbPolicesAdminList();
                odbPolicesAdminList.setOdbPoliciesAdminForUser(user.getOdbPoliciesAdmin());
                usrElement.setOdbPoliciesAdminList(odbPolicesAdminList);
            }
            
            logger.debug(userName + "&&@@@$$$$$$@@..sync ....."+isCloudLevelSyncEnabled);
           // Mini cloud mappings are loaded only when the cloud carries the sync entry. Otherwise
           // the returned element gets an empty mini cloud list rather than none.
           if(isCloudLevelSyncEnabled){

                List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao
                        .getAccessControlMappingsByUser(cloudId, cloudName, user.getUserId());
                if (!CollectionUtils.isEmpty(ucacList)) {
                    for (UserCloudAccessControl ucac : ucacList) {
                        MiniCloudElement cloudElement = new MiniCloudElement();
                        
                        MiniCloud mc = miniCloudDao.getMiniCloudByID(cloudId, cloudName,
                                ucac.getMiniCloudFK());
                        if (mc != null) {
                            BeanUtils.copyProperties(mc, cloudElement);
                            cloudElements.add(cloudElement);
                        }
                    }
                }
            }
            if (StringUtils.isEmpty(user.getLastModifiedTimestamp())) {
                usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());
            }

            MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
            miniCloudElementList.setMiniClouds(cloudElements);
            usrElement.setMiniCloudElementList(miniCloudElementList);
            BeanUtils.copyProperties(user, usrElement);
            usrElement.setShareEnabled(user.isShareEnabled());
            
            PciAuthorizationTokens authorizationTokens = pciAuthorizationTokensDao.getPciAuthorizationTokensForUserId(cloudId, cloudName,user.getUserId());
            if(authorizationTokens != null){
                usrElement.setExternalStorageAuthorized(true);
            }else{
                usrElement.setExternalStorageAuthorized(false);
            }
            
            logger.debug(".....policy name.... "+usrElement.getPolicyName()+"...sync..."+usrElement.getSyncPolicyName());
              // Policy names are taken directly from the user after the bulk copy, so they match
              // the stored user.
              usrElement.setSyncPolicyName(user.getSyncPolicyName());
              usrElement.setPolicyName(user.getPolicyName());
            return usrElement;
        } else {
            // A missing user is reported as an empty result where one row was expected. The cloud
            // details list has already been cleaned of nulls by this point.
            throw new EmptyResultDataAccessException(1);
        }
    }

    /**
     * Returns true as soon as any entry is named "Sync Enabled", ignoring case. The entry's value
     * is never read. An empty list gives false. An entry with a null name is simply skipped,
     * because equalsIgnoreCase is called on the literal.
     */
    private boolean isCloudLevelSyncEnabled(List<CloudCustomisableDetails> list) {
        for (CloudCustomisableDetails customisableDetails : list) {
            if("Sync Enabled".equalsIgnoreCase(customisableDetails.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the user up by name or email, then by AAD login id. Unlike getUserInfo and
     * getUserInfoLatest, a missing user gives null instead of an exception. Callers must check for
     * null.
     */
    @Override
    public UserElement getUserByUserNameOrEmail(Cloud cloud, String userName) {
        List<MiniCloudElement> cloudElements = new ArrayList<>();
        int cloudId = cloud.getCloudId();
        String cloudName = cloud.getCloudName();
        UserElement usrElement = new UserElement();
        User user = userDao.getUserByUserNameOrEmail(cloud.getCloudId(), userName);
        
        // fall back to the AAD login id when the cloud has AAD enabled
        if (user == null && isAADEnabled(cloud.getCloudCustomisableDetails())) {
            user = userDao.getUserByUserNameOrAADLoginId(cloudId, userName);
        }
        if (user != null) {
            logger.debug("...................."+user.isSyncEnabled());
            logger.debug("USer not null :" + user.getUserName());

                List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao
                        .getAccessControlMappingsByUser(cloudId, cloud.getCloudName(),
                                user.getUserId());
                if (!CollectionUtils.isEmpty(ucacList)) {
                    for (UserCloudAccessControl ucac : ucacList) {
                        MiniCloudElement cloudElement = new MiniCloudElement();
                        MiniCloud miniCloud = miniCloudDao.getMiniCloudByID(cloudId, cloudName,
                                ucac.getMiniCloudFK());
                        if (miniCloud != null) {
                            BeanUtils.copyProperties(miniCloud, cloudElement);
                            cloudElements.add(cloudElement);
                        }
                    }
                }
            logger.debug(user.getUserName()+".....loading policy......."+user.isBackupTargetAssigned());
            if (StringUtils.isEmpty(user.getLastModifiedTimestamp())) {
                usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());
            }

            MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
            miniCloudElementList.setMiniClouds(cloudElements);
            usrElement.setMiniCloudElementList(miniCloudElementList);
            BeanUtils.copyProperties(user, usrElement);
            usrElement.setShareEnabled(user.isShareEnabled());
            usrElement.setBackupTargetAssigned(user.isBackupTargetAssigned());
            
            PciAuthorizationTokens authorizationTokens = pciAuthorizationTokensDao.getPciAuthorizationTokensForUserId(cloudId, cloudName,user.getUserId());
            // The policy name checked is the one copied onto the element from the user. The policy
            // itself is looked up by the user's own policy name. If the named policy no longer
            // exists, no policy element is attached.
            if(!StringUtils.isEmpty(usrElement.getPolicyName())){
                BackupPolicyElement backupPolicyElement = getBackupPolicyElement(cloudId,
                        backupPolicyDao.getBackupPolicy(cloudId, cloudName, user.getPolicyName()));
                if(backupPolicyElement != null){
                    usrElement.setBackupPolicyElement(
                            getBackupPolicyElement(cloudId, backupPolicyDao.getBackupPolicy(cloudId, cloudName, user.getPolicyName())));
                }
            }
            if(!StringUtils.isEmpty(usrElement.getSyncPolicyName())){
                SyncPolicyElement syncPolicyElement = getSyncPolicyElement(cloudId, syncPolicyDao.getSyncPolicy(cloudId, cloudName, user.getSyncPolicyName()));
                if(syncPolicyElement != null){
                    usrElement.setSyncPolicyElement(
                            getSyncPolicyElement(cloudId, syncPolicyDao.getSyncPolicy(cloudId, cloudName, user.getSyncPolicyName())));
                }
            }
            
            // office (OneDrive / Exchange) backup policy
            if((user.isOnedriveBkpEnabled() || user.isExchangeBkpEnabled()) && !StringUtils.isEmpty(user.getOdbPolicyName())) {
                OfficeBackupPolicyElement officeBackupPolicyElement =getOfficeBackupPolicyElement(cloudId, userDao.getOfficeBackupPolicyByPolicyName(cloudId,user.getOdbPolicyName()));
                if(officeBackupPolicyElement!=null) {
                    usrElement.setOfficeBackupPolicyElement(officeBackupPolicyElement);
                }		
             }
            
            // Admin policy lists are attached only for read-only admins. They may hold null lists
            // if the user has none.
            if(user.isReadOnlyAdmin()){
                BackupPoliciesAdminList backupPolicyAdminList = new BackupPoliciesAdminList();
                backupPolicyAdminList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
                usrElement.setBackupPoliciesAdminList(backupPolicyAdminList);
                
                SyncPoliciesAdminList syncPolicyAdminList = new SyncPoliciesAdminList();
                syncPolicyAdminList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
                usrElement.setSyncPoliciesAdminList(syncPolicyAdminList);
                
                OdbPolicesAdminList odbPolicesAdminList = new OdbPolicesAdminList();
                odbPolicesAdminList.setOdbPoliciesAdminForUser(user.getOdbPoliciesAdmin());
                usrElement.setOdbPoliciesAdminList(odbPolicesAdminList);
            }
            
            if(authorizationTokens != null){
                usrElement.setExternalStorageAuthorized(true);
            }else{
                usrElement.setExternalStorageAuthorized(false);
            }
            // The migration flag is only ever set to true, and only for IN_PROGRESS in any letter
            // case. Any other status leaves the element's default.
            if (!StringUtils.isEmpty(user.getMigrationStatus())
                    && User.MIGRATION_STATUS.IN_PROGRESS.toString()
                            .equalsIgnoreCase(user.getMigrationStatus())) {
                usrElement.setUserUnderOdbMigration(true);
            }
            
            logger.debug(".....loading getUserByUserNameOrEmail......."+usrElement.isSyncEnabled());
            return usrElement;
        } else {
            return null;
        }
    }
    
    /**
     * Builds the policy view sent with a user. A null policy gives null, and callers treat that as
     * "no policy element". Names are flattened into string lists in the policy's own order.
     */
    private BackupPolicyElement getBackupPolicyElement(int cloudId, BackupPolicy backupPolicy) {
        BackupPolicyElement element = null;
        List<String> folderPaths = new ArrayList<>();
        List<String> scheduleNames = new ArrayList<>();
        List<String> networkThrottlingNames = new ArrayList<>();
        List<String> calloutScriptStrs = new ArrayList<>();
        if (backupPolicy == null) {
            return null;
        }
        
        // Schedules, network throttlings and backup folders must all be non-null. A null schedule
        // or throttling entry fails here, while null folder entries are skipped below.
        for (Schedule schedule : backupPolicy.getSchedules()) {
            scheduleNames.add(schedule.getScheduleName());
        }
        for (NetworkThrottling networkThrottling : backupPolicy.getNetworkThrottlings()) {
            networkThrottlingNames.add(networkThrottling.getNetworkThrottlingName());
        }
        
        for (BackupFolders backupFolder : backupPolicy.getBackupFolders()) {
            BackupFolderElement backupFolderElement = new BackupFolderElement();
            if(backupFolder == null){
                continue;
            }
            backupFolderElement.setFolderPath(backupFolder.getFolderPath());
            backupFolderElement.setOsType(backupFolder.getOs());
            folderPaths.add(backupFolder.getFolderPath());
        }
        if (backupPolicy != null) {
            element = new BackupPolicyElement();
            BeanUtils.copyProperties(backupPolicy, element);
            element.setPolicygroupName(backupPolicy.getPolicyName());
            // The exclusion exceptions are always reset to an empty list, whatever copyProperties
            // copied.
            element.setExceptionsToExclusions(new ArrayList<String>());
            element.setBackupFolderPaths(new ArrayList<String>());
            element.getBackupFolderPaths().addAll(folderPaths);
            // A non-positive MB figure falls back to the plain nwFromClientToPG value truncated to
            // a long. For example, 0.0 with nwFromClientToPG of 512.7 becomes 512. This requires
            // nwFromClientToPG to be non-null whenever the MB figure is not positive.
            if(element.getNwFromClientToPGMB() <= 0.0){
                element.setNwFromClientToPGMB(element.getNwFromClientToPG().longValue());
            }
            element.setCalloutScripts(calloutScriptStrs);
            
            List<InclusionFilter> filters = backupPolicy.getInclusionFilter();
            List<String> filterNames = new ArrayList<>();
            
            if( filters != null){
                // Filters with a null name are dropped. When the policy has no filter list at all,
                // filterInclusionName keeps whatever copyProperties put there.
                filterNames = filters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> filter.getFilterName()).collect(Collectors.toList());
                element.setFilterInclusionName(filterNames);
            }
            
            element.setNetworkThrottlingNames(new ArrayList<String>());
            element.setScheduleNames(new ArrayList<String>());
            element.getNetworkThrottlingNames().addAll(networkThrottlingNames);
            element.getScheduleNames().addAll(scheduleNames);
            element.setEndpointUiPreferences(backupPolicy.getEndpointUiPreferences());
            element.setEndpointDisabledUiPreferences(backupPolicy.getEndpointDisabledUiPreferences());
            List<PrivacyGateway> list = backupPolicy.getPrivacyGateways();
            PrivacyGatewayMappingElement mappingElement = new PrivacyGatewayMappingElement();
            List<String> pgList = new ArrayList<String>();
            // getPrivacyGateways must be non-null. Null gateways are skipped and the rest keep
            // their order in pgList.
            for (PrivacyGateway privacyGateway : list) {
                if (privacyGateway == null) {
                    continue;
                }
                // The gateway throttling name is a fixed string. It is set only if at least one
                // non-null gateway is present, so with no gateways it is left unset.
                mappingElement.setGatewayNwThrottlingName("PGThrottle-name");
                pgList.add(privacyGateway.getGatewayName());

            }
            mappingElement.setPrivacyGatewayNames(new ArrayList<>());
            mappingElement.setPrivacyGatewayNames(pgList);
            element.setPrivacyGatewayMappingElement(mappingElement);
            element.setSearchAlgoForPg(backupPolicy.getSearchAlgoForPg());
            // The credential identity is set only when the policy has cloud credentials.
            if(backupPolicy.getCloudCredentials() != null){
                element.setCloudCredential(backupPolicy.getCloudCredentials().getIdentity());
            }
            
        }
        
        
        
        return element;
    }

}
