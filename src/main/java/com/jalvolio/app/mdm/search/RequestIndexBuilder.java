package com.jalvolio.app.mdm.search;

import com.jalvolio.model.mdm.Request;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Request business object data.
 */
public class RequestIndexBuilder extends VSMIndexBuilder {

    /**
     * Indexes Request data under the running application's account id, read once at construction.
     */
    public RequestIndexBuilder() {
        super(Request.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }
    
}
