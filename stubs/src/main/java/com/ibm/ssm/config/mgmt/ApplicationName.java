// Stand-in for the config-management client's application names: a small working replacement written from its callers.
package com.ibm.ssm.config.mgmt;

/** Applications whose properties the config-management service keeps. */
public enum ApplicationName {
    SUITE
}
