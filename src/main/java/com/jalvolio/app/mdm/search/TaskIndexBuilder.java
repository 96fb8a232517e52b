package com.jalvolio.app.mdm.search;

import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Task business object data.
 */
public class TaskIndexBuilder extends VSMIndexBuilder {
    
    public TaskIndexBuilder() {
        super(Task.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }    

}
