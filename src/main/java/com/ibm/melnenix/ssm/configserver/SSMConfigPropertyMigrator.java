/*
 * Implements the config migrator contract by reporting no configurations to migrate for any group
 * name or source, always returning the shared empty list.
 */
package com.ibm.melnenix.ssm.configserver;

import com.ibm.ssm.config.mgmt.client.ConfigPropertyMigrator;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;

import java.util.Collection;
import java.util.Collections;

public class SSMConfigPropertyMigrator implements ConfigPropertyMigrator
{

	public Collection getConfigurations(String groupName, String migrateFrom)
			throws ConfigFrameworkException {
		return Collections.EMPTY_LIST;
	}

}
