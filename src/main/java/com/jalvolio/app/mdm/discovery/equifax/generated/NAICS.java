package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * A NAICS industry code with its description.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class NAICS {

    private int _NAICS_Code;
    private String _NAICS_Desc;

    public NAICS() {
    }

    public int getNAICS_Code() {
        return _NAICS_Code;
    }

    public String getNAICS_Desc() {
        return _NAICS_Desc;
    }
}
