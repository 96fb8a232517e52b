// Stand-in for the application server's admin service: a small working replacement written from its callers.
package com.ibm.websphere.management;

/** Names of this server process and where it sits in the cell. */
public interface AdminService {

    String getProcessName();

    String getCellName();

    String getNodeName();
}
