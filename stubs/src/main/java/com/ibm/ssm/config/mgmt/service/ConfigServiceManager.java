// Stand-in for the config-management client's service manager: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.service;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.ConfigGroup;
import com.ibm.ssm.config.mgmt.client.CallbackResult;
import com.ibm.ssm.config.mgmt.client.ConfigMetadataProvider;
import com.ibm.ssm.config.mgmt.client.ConfigPropertyMigrator;
import com.ibm.ssm.config.mgmt.client.bootstrap.ConfigFrameworkBootstrapCallback;
import com.ibm.ssm.config.mgmt.type.BaseProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out the one {@link ConfigManagementService} of this JVM, and as a bean (configured with
 * metadata providers per application name, an optional property migrator and a bootstrap
 * callback) loads the configurations in {@link #init()}: every provider's metadata is registered,
 * the migrator's values of each group are stored, then the callback is told once -- onSuccess,
 * or onFailure with the cause.
 */
public class ConfigServiceManager {

    private static final ConfigManagementService SERVICE = new ConfigManagementService();

    private Map<String, ConfigMetadataProvider> metadataProviders = Collections.emptyMap();
    private ConfigPropertyMigrator propertyMigrator;
    private String migrateFrom;
    private String nodeName;
    private ConfigFrameworkBootstrapCallback bootstrapCallback;

    public static ConfigManagementService getConfigManagementService() {
        return SERVICE;
    }

    public void setMetadataProviders(Map<String, ConfigMetadataProvider> providers) {
        this.metadataProviders = providers == null ? Collections.<String, ConfigMetadataProvider> emptyMap()
                : new LinkedHashMap<String, ConfigMetadataProvider>(providers);
    }

    public void setPropertyMigrator(ConfigPropertyMigrator propertyMigrator) {
        this.propertyMigrator = propertyMigrator;
    }

    public void setMigrateFrom(String migrateFrom) {
        this.migrateFrom = migrateFrom;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setBootstrapCallback(ConfigFrameworkBootstrapCallback bootstrapCallback) {
        this.bootstrapCallback = bootstrapCallback;
    }

    public void init() {
        Throwable failure = null;
        try {
            for (Map.Entry<String, ConfigMetadataProvider> e : metadataProviders.entrySet()) {
                String appName = e.getKey();
                Application app = e.getValue().getConfigMetadata(appName, nodeName);
                if (app == null) {
                    continue;
                }
                SERVICE.registerApplication(appName, app);
                if (propertyMigrator != null) {
                    for (ConfigGroup group : app.getConfigGroups()) {
                        Collection<?> migrated = propertyMigrator.getConfigurations(group.getName(), migrateFrom);
                        if (migrated != null) {
                            for (Object o : migrated) {
                                if (o instanceof BaseProperty) {
                                    SERVICE.setPropertyValue(appName, (BaseProperty<?>) o);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            failure = t;
        }
        if (bootstrapCallback != null) {
            if (failure == null) {
                bootstrapCallback.onSuccess(new CallbackResult(null));
            } else {
                bootstrapCallback.onFailure(new CallbackResult(failure));
            }
        }
    }
}
