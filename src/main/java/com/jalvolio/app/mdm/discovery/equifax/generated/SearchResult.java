package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * One company found by the search operation.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class SearchResult {

    private int _EFX_ID;
    private String _Company_Name;
    private String _Street;
    private String _City;
    private String _State_Region;
    private String _Postal_Code;
    private String _Country;

    public SearchResult() {
    }

    public int getEFX_ID() {
        return _EFX_ID;
    }

    public String getCompany_Name() {
        return _Company_Name;
    }

    public String getStreet() {
        return _Street;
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

    public String getCountry() {
        return _Country;
    }
}
