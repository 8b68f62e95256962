/*
 * Checks and stores a new user for the services that create them, using the UserDao the caller
 * passes in rather than one it holds. The result is a fresh element copied from the saved user.
 */
package com.zallavia.cloud.security.service.impl;

import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.User;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * Validates and stores new users for the services that create them.
 */
public class UserValidateService {

	private static Logger logger = LoggerFactory.getLogger(UserValidateService.class);

	/**
	 * Error status carried by the BaseException thrown when the name is already in use.
	 */
	protected static final int USER_NAME_TAKEN = 1200;

	/**
	 * Saves the user unless its name is taken by a stored user (for an AAD user, also as an AAD login
	 * id), and returns the saved user as an element.
	 */
	public UserElement createUser(int cloudId, String cloudName, UserElement userElement, boolean aadUser,
			UserDao userDao) {
		String userName = userElement.getUserName();
		// For an AAD user the name must also be unused as an AAD login id, so a match on either
		// lookup rejects it.
		if (userDao.getUserByName(cloudId, userName) != null
				|| (aadUser && userDao.getUserByAADLoginId(cloudId, userName) != null)) {
			throw new BaseException("UserName already exist", USER_NAME_TAKEN);
		}
		User user = new User();
		// Copies the properties that match by name and type from the element to the domain user.
		BeanUtils.copyProperties(userElement, user);
		User savedUser = userDao.saveUser(cloudId, cloudName, user);
		logger.debug("saved user " + savedUser.getUserName());
		UserElement savedElement = new UserElement();
		// Copies back from the saved user, so the result shows what the DAO returned rather than
		// the input.
		BeanUtils.copyProperties(savedUser, savedElement);
		return savedElement;
	}
}
