/*
 * Supplies display messages for MBean attributes, operations, operation groups and values, and
 * description text looked up from an MBeanInfo or a class name. JmxNode passes one to each
 * MBeanForm it builds.
 */
package com.jalvolio.app.jmx;

import com.jalvolio.i18n.Message;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;

/**
 * Provides display messages and descriptions for MBeans and their attributes and operations.
 */
public interface MBeanNamingFactory {

    public Message getMessage(MBeanAttributeInfo attrInfo);

    public Message getMessage(MBeanOperationInfo oppInfo);

    public Message getValueLabel(Object value);

    public Message getGroupMessage(MBeanOperationInfo oppInfo);

    public String getMBeanDescription(MBeanInfo mbeanInfo);

    public String getMBeanDescription(String mbeanClassName);
}
