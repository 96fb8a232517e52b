// Stand-in for the config-management client's property service: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.service;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.ConfigGroup;
import com.ibm.ssm.config.mgmt.ConfigMeta;
import com.ibm.ssm.config.mgmt.DataType;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;
import com.ibm.ssm.config.mgmt.type.BaseProperty;
import com.ibm.ssm.config.mgmt.type.BinaryProperty;
import com.ibm.ssm.config.mgmt.type.StringProperty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps configuration property values in memory, per application name. Registered application
 * metadata supplies the defaults and is checked on writes: a retired property cannot be set,
 * a BINARY property takes bytes only.
 */
public class ConfigManagementService {

    private final Map<String, Application> applications = new ConcurrentHashMap<String, Application>();
    private final Map<String, Map<String, BaseProperty<?>>> values = new ConcurrentHashMap<String, Map<String, BaseProperty<?>>>();

    /** Registers an application's metadata and stores the default of every property not yet set. */
    public void registerApplication(String appName, Application application) {
        applications.put(appName, application);
        Map<String, BaseProperty<?>> props = props(appName);
        for (ConfigGroup group : application.getConfigGroups()) {
            for (ConfigMeta meta : group.getConfigMetas()) {
                if (meta.getKey() == null || props.containsKey(meta.getKey())) {
                    continue;
                }
                if (meta.getDataType() == DataType.BINARY) {
                    if (meta.getDefaultValueBlob() != null) {
                        props.put(meta.getKey(), new BinaryProperty(meta.getKey(), meta.getDefaultValueBlob(), "system"));
                    }
                } else if (meta.getDefaultValue() != null) {
                    props.put(meta.getKey(), new StringProperty(meta.getKey(), meta.getDefaultValue(), "system"));
                }
            }
        }
    }

    public Application getApplication(String appName) {
        return applications.get(appName);
    }

    public void setPropertyValue(String appName, BaseProperty<?> property) throws ConfigFrameworkException {
        if (appName == null || property == null || property.getKey() == null) {
            throw new ConfigFrameworkException("Application name and property key are required");
        }
        ConfigMeta meta = findMeta(appName, property.getKey());
        if (meta != null) {
            if (meta.isRetired()) {
                throw new ConfigFrameworkException("Property " + property.getKey() + " is retired");
            }
            if (meta.getDataType() == DataType.BINARY && property.getValue() != null && !(property.getValue() instanceof byte[])) {
                throw new ConfigFrameworkException("Property " + property.getKey() + " takes binary values");
            }
        }
        props(appName).put(property.getKey(), property);
    }

    /** The stored value of a property (its default when never set), or null. */
    public BaseProperty<?> getPropertyValue(String appName, String key) {
        Map<String, BaseProperty<?>> props = values.get(appName);
        return props == null ? null : props.get(key);
    }

    private Map<String, BaseProperty<?>> props(String appName) {
        Map<String, BaseProperty<?>> props = values.get(appName);
        if (props == null) {
            synchronized (values) {
                props = values.get(appName);
                if (props == null) {
                    props = new ConcurrentHashMap<String, BaseProperty<?>>();
                    values.put(appName, props);
                }
            }
        }
        return props;
    }

    private ConfigMeta findMeta(String appName, String key) {
        Application app = applications.get(appName);
        if (app == null) {
            return null;
        }
        for (ConfigGroup group : app.getConfigGroups()) {
            for (ConfigMeta meta : group.getConfigMetas()) {
                if (key.equals(meta.getKey())) {
                    return meta;
                }
            }
        }
        return null;
    }
}
