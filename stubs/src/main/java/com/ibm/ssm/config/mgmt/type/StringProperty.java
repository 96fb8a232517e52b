// Stand-in for the config-management client's string property: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.type;

/** A text property value. */
public class StringProperty extends BaseProperty<String> {

    private static final long serialVersionUID = 1L;

    public StringProperty(String key, String value, String updatedBy) {
        super(key, value, updatedBy);
    }
}
