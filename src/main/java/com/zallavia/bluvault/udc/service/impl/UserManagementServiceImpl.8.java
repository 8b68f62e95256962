package com.zallavia.bluvault.udc.service.impl;

import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.paracloud.element.BackupFolderElement;
import com.zallavia.paracloud.element.OfficeBackupPolicyElement;
import com.zallavia.paracloud.element.PrivacyGatewayMappingElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserListElement;
import com.zallavia.paracloud.element.bp.ExcludedFolderElement;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.BackupFolders;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.ExcludedFolders;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.Schedule;
import com.zallavia.pcbd.domain.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class UserManagementServiceImpl extends UserValidateService implements UserManagementService {

    private static Logger logger = LoggerFactory.getLogger(UserManagementServiceImpl.class);
	
	private UserDao userDao;
	
	private DeviceDao deviceDao;
	
	
	
	@Override
	public List<User> getUsersWithoutOutlookDevices(int cloudId) {
		
		// The DAO list is only a starting set. Each user is then checked for an Outlook device, so
		// one call can make up to one device lookup per user.
		List<User> users = userDao.getAllExchangeBkpEnabledUsers(cloudId);
		if(CollectionUtils.isEmpty(users)) {
			logger.debug("...no users found for odbBkp........");
			// Callers always get a list, never null. The list is empty when the DAO finds no
			// users.
			return new ArrayList<User>();
		}
		
		List<User> usersWithoutDrive = new ArrayList<User>();
		for(User user:users) {
			
			// At most 100 users are returned per call.
			
			Device device = deviceDao.getUsersWithoutOutlookDevices(cloudId, user.getUserName());
			// A null device means the user is counted as having no Outlook device. Only those
			// users are collected, up to the cap of 100.
			if(device==null) {
				usersWithoutDrive.add(user);
				if(usersWithoutDrive.size()>=100)
				{
					return usersWithoutDrive;
				}
			}
		}
		return usersWithoutDrive;
	}

	@Override
	public List<User> getAllOneDriveBkpEnabledUsers(int cloudId) {
		List<User> users = userDao.getAllOneDriveBkpEnabledUsers(cloudId);
		
		if(CollectionUtils.isEmpty(users)) {
			logger.debug("...no users found for odbBkp........");
			return new ArrayList<User>();
		}		
		return users;
	}
	
	@Override
	public void updateMigrationStatusAndFolderName(int cloudId, String userName, String migratedFolderName) {
		userDao.updateMigrationStatusAndFolderName(cloudId, userName, migratedFolderName);
		
	}
	
	/**
	 * Returns null for a null policy. Every other field is set only inside the non-null branch, so
	 * the closing log line always sees a non-null element.
	 */
	private OfficeBackupPolicyElement getOfficeBackupPolicyElement(int cloudId, OfficeBackupPolicy backupPolicy) {

		OfficeBackupPolicyElement element = null;
		List<String> odfolderPaths = new ArrayList<String>();
		List<String> mailfolderPaths = new ArrayList<String>();
		List<String> oduserExcludedFolderPaths = new ArrayList<String>();
		List<String> mailuserExcludedFolderPaths = new ArrayList<String>();
		List<String> odScheduleNames = new ArrayList<String>();
		List<String> mailScheduleNames = new ArrayList<String>();

		List<String> calloutScriptStrs = new ArrayList<String>();

		if (backupPolicy == null)
			return null;

		for (Schedule schedule : backupPolicy.getOdSchedules()) {
			odScheduleNames.add(schedule.getScheduleName());
		}
		
		for (Schedule schedule : backupPolicy.getMailSchedules()) {
			mailScheduleNames.add(schedule.getScheduleName());
		}
		
		// Null entries are skipped. Only the folder paths end up in the element, and the
		// per-folder BackupFolderElement is not added anywhere.
		for (BackupFolders backupFolder : backupPolicy.getOdBackupFolders()) {
			BackupFolderElement backupFolderElement = new BackupFolderElement();
			if (backupFolder == null)
				continue;
			backupFolderElement.setFolderPath(backupFolder.getFolderPath());
			backupFolderElement.setOsType(backupFolder.getOs());
			odfolderPaths.add(backupFolder.getFolderPath());
		}
		
		for (BackupFolders backupFolder : backupPolicy.getMailBackupFolders()) {
			BackupFolderElement backupFolderElement = new BackupFolderElement();
			if (backupFolder == null)
				continue;
			backupFolderElement.setFolderPath(backupFolder.getFolderPath());
			backupFolderElement.setOsType(backupFolder.getOs());
			mailfolderPaths.add(backupFolder.getFolderPath());
		}
		
		if (backupPolicy != null) {
			element = new OfficeBackupPolicyElement();
			// The explicit setters below run after copyProperties, so their values replace
			// anything copied under the same property names.
			BeanUtils.copyProperties(backupPolicy, element);
			element.setPolicygroupName(backupPolicy.getPolicyName());
			element.setOdBackupFolderPaths(new ArrayList<>());
			element.getOdBackupFolderPaths().addAll(odfolderPaths);
			
			element.setMailBackupFolderPaths(new ArrayList<>());
			element.getMailBackupFolderPaths().addAll(mailfolderPaths);
			
		// Spring's StringUtils.isEmpty on a list is true only for null. An empty list still enters
		// the loop, and the path list then stays unset.
		if (!org.springframework.util.StringUtils.isEmpty(backupPolicy.getOdExcludedFolders())) {
			for (ExcludedFolders userExcludedFolders : backupPolicy.getOdExcludedFolders()) {
				ExcludedFolderElement userExcludedFolderElement = new ExcludedFolderElement();
				if (userExcludedFolders == null)
					continue;
				userExcludedFolderElement.setFolderPath(userExcludedFolders.getFolderPath());
				oduserExcludedFolderPaths.add(userExcludedFolders.getFolderPath());
			}
			// The excluded OD paths are set only when at least one non-null folder was found.
			if (!oduserExcludedFolderPaths.isEmpty())
				element.setExcludedOdFolderpaths(oduserExcludedFolderPaths);
			}
		
		if (!org.springframework.util.StringUtils.isEmpty(backupPolicy.getMailExcludedFolders())) {
			for (ExcludedFolders userExcludedFolders : backupPolicy.getMailExcludedFolders()) {
				ExcludedFolderElement userExcludedFolderElement = new ExcludedFolderElement();
				if (userExcludedFolders == null)
					continue;
				userExcludedFolderElement.setFolderPath(userExcludedFolders.getFolderPath());
				mailuserExcludedFolderPaths.add(userExcludedFolders.getFolderPath());
			}
			// The excluded mail paths are set only when at least one non-null folder was found.
			if (!mailuserExcludedFolderPaths.isEmpty())
				element.setExcludedMailFolderpaths(mailuserExcludedFolderPaths);
		}
			
		element.setCalloutScripts(calloutScriptStrs);
		
		List<InclusionFilter> filters = backupPolicy.getOdInclusionFilter();
    	
    	List<String> filterNames = filters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> 
    		filter.getFilterName()).collect(Collectors.toList());
    	// Filter names are set only when at least one filter has a non-null name. Filters with
    	// null names are dropped.
    	if(!CollectionUtils.isEmpty(filterNames)) {
    		element.setOdFilterInclusionName(filterNames);
    	}
    	
    	List<InclusionFilter> searchFilters = backupPolicy.getOdSearchInclusionFilter();
		if(!CollectionUtils.isEmpty(searchFilters)) {
			List<String> searchFlterNames = searchFilters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> 
				filter.getFilterName()).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(searchFlterNames)) {
				element.setSearchFilterInclusionName(searchFlterNames);
			}
		}
		
		List<InclusionFilter> mailfilters = backupPolicy.getMailInclusionFilter();
	    	
	    	List<String> mailfilterNames = mailfilters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> 
	    		filter.getFilterName()).collect(Collectors.toList());
	    	if(!CollectionUtils.isEmpty(mailfilterNames)) {
	    		element.setMailFilterInclusionName(mailfilterNames);
	    	}
	    	
	    	List<InclusionFilter> mailsearchFilters = backupPolicy.getMailSearchInclusionFilter();
			if(!CollectionUtils.isEmpty(mailsearchFilters)) {
				List<String> mailsearchFlterNames = mailsearchFilters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> 
					filter.getFilterName()).collect(Collectors.toList());
				if(!CollectionUtils.isEmpty(mailsearchFlterNames)) {
					element.setSearchFilterInclusionName(mailsearchFlterNames);
				}
			}
			
	    	element.setOdScheduleNames(new ArrayList<>());
			element.getOdScheduleNames().addAll(odScheduleNames);
			element.setMailScheduleNames(new ArrayList<>());
			element.getMailScheduleNames().addAll(mailScheduleNames);
			
			element.setEndpointUiPreferences(backupPolicy.getEndpointUiPreferences());
			
			//PG NAMES
			List<PrivacyGateway> list = backupPolicy.getOdPrivacyGateways();
			PrivacyGatewayMappingElement mappingElement = new PrivacyGatewayMappingElement();
			List<String> pgList = new ArrayList<>();
			for (PrivacyGateway privacyGateway : list) {
				if(privacyGateway == null) continue;
				// The fixed throttling name is set only when at least one non-null gateway exists.
				// With no gateways, the mapping has an empty name list and no throttling name.
				mappingElement.setGatewayNwThrottlingName("PGThrottle-name");
				pgList.add(privacyGateway.getGatewayName());
			}
			mappingElement.setPrivacyGatewayNames(new ArrayList<>());
			mappingElement.setPrivacyGatewayNames(pgList);
			element.setOdPrivacyGatewayMappingElement(mappingElement);

			//MAIL PGS
			list = backupPolicy.getMailPrivacyGateways();
			mappingElement = new PrivacyGatewayMappingElement();
			pgList = new ArrayList<>();
			for (PrivacyGateway privacyGateway : list) {
				if(privacyGateway == null) continue;
				// The mail gateways follow the same rule as the OD gateways: a fresh mapping
				// element is used, so OD names never leak into the mail mapping.
				mappingElement.setGatewayNwThrottlingName("PGThrottle-name");
				pgList.add(privacyGateway.getGatewayName());
			}
			mappingElement.setPrivacyGatewayNames(new ArrayList<>());
			mappingElement.setPrivacyGatewayNames(pgList);
			element.setMailPrivacyGatewayMappingElement(mappingElement);

			element.setSearchAlgoForPg(backupPolicy.getSearchAlgoForPg());
			element.setContentIndexEnabled(backupPolicy.isContentIndexEnabled());
		}
		logger.debug(element.isContentIndexEnabled()+"...content index enabled ... "+backupPolicy.isContentIndexEnabled());
		return element;
	}
	
	@Override
	public void updateMailBoxFailStatus(int cloudId, String userName, boolean failMailBox) {
		userDao.updateMailBoxFailStatus(cloudId, userName, failMailBox);
	}
	
	/**
	 * Code 0 returns "Newly created user" at once. Any code not listed here gives an empty string.
	 */
	private String getCommentsForErrorCode(int errorCode) {

		String comments = "";
		if (errorCode == 0) {
			return "Newly created user";
		}
		if (errorCode == 201) {
			comments = "User not present in SharePoint";
		}
		if (errorCode == 202) {
			comments = "User OneDrive license invalid";
		}
		if (errorCode == 203) {
			comments = "Insufficient space in OneDrive subscription to use for backup";
		}
		if (errorCode == 404) {
			comments = "User site not found. Make sure the email ID provided is valid";
		}
		if (errorCode == 403) {
			comments = "OneDrive permission denied";
		}
		if (errorCode == 204) {
			comments = "OneDrive target not assigned";
		}
		return comments;

	}
	
	// ODB ID MAPPING
	@Override
	public void mapODBIdAndErrorCode(UserListElement userListElement, Cloud cloud) {
		// A null wrapper or an empty user list ends the call without any DAO access.
		if (userListElement == null|| CollectionUtils.isEmpty(userListElement.getUserList())) {
			logger.debug("userListElement is empty......");
			return;
		}
		
		for (UserElement userElement : userListElement.getUserList()) {
			// Each element has its own try block, so a failure for one user is logged and the loop
			// goes on with the next.
			try {
				boolean muxedEnabled = PCHelperConstant.isMuxedEnabled();
				logger.debug(muxedEnabled+":mux enabled................odb-login-id:" + userElement.getOdbLoginId());
				String emailId = userElement.getEmailId();
				logger.debug(emailId+".....email and odb..."+ userElement.getOdbLoginId());
				// Use Email-id to search in UDC
				if (StringUtils.isEmpty(emailId))
					emailId = userElement.getOdbLoginId();
				logger.debug(emailId+".....email and odb1..."+ userElement.getOdbLoginId());
				List<User> userList;
				
				
				// With mux on, the lookup matches the ODB login id only. With mux off, it matches
				// either field. Both lookups use cloud id 1, not the passed cloud.
				if (!muxedEnabled)
					userList = userDao.getUserByODBLoginIdOrEmailId(1, emailId);
				else
					userList = userDao.getUserByODBLoginId(1, emailId);
				
				for (User userByUserNameOrEmail : userList) {
					if (userByUserNameOrEmail != null) {
						// The ODB login id is replaced in memory only when Graph API is not
						// enabled, mux is off and the incoming id is non-empty.
						// updateUserBkpTargetStatus then stores this value.
						if (cloud.getGraphApiEnabled() != 1) {
							if (!muxedEnabled && StringUtils.isNotEmpty(userElement.getOdbLoginId()))
								userByUserNameOrEmail.setOdbLoginId(userElement.getOdbLoginId());
						}
						updateUserBkpTargetStatus(userElement, userByUserNameOrEmail);
					}
				}

			} catch (Exception e) {
				logger.trace(" Exception  :" + e);
				logger.error(" Exception  :" + e.getMessage());

			}
		}
		
	}

	/**
	 * Error code 0 marks the target as assigned. Code 444 clears the failed-mailbox flag and
	 * removes the user from the O365 blacklist, then still updates the target status. Code 450
	 * only removes the blacklist entry and skips the status update. All writes use cloud id 1.
	 */
	private void updateUserBkpTargetStatus(UserElement userElement, User userByUserNameOrEmail) {
		int backupTargetErrorCode = userElement.getBackupTargetErrorCode();
		boolean backupTargetAssigned = false;
		if (userElement.getBackupTargetErrorCode() == 0) {
			backupTargetAssigned = true;
			logger.debug("Updating " + userElement.getEmailId() + " ODB Id as :" + userElement.getOdbLoginId());
		}
		
		boolean failedMailBox = true;
		if(userElement.getBackupTargetErrorCode()==444) {
			failedMailBox = false;
			logger.debug("userByUserNameOrEmail..."+userByUserNameOrEmail.getUserName());
			logger.debug("Updating " + userElement.getEmailId() + " failedMailBox :" + userElement.getOdbLoginId());
			int cloudId=1;
			userDao.updateUserfailedMailBox(cloudId, userByUserNameOrEmail.getUserName(), failedMailBox);
			deviceDao.removeO365BlackListUser(cloudId, userByUserNameOrEmail.getUserName());
		}
		
		if(backupTargetErrorCode == 450){
			deviceDao.removeO365BlackListUser(1, userByUserNameOrEmail.getUserName());
		}else{
			userDao.updateUserBkpTargetStatus(1, userByUserNameOrEmail.getUserName(), backupTargetErrorCode, backupTargetAssigned,
					userByUserNameOrEmail.getOdbLoginId());
		}
		logger.debug(userByUserNameOrEmail.getUserName() + "......target errorcode....." + backupTargetErrorCode);

	}
	
	/**
	 * Does nothing for an empty list. The workbook is closed on exit, and errors are logged, not
	 * thrown.
	 */
	private void createUsersExcelBlockFail(int cloudId, List<UserElement> userList) {
		
		if (CollectionUtils.isEmpty(userList))
			return;

		try (XSSFWorkbook workbook = new XSSFWorkbook();) {

			// Update the list of all Users Details to Object array list.
			List<List> recordToAdd = updateUserElementValuesToExcelForBlockFail(userList);

			createExcelForUserXlsx(recordToAdd, workbook);

			writeExcelForUserXlsxForBlackFail(workbook);
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}

	}
	
	/**
	 * Row 0 is always the header, followed by one row per user in input order.
	 */
	private List<List> updateUserElementValuesToExcelForBlockFail(List<UserElement> userList) {
		// List to capture all users and their details
		List<List> recordToAdd = new ArrayList<>();

		// To create an column header for excel.
		List<String> headerRow = createHeaderRowForUserXlsxForBlockFail();

		recordToAdd.add(headerRow);

		// Update the Users Details to the object array list.
		for (UserElement userElement : userList) {

			// To store the first row Details
			List<String> firstRow = loadDataOnRowForUserXlsxForBlackFail(userElement);
			recordToAdd.add(firstRow);
		}
		return recordToAdd;
	}
	
	List<String> createHeaderRowForUserXlsxForBlockFail() {
		List<String> headerRow = new ArrayList<>();
		headerRow.add("User ID");
		headerRow.add("Reason");
		return headerRow;
	}
	
	List<String> loadDataOnRowForUserXlsxForBlackFail(UserElement userElement) {
		List<String> firstRow = new ArrayList<>();
		firstRow.add(userElement.getUserName());
		// Non-local users get a fixed message in place of their status.
		if(!userElement.isLocalUser()) {
			firstRow.add("Not a Local User. Please remove from in AD or AAD group or Disable the user from AD or AAD");
		}else {
			firstRow.add(userElement.getStatus());
		}
		return firstRow;
	}
	
