// Stand-in for the config-management client's property value: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.type;

import java.io.Serializable;
import java.util.Date;

/** A stored property value: key, value, who set it and when. */
public abstract class BaseProperty<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final T value;
    private final String updatedBy;
    private final Date updateTime = new Date();

    protected BaseProperty(String key, T value, String updatedBy) {
        this.key = key;
        this.value = value;
        this.updatedBy = updatedBy;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public Date getUpdateTime() {
        return new Date(updateTime.getTime());
    }
}
