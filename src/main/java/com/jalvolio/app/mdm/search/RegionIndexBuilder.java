package com.jalvolio.app.mdm.search;

import com.jalvolio.model.mdm.Region;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Region business object data.
 */
public class RegionIndexBuilder extends AbstractHierarchyLanguageIndexBuilder {
    
    /**
     * Indexes Region data with language columns under the running application's account id, read
     * at construction.
     */
    public RegionIndexBuilder() {
        super(Region.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }
}
