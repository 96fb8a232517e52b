/*
 * Decides, for a given MBean object name, whether a mapped operation is enabled.
 */
package com.jalvolio.app.jmx;

import javax.management.ObjectName;

public interface OperationEnablementRule {
    public boolean isEnabled(ObjectName objName);
}
