/*
 * Defines the three remote operations, details, discovery and search, that the locator's stubs
 * implement, each able to fail with RemoteException.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EquifaxCISDMWebServicesSoap_PortType extends Remote {
    public DetailsResult details(EFXID efxBusinessID) throws RemoteException;
    public Discovery_Result discovery(Match_String Match_string) throws RemoteException;
    public Search_Result search(Search_Elements Search_Elements) throws RemoteException;
}
