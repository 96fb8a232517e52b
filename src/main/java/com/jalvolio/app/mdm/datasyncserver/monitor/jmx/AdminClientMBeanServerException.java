package com.jalvolio.app.mdm.datasyncserver.monitor.jmx;

import com.ibm.websphere.management.exception.ConnectorException;
import com.jalvolio.exception.RMRuntimeException;

/**
 * Exception wrapper for errors thrown by creating a JMX AdminClient.
 * 
 */
public class AdminClientMBeanServerException extends RMRuntimeException {
    
    /**
     * For serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param e ConnectorException
     */
    public AdminClientMBeanServerException(ConnectorException e) {
        // Keeps the ConnectorException as the cause, so its stack trace travels with this
        // unchecked exception.
        super(e);
    }

    /**
     * Constructor.
     * @param s String
     */
    public AdminClientMBeanServerException(String s) {
        // For failures that have only a message and no underlying ConnectorException.
        super(s);
    }

}
