// Stand-in for the config-management client's property group: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A named group of property descriptions within an application. */
public class ConfigGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private Application application;
    private final List<ConfigMeta> configMetas = new ArrayList<ConfigMeta>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void addConfigMeta(ConfigMeta meta) {
        configMetas.add(meta);
    }

    public List<ConfigMeta> getConfigMetas() {
        return Collections.unmodifiableList(configMetas);
    }
}
