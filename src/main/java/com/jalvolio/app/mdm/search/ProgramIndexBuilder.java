package com.jalvolio.app.mdm.search;

import com.jalvolio.model.pm.Program;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Program business object data.
 */
public class ProgramIndexBuilder extends VSMIndexBuilder {
    
    /**
     * Indexes Program data under the running application's account id, read once at construction.
     */
    public ProgramIndexBuilder() {
        super(Program.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }    
    
}
