// Stand-in for the config-management client's property data type: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt;

/** Value type of a configuration property. */
public enum DataType {
    STRING, BOOLEAN, BINARY
}
