package com.jalvolio.app.mdm.search;

import com.jalvolio.model.pm.Saving;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Saving business object data.
 */
public class SavingIndexBuilder extends VSMIndexBuilder {
    
    /**
     * Indexes Saving data under the running application's account id, read once at construction.
     */
    public SavingIndexBuilder() {
        super(Saving.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }    

}
