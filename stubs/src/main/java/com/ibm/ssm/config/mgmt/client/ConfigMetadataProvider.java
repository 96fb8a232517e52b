// Stand-in for the config-management client's metadata provider: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.client;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;

/** Supplies an application's configuration metadata to the config framework. */
public interface ConfigMetadataProvider {

    Application getConfigMetadata(String appName, String nodeName) throws ConfigFrameworkException;
}
