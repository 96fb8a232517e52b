package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Answer of the discovery operation.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class Discovery_Result {

    private DiscoveryResult[] _DiscoveryResult;

    public Discovery_Result() {
    }

    public DiscoveryResult[] getDiscoveryResult() {
        return _DiscoveryResult;
    }
}
