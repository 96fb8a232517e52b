/*
 * Holds the details of one company as read from a Details answer.
 * EquifaxCISDMWebServicesStub.fromElement creates it through the no-argument constructor and sets
 * each private field by reflection. Each field is filled from the child element named after the
 * field without its leading underscore. The getters only return those fields, and nothing sets
 * them afterwards. Because the field names are the element names, renaming a field changes which
 * element fills it.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Everything the service knows of one company.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class Detail {

    /**
     * Absent elements leave String fields null, while an empty element gives ""; the text is kept
     * untrimmed, so trim it before comparing.
     */
    private String _Company_Name;
    private String _Legal_Name;
    private String _Owner_Gender;
    private String _Owner_Ethnicity;
    private String _Primary_Business_Description;
    private String _Primary_Narrative_Description;
    private String _Bus_Type;
    /**
     * Dates are kept as the raw text received; nothing here parses them.
     */
    private String _Date_Established;
    private String _Dead_Status;
    private String _Dead_Date;
    private String _Disabled;
    private String _Fiscal_Yr_End;
    private String _Stock_Exch;
    private String _Stock_Sym;
    /**
     * This is 0 both when the element is missing and when it is empty, because the stub keeps a
     * primitive's default for blank text; non-numeric text makes the whole read fail.
     */
    private int _Num_Employees;
    private String _Veteran;
    private String _Web_Addr;
    private String _Tax_Exempt;
    private String _Tax_ID;
    private String _W9_Name;
    private String _W9_Bus_Name;
    private String _CMSA;
    private String _CMSA_Desc;
    private String _PMSA;
    private String _PMSA_Desc;
    private String _CBSA;
    private String _CBSA_Desc;
    private String _CBSA_Type;
    private String _Congressional_District;
    private String _EFX_Rating;
    /**
     * Filled with one object per Address child, in document order; it is null rather than an empty
     * array when there is none.
     */
    private Address[] _Addresses;
    private String _Company_Phone;
    private String _Company_Fax;
    private String _US_Citizen;
    private Contact_Info[] _Primary_Contact;
    /**
     * Read from elements named Exectives, exactly as the field is spelled.
     */
    private Contact_Info[] _Exectives;
    private Contact_Info[] _Principal_Owners;
    private Annual_Sale[] _Annual_Sales;
    private NAICS _Primary_NAICS;
    private SIC _Primary_SIC;
    private Non_FI[] _Non_FIs;
    /**
     * Like _Num_Employees, both keys are 0 when their element is missing or empty.
     */
    private long _Leg_Imm_Parent_AT_Key;
    private long _Imm_Parent_AT_Key;

    public Detail() {
    }

    public String getCompany_Name() {
        return _Company_Name;
    }

    public String getLegal_Name() {
        return _Legal_Name;
    }

    public String getOwner_Gender() {
        return _Owner_Gender;
    }

    public String getOwner_Ethnicity() {
        return _Owner_Ethnicity;
    }

    public String getPrimary_Business_Description() {
        return _Primary_Business_Description;
    }

    public String getPrimary_Narrative_Description() {
        return _Primary_Narrative_Description;
    }

    public String getBus_Type() {
        return _Bus_Type;
    }

    public String getDate_Established() {
        return _Date_Established;
    }

    public String getDead_Status() {
        return _Dead_Status;
    }

    public String getDead_Date() {
        return _Dead_Date;
    }

    public String getDisabled() {
        return _Disabled;
    }

    public String getFiscal_Yr_End() {
        return _Fiscal_Yr_End;
    }

    public String getStock_Exch() {
        return _Stock_Exch;
    }

    public String getStock_Sym() {
        return _Stock_Sym;
    }

    public int getNum_Employees() {
        return _Num_Employees;
    }

    public String getVeteran() {
        return _Veteran;
    }

    public String getWeb_Addr() {
        return _Web_Addr;
    }

    public String getTax_Exempt() {
        return _Tax_Exempt;
    }

    public String getTax_ID() {
        return _Tax_ID;
    }

    public String getW9_Name() {
        return _W9_Name;
    }

    public String getW9_Bus_Name() {
        return _W9_Bus_Name;
    }

    public String getCMSA() {
        return _CMSA;
    }

    public String getCMSA_Desc() {
        return _CMSA_Desc;
    }

    public String getPMSA() {
        return _PMSA;
    }

    public String getPMSA_Desc() {
        return _PMSA_Desc;
    }

    public String getCBSA() {
        return _CBSA;
    }

    public String getCBSA_Desc() {
        return _CBSA_Desc;
    }

    public String getCBSA_Type() {
        return _CBSA_Type;
    }

    public String getCongressional_District() {
        return _Congressional_District;
    }

    public String getEFX_Rating() {
        return _EFX_Rating;
    }

    /**
     * Returns the array the stub built, not a copy, so changes to it show in this Detail.
     */
    public Address[] getAddresses() {
        return _Addresses;
    }

    public String getCompany_Phone() {
        return _Company_Phone;
    }

    public String getCompany_Fax() {
        return _Company_Fax;
    }

    public String getUS_Citizen() {
        return _US_Citizen;
    }

    public Contact_Info[] getPrimary_Contact() {
        return _Primary_Contact;
    }

    public Contact_Info[] getExectives() {
        return _Exectives;
    }

    public Contact_Info[] getPrincipal_Owners() {
        return _Principal_Owners;
    }

    public Annual_Sale[] getAnnual_Sales() {
        return _Annual_Sales;
    }

    public NAICS getPrimary_NAICS() {
        return _Primary_NAICS;
    }

    public SIC getPrimary_SIC() {
        return _Primary_SIC;
    }

    public Non_FI[] getNon_FIs() {
        return _Non_FIs;
    }

    public long getLeg_Imm_Parent_AT_Key() {
        return _Leg_Imm_Parent_AT_Key;
    }

    public long getImm_Parent_AT_Key() {
        return _Imm_Parent_AT_Key;
    }
}
