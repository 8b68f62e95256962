/*
 * Declares listing all AdCredentials stored for a cloud.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.AdCredentials;
import java.util.List;

public interface PersonDao {

	List<AdCredentials> getAllAdCredentials(int cloudId);
}
