package com.jalvolio.app.mdm.search;

import com.jalvolio.model.pm.Issue;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Issue business object data.
 */
public class IssueIndexBuilder extends VSMIndexBuilder {
    
    /**
     * Indexes Issue data under the running application's account id, read at construction.
     */
    public IssueIndexBuilder() {
        super(Issue.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }    
}
