package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * A person of a company (primary contact, executive or principal owner) in a Detail.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class Contact_Info {

    private String _First_Name;
    private String _Last_Name;
    private String _Title_Desc;
    private String _EMail;
    private String _Contact_Phone;

    public Contact_Info() {
    }

    public String getFirst_Name() {
        return _First_Name;
    }

    public String getLast_Name() {
        return _Last_Name;
    }

    public String getTitle_Desc() {
        return _Title_Desc;
    }

    public String getEMail() {
        return _EMail;
    }

    public String getContact_Phone() {
        return _Contact_Phone;
    }
}
