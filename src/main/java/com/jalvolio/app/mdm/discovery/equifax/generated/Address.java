package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * An address of a company in a Detail.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class Address {

    private String _Address_Type;
    private String _Street;
    private String _City;
    private String _State;
    private String _Zip;
    private String _Country_ISO2;

    public Address() {
    }

    public String getAddress_Type() {
        return _Address_Type;
    }

    public String getStreet() {
        return _Street;
    }

    public String getCity() {
        return _City;
    }

    public String getState() {
        return _State;
    }

    public String getZip() {
        return _Zip;
    }

    public String getCountry_ISO2() {
        return _Country_ISO2;
    }
}
