// Stand-in for the config-management client's binary property: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt.type;

/** A binary property value (e.g. a logo image). */
public class BinaryProperty extends BaseProperty<byte[]> {

    private static final long serialVersionUID = 1L;

    public BinaryProperty(String key, byte[] value, String updatedBy) {
        super(key, value, updatedBy);
    }
}
