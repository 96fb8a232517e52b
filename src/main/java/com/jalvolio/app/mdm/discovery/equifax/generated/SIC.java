package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * A SIC industry code with its description.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class SIC {

    private int _SIC_Code;
    private String _SIC_Desc;

    public SIC() {
    }

    public int getSIC_Code() {
        return _SIC_Code;
    }

    public String getSIC_Desc() {
        return _SIC_Desc;
    }
}
