/*
 * Declares a string pseudo attribute named attributeOrganization whose value for a given attribute
 * definition is the organization id that the sourcing event helper reports for it.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.PseudoAttributeDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.Persistent;

public class OrganizationPseudoAttributeDefinition extends PseudoAttributeDefinition {
    
    public OrganizationPseudoAttributeDefinition(BusinessObjectDefinition<? extends Persistent> declaredBy) {
        // The raw cast lets a wildcard-typed definition be passed to the superclass constructor.
        super((BusinessObjectDefinition) declaredBy, "attributeOrganization", MessageVSM.ATTRIBUTE_ORGANIZATION, SimpleType.STRING);
    }
    
    @Override
    public Object getValue(AttributeDefinition attributeDefn) {
        // Nothing is stored here; each call asks the current helper instance again.
        return SourcingEventHelperFactory.getHelperInstance().getOrganizationIdOnAttributeDefn(attributeDefn);
    }
}
