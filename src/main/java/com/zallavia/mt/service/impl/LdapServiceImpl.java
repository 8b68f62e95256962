/*
 * Looks up one Active Directory account over LDAP and maps its attributes onto a Person. Every
 * call opens its own connection with simple bind credentials and closes it in a finally block, so
 * no connection is kept between calls. The person's account status comes from a bit of
 * userAccountControl, and its group type from matching memberOf entries against the configured
 * sync and backup group names. Directory errors become a BaseException with status 400.
 */
package com.zallavia.mt.service.impl;

import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.mt.service.LdapService;
import com.zallavia.pcbd.domain.Person;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads users from Active Directory over LDAP.
 */
public class LdapServiceImpl implements LdapService {

	private static Logger logger = LoggerFactory.getLogger(LdapServiceImpl.class);

	/**
	 * Status carried by the BaseException when any directory call fails.
	 */
	private static final int AD_CONNECTION_FAILED = 400;
	/**
	 * The userAccountControl bit that, when set, makes the person's account status false.
	 */
	private static final int ACCOUNT_DISABLED = 2;

	/**
	 * url, base, the bind pair and the two group names are all set through setters during wiring
	 * and are read on every lookup.
	 */
	private String url;
	private String base;
	private String bindUser;
	private String bindPassword;
	private String syncGroup;
	private String backupGroup;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public void setBindUser(String bindUser) {
		this.bindUser = bindUser;
	}

	public void setBindPassword(String bindPassword) {
		this.bindPassword = bindPassword;
	}

	public void setSyncGroup(String syncGroup) {
		this.syncGroup = syncGroup;
	}

	public void setBackupGroup(String backupGroup) {
		this.backupGroup = backupGroup;
	}

	/**
	 * Finds the entry whose sAMAccountName is the user name. Returns null when there is none, and
	 * throws a BaseException with status 400 when the directory can't be reached.
	 */
	@Override
	public Person getPersonByUserNameForSync(String userName) {
		// A fresh environment is built on every call, so changes made through the setters apply to
		// the next lookup.
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, url);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, bindUser);
		env.put(Context.SECURITY_CREDENTIALS, bindPassword);
		// Declared outside the try so the finally block can close it; it stays null if the bind
		// itself fails.
		DirContext context = null;
		try {
			context = new InitialDirContext(env);
			SearchControls controls = new SearchControls();
			// A subtree search finds the account anywhere below base, not only among its direct
			// children.
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// The user name fills {0} as a filter argument, and JNDI escapes filter special
			// characters in it, so the name is not spliced into the filter text.
			NamingEnumeration<SearchResult> results = context.search(base, "(sAMAccountName={0})",
					new Object[] { userName }, controls);
			if (!results.hasMore()) {
				return null;
			}
			// When several entries match, only the first one returned is used.
			return getPerson(results.next().getAttributes());
		} catch (NamingException e) {
			logger.error(" NamingException  :" + e.getMessage());
			throw new BaseException("Active Directory can't be reached: " + e.getMessage(), AD_CONNECTION_FAILED);
		} finally {
			close(context);
		}
	}

	private Person getPerson(Attributes attributes) throws NamingException {
		Person person = new Person();
		person.setDisplayName(getValue(attributes, "displayName"));
		person.setFullName(getValue(attributes, "cn"));
		person.setDepartment(getValue(attributes, "department"));
		person.setLocation(getValue(attributes, "l"));
		String accountControl = getValue(attributes, "userAccountControl");
		// A missing userAccountControl counts as active. For example, "514" & 2 = 2 gives false,
		// while "512" & 2 = 0 gives true.
		person.setAccountStatus(accountControl == null || (Integer.parseInt(accountControl) & ACCOUNT_DISABLED) == 0);
		person.setAdGroupType(getGroupType(attributes.get("memberOf")));
		return person;
	}

	/**
	 * "sync" for a member of the sync group only, "backup" for a member of the backup group only,
	 * else null.
	 */
	private String getGroupType(Attribute memberOf) throws NamingException {
		// Each flag becomes true once any memberOf entry matches its group.
		boolean syncMember = false;
		boolean backupMember = false;
		// A missing memberOf attribute skips the loop, leaving both flags false.
		for (int i = 0; memberOf != null && i < memberOf.size(); i++) {
			String groupDn = String.valueOf(memberOf.get(i));
			syncMember |= isGroup(groupDn, syncGroup);
			backupMember |= isGroup(groupDn, backupGroup);
		}
		// Membership in both groups, or in neither, gives null.
		if (syncMember != backupMember) {
			return syncMember ? "sync" : "backup";
		}
		return null;
	}

	private static boolean isGroup(String groupDn, String groupName) {
		// The trailing comma makes the match cover the whole name: with group "Sync",
		// "cn=sync,OU=x" matches but "CN=Sync Users,OU=x" does not. The comparison ignores case.
		String prefix = "CN=" + groupName + ",";
		return groupDn.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	private static String getValue(Attributes attributes, String name) throws NamingException {
		Attribute attribute = attributes.get(name);
		// Returns only the attribute's first value, as a String.
		return attribute == null ? null : String.valueOf(attribute.get());
	}

	/**
	 * A failure to close is only logged at debug level, so it never hides the lookup's own result
	 * or exception.
	 */
	private static void close(DirContext context) {
		if (context != null) {
			try {
				context.close();
			} catch (NamingException e) {
				logger.debug(" NamingException  :" + e.getMessage());
			}
		}
	}
}
