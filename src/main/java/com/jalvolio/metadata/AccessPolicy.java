package com.jalvolio.metadata;

import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

/**
 * Answers what the current user may see of a business object definition. The security layer
 * registers its policy with MetadataManager.setAccessPolicy; without one, everything is allowed
 * and no row-level security applies.
 */
public interface AccessPolicy {

    boolean isAllowed(BusinessObjectDefinition<? extends Persistent> definition);

    boolean isAllowAll(BusinessObjectDefinition<? extends Persistent> definition);

    /**
     * The where clause of the current user's row-level security for the definition; null for none.
     */
    Expression getRowLevelSecurity(BusinessObjectDefinition<? extends Persistent> definition);
}
