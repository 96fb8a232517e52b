package com.jalvolio.app.mdm.search;

import com.jalvolio.model.mdm.Address;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Address business object data.
 */
public class AddressIndexBuilder extends VSMIndexBuilder {
    
    /**
     * Indexes Address data under the running application's account id, read once at construction.
     */
    public AddressIndexBuilder() {
        super(Address.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }
    
}
