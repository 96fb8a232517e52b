/*
 * Captures one set of company-search criteria in thirty fields, all fixed by the single
 * constructor; the class has no setters or getters, so its own code never changes or reads the
 * values back.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Request of the search operation: the search criteria; an unset criterion is an empty string.
 * Sent to the service; each field goes out as an XML element of the same name.
 */
public class Search_Elements {

    private String _Company_Name;
    private String _Keywords;
    private String _Relationship_ID;
    private String _Phone_Number;
    private String _Search_Scope;
    /**
     * Boolean criteria have no unset state like the empty string, so the caller always passes true
     * or false for each flag.
     */
    private boolean _Parent_Records_Only;
    private boolean _Include_Out_Of_Business;
    private String _Linkage_Type;
    private String _Country_Code;
    /**
     * Range bounds, here and in the year, sales and employee pairs below, are plain strings, so
     * nothing here checks that they are numeric or that Min does not exceed Max.
     */
    private String _Street_Num_Min;
    private String _Street_Num_Max;
    private String _Street_Name;
    private String _City;
    private String _Postal_Code;
    private String _US_State_Short;
    private String _Postal_Radius;
    private String _Established_Year_Min;
    private String _Established_Year_Max;
    private String _Annual_Sales_Min;
    private String _Annual_Sales_Max;
    private String _Employee_Num_Min;
    private String _Employee_Num_Max;
    private String _Stock_Symbol;
    private String _Ownership_Gender;
    private String _Ownership_Ethnicity;
    private String _Ownership_Category;
    private String _Ownership_Category_Level;
    /**
     * These two flags follow the same rule as the booleans above: each always carries a value.
     */
    private boolean _Primary_Industry_Code_Only;
    private boolean _Manufacturing_Industry_Group_Only;
    /**
     * Kept as one string and stored unchanged, so any list format inside it is left to the caller.
     */
    private String _Industry_Codes;

    /**
     * Arguments are copied to the fields by position, in declaration order. Most neighbouring
     * parameters are Strings, so swapping two of them, such as a Min and Max pair, still compiles
     * and stores each value under the wrong field.
     */
    public Search_Elements(String Company_Name, String Keywords, String Relationship_ID, String Phone_Number, String Search_Scope, boolean Parent_Records_Only, boolean Include_Out_Of_Business, String Linkage_Type, String Country_Code, String Street_Num_Min, String Street_Num_Max, String Street_Name, String City, String Postal_Code, String US_State_Short, String Postal_Radius, String Established_Year_Min, String Established_Year_Max, String Annual_Sales_Min, String Annual_Sales_Max, String Employee_Num_Min, String Employee_Num_Max, String Stock_Symbol, String Ownership_Gender, String Ownership_Ethnicity, String Ownership_Category, String Ownership_Category_Level, boolean Primary_Industry_Code_Only, boolean Manufacturing_Industry_Group_Only, String Industry_Codes) {
        _Company_Name = Company_Name;
        _Keywords = Keywords;
        _Relationship_ID = Relationship_ID;
        _Phone_Number = Phone_Number;
        _Search_Scope = Search_Scope;
        _Parent_Records_Only = Parent_Records_Only;
        _Include_Out_Of_Business = Include_Out_Of_Business;
        _Linkage_Type = Linkage_Type;
        _Country_Code = Country_Code;
        _Street_Num_Min = Street_Num_Min;
        _Street_Num_Max = Street_Num_Max;
        _Street_Name = Street_Name;
        _City = City;
        _Postal_Code = Postal_Code;
        _US_State_Short = US_State_Short;
        _Postal_Radius = Postal_Radius;
        _Established_Year_Min = Established_Year_Min;
        _Established_Year_Max = Established_Year_Max;
        _Annual_Sales_Min = Annual_Sales_Min;
        _Annual_Sales_Max = Annual_Sales_Max;
        _Employee_Num_Min = Employee_Num_Min;
        _Employee_Num_Max = Employee_Num_Max;
        _Stock_Symbol = Stock_Symbol;
        _Ownership_Gender = Ownership_Gender;
        _Ownership_Ethnicity = Ownership_Ethnicity;
        _Ownership_Category = Ownership_Category;
        _Ownership_Category_Level = Ownership_Category_Level;
        _Primary_Industry_Code_Only = Primary_Industry_Code_Only;
        _Manufacturing_Industry_Group_Only = Manufacturing_Industry_Group_Only;
        _Industry_Codes = Industry_Codes;
    }
}
