// Stand-in for the config-management client's application: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Configuration metadata of one application: its named groups of properties. */
public class Application implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private final List<ConfigGroup> configGroups = new ArrayList<ConfigGroup>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addConfigGroup(ConfigGroup group) {
        configGroups.add(group);
    }

    public List<ConfigGroup> getConfigGroups() {
        return Collections.unmodifiableList(configGroups);
    }
}
