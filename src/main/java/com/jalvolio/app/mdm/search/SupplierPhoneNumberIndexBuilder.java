package com.jalvolio.app.mdm.search;

import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for SupplierPhoneNumber business object data.
 */
public class SupplierPhoneNumberIndexBuilder extends VSMIndexBuilder {
   
    public SupplierPhoneNumberIndexBuilder() {
        super(SupplierPhoneNumber.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }
    
}
