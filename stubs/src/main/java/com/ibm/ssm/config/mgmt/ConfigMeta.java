// Stand-in for the config-management client's property metadata: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt;

import java.io.Serializable;

/**
 * Description of one configuration property: key, texts, data type, default (text, or bytes for
 * BINARY), whether it is shown, editable or retired, its scope and group.
 */
public class ConfigMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String shortDescription;
    private String description;
    private DataType dataType = DataType.STRING;
    private String defaultValue;
    private byte[] defaultValueBlob;
    private boolean visible;
    private boolean editable;
    private boolean retired;
    private ConfigScope scope = ConfigScope.APPLICATION;
    private ConfigGroup group;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public byte[] getDefaultValueBlob() {
        return defaultValueBlob;
    }

    public void setDefaultValueBlob(byte[] defaultValueBlob) {
        this.defaultValueBlob = defaultValueBlob;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isRetired() {
        return retired;
    }

    public void setRetired(boolean retired) {
        this.retired = retired;
    }

    public ConfigScope getScope() {
        return scope;
    }

    public void setScope(ConfigScope scope) {
        this.scope = scope;
    }

    public ConfigGroup getGroup() {
        return group;
    }

    public void setGroup(ConfigGroup group) {
        this.group = group;
    }
}
