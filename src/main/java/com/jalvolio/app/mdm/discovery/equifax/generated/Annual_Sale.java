package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * A yearly sales figure of a company in a Detail.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class Annual_Sale {

    private String _Sales_Amount;

    public Annual_Sale() {
    }

    public String getSales_Amount() {
        return _Sales_Amount;
    }
}
