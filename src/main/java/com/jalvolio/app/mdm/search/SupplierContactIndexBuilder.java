package com.jalvolio.app.mdm.search;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of supplier contact index builder that is used to build index for ApplicationUser business object data.
 */
public class SupplierContactIndexBuilder extends VSMIndexBuilder {

    /**
     * Indexes ApplicationUser data, despite the supplier contact name, under the running
     * application's account id.
     */
    public SupplierContactIndexBuilder() {
        super(ApplicationUser.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }

}
