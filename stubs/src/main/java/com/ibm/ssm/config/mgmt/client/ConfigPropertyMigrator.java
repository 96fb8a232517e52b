// Stand-in for the config-management client's property migrator: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.client;

import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;

import java.util.Collection;

/**
 * Supplies property values (BaseProperty objects) of a group carried over from an older
 * configuration source; the framework stores them while loading.
 */
public interface ConfigPropertyMigrator {

    @SuppressWarnings("rawtypes")
    Collection getConfigurations(String groupName, String migrateFrom) throws ConfigFrameworkException;
}
