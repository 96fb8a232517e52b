// Stand-in for the config-management client's property scope: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt;

/** Where a property value applies: for the whole application. */
public enum ConfigScope {
    APPLICATION
}
