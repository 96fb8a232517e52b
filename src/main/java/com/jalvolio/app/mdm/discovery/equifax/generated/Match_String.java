package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Request of the discovery operation: the company to match. The flags are "0" or "1".
 * Sent to the service; each field goes out as an XML element of the same name.
 */
public class Match_String {

    private String _Company_Name;
    private String _Address;
    private String _City;
    private String _State;
    private String _Postal_Code;
    private String _Phone;
    private String _Large_Business_Indicator;
    private int _Minimum_Confidence;
    private String _Postal_Validation;
    private String _Return_Input_Address;

    public Match_String(String Company_Name, String Address, String City, String State, String Postal_Code, String Phone, String Large_Business_Indicator, int Minimum_Confidence, String Postal_Validation, String Return_Input_Address) {
        _Company_Name = Company_Name;
        _Address = Address;
        _City = City;
        _State = State;
        _Postal_Code = Postal_Code;
        _Phone = Phone;
        _Large_Business_Indicator = Large_Business_Indicator;
        _Minimum_Confidence = Minimum_Confidence;
        _Postal_Validation = Postal_Validation;
        _Return_Input_Address = Return_Input_Address;
    }
}
