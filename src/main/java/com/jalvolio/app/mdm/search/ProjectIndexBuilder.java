package com.jalvolio.app.mdm.search;

import com.jalvolio.model.pm.Project;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Project business object data.
 */
public class ProjectIndexBuilder extends VSMIndexBuilder {
    
    /**
     * Indexes Project data under the running application's account id, read once at construction.
     */
    public ProjectIndexBuilder() {
        super(Project.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }
    
}
