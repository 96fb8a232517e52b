package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Request of the details operation: the company's Equifax number.
 * Sent to the service; each field goes out as an XML element of the same name.
 */
public class EFXID {

    private int _EFX_ID;

    public EFXID(int EFX_ID) {
        _EFX_ID = EFX_ID;
    }
}
