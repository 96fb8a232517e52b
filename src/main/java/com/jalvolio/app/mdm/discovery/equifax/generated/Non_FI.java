package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * A non-financial risk score of a company for one product.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class Non_FI {

    private String _Product_Code;
    private String _As_Of_Date;
    private String _Reason_Code1;
    private String _Reject_Code;
    private String _Risk_Level;
    private String _Risk_Perc;
    private String _Score;

    public Non_FI() {
    }

    public String getProduct_Code() {
        return _Product_Code;
    }

    public String getAs_Of_Date() {
        return _As_Of_Date;
    }

    public String getReason_Code1() {
        return _Reason_Code1;
    }

    public String getReject_Code() {
        return _Reject_Code;
    }

    public String getRisk_Level() {
        return _Risk_Level;
    }

    public String getRisk_Perc() {
        return _Risk_Perc;
    }

    public String getScore() {
        return _Score;
    }
}
