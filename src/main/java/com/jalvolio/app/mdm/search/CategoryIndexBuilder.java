package com.jalvolio.app.mdm.search;

import com.jalvolio.model.mdm.Category;
import com.jalvolio.ui.app.Application;

/**
 * A specific implementation of index builder that is used to build index for Category business object data.
 */
public class CategoryIndexBuilder extends AbstractHierarchyLanguageIndexBuilder {
    
    /**
     * Indexes Category data with language columns under the running application's account id, read
     * at construction.
     */
    public CategoryIndexBuilder() {
        super(Category.DEFINITION);
        setApplicationAccountId(Application.getInstance().getApplicationAccountId());
    }
    
}
