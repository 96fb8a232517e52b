/*
 * Supplies the config framework with an Application named "VSM" that has no groups. Both arguments
 * are ignored and each call returns a new object.
 */
package com.ibm.melnenix.ssm.configserver;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.client.ConfigMetadataProvider;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;

public class VSMConfigMetadataProvider implements ConfigMetadataProvider {
	public Application getConfigMetadata(String appName, String nodeName)
			throws ConfigFrameworkException {
		Application vsmApplication=new Application();
		vsmApplication.setName("VSM");
		return vsmApplication;
	}
}
