/*
 * Declares a directory lookup of one person by user name.
 */
package com.zallavia.mt.service;

import com.zallavia.pcbd.domain.Person;

public interface LdapService {

	Person getPersonByUserNameForSync(String userName);
}
