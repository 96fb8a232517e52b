package com.melnenix.framework.remote.client.ws;

/**
 * The SSO web service the suite applications call to create or update a supplier organization and
 * to create an external user.
 */
public interface SSOServices_PortType extends java.rmi.Remote {

    com.melnenix.framework.remote.common.SSOReturnObject createOrUpdateSupplier(com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier)
            throws java.rmi.RemoteException, com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException;

    com.melnenix.framework.remote.common.SSOReturnObject createExternalUser(com.melnenix.framework.sync.dto.SupplierOrganizationDTO supplier,
            com.melnenix.framework.sync.dto.UserDTO externalUser)
            throws java.rmi.RemoteException, com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException,
            com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException,
            com.melnenix.framework.remote.common.exception.SSOUserCreateException;
}
