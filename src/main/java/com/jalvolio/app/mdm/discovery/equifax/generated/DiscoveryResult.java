package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * One company matched by the discovery operation, with its match rate.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class DiscoveryResult {

    private int _EFX_ID;
    private String _CompanyName;
    private String _Address;
    private String _City;
    private String _State_Region;
    private String _Postal_Code;
    private String _Country_ISO3;
    private String _Phone;
    private int _Match_Rate;

    public DiscoveryResult() {
    }

    public int getEFX_ID() {
        return _EFX_ID;
    }

    public String getCompanyName() {
        return _CompanyName;
    }

    public String getAddress() {
        return _Address;
    }

    public String getCity() {
        return _City;
    }

    public String getState_Region() {
        return _State_Region;
    }

    public String getPostal_Code() {
        return _Postal_Code;
    }

    public String getCountry_ISO3() {
        return _Country_ISO3;
    }

    public String getPhone() {
        return _Phone;
    }

    public int getMatch_Rate() {
        return _Match_Rate;
    }
}
