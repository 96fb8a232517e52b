package com.jalvolio.app.mdm.datasyncserver.monitor.intf;

import javax.management.MBeanServer;

/**
 *
 * Factory to obtain an MBeanServer 
 * 
 */
public interface MBeanServerProvider {
    /**
     * Return MBeanServer
     *
     * @return MBeanServer
     */
    MBeanServer getMBeanServer();

}
