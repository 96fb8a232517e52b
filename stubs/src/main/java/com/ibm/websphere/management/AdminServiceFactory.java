// Stand-in for the application server's admin service factory: a small working replacement written from its callers.
package com.ibm.websphere.management;

/**
 * The admin service of this process. The names come from the system properties
 * "was.process.name", "was.cell.name" and "was.node.name" (defaults server1, localCell,
 * localNode).
 */
public final class AdminServiceFactory {

    private AdminServiceFactory() {
    }

    public static AdminService getAdminService() {
        return new AdminService() {
            public String getProcessName() {
                return System.getProperty("was.process.name", "server1");
            }

            public String getCellName() {
                return System.getProperty("was.cell.name", "localCell");
            }

            public String getNodeName() {
                return System.getProperty("was.node.name", "localNode");
            }
        };
    }
}