void writeExcelForUserXlsxForBlackFail(XSSFWorkbook workbook) {
		
		// The file name is fixed, so each run overwrites the previous report under the mount
		// point's reports folder.
		try(FileOutputStream fos = new FileOutputStream(
				new File(PCHelperConstant.getPropertyFileValueParacloudMountPoint()+"/reports/Users_Block_Fail.xlsx"));) {
			
			XSSFCellStyle hsfstyle = workbook.createCellStyle();
			hsfstyle.setBorderBottom((short) 1);
			hsfstyle.setFillBackgroundColor((short) 245);

			workbook.write(fos);
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		} 
	}
	
	@Override
	public boolean mapODBIds(int cloudId, String userName, String odbId) {
		// Returns the DAO's result unchanged.
		return userDao.updateODBId(cloudId, userName, odbId);
	}
	
	
	@Override
	public List<UserElement> loadAllUsersEmailIds(int cloudId){
		List<String> loadAllUsersEmailIds = userDao.loadAllUsersEmailIds(cloudId);
		List<UserElement> elements = new ArrayList<UserElement>();
		for (String emailId : loadAllUsersEmailIds) {
			UserElement element = new UserElement();
			element.setEmailId(emailId);
			elements.add(element);
		}
		return elements;
	}
	
	@Override
	public List<UserElement> getAllUnMapedUsers(int cloudId){
		// Each value from this list is used as a user name. A user is returned only if at least
		// one device exists for that name, which costs one device query per name.
		List<String> userNames = userDao.getAllUnMapedUserNames(cloudId);
		List<UserElement> elements = new ArrayList<UserElement>();
		for (String emailId : userNames) {
			UserElement element = new UserElement();
			element.setUserName(emailId);
			//check for device is present or not
			List<Device> allDeviceByUserName = deviceDao.getAllDeviceByUserName(cloudId, emailId);
			if(!CollectionUtils.isEmpty(allDeviceByUserName)) {
				elements.add(element);
			}
		}
		return elements;
	}
	
	@Override
	public List<UserElement> searchUsersForReport(int cloudId, String userName) {
		List<UserElement> userElementList = new ArrayList<UserElement>();
		// userName must not be null. The parts are not trimmed, so "a" and " a" count as different
		// names. An empty input becomes a list with one empty string.
		List<String> list=new ArrayList<String>(Arrays.asList(userName.split(",")));
		Set<String> removeSet=new HashSet<String>();
		// Remove duplicate user names from the comma-separated list.
		removeSet.addAll(list);
		list.clear();
		list.addAll(removeSet);
		List<User> users = userDao.searchUsersForReport(cloudId, list);

		for (User user : users) {
			if (user != null) {
				UserElement ue = new UserElement();
				BeanUtils.copyProperties(user, ue);
				// shareEnabled is set explicitly after the bean copy.
				ue.setShareEnabled(user.isShareEnabled());
				userElementList.add(ue);
			}
		}
		return userElementList;
	}
	
	@Override
	public List<User> getAllExchangeBkpEnabledUsers(int cloudId) {
		List<User> users = userDao.getAllExchangeBkpEnabledUsers(cloudId);

		// An empty or null DAO result is turned into a new empty list.
		if (CollectionUtils.isEmpty(users)) {
			logger.debug("...no users found for odbBkp........");
			return new ArrayList<User>();
		}
		return users;
	}
	
	@Override
	public long countOfPresentBackupUsers(int cloudId, String cloudName, boolean active) {
		return userDao.countOfPresentBackupUsers(cloudId, cloudName, active);
	}

	@Override
	public long countOfPresentSyncUsers(int cloudId, String cloudName, boolean active) {
		return userDao.countOfPresentSyncUsers(cloudId, cloudName, active);
	}

	@Override
	public long countOfPresentODBBackupUsers(int cloudId, String cloudName, boolean active) {
		return userDao.countOfPresentODBBackupUsers(cloudId, cloudName, active);
	}
	@Override
	public OfficeBackupPolicy getOfficeBackupPolicy(int cloudId, String policyName) {
		return userDao.getOfficeBackupPolicyByPolicyName(cloudId, policyName);
	}
}
