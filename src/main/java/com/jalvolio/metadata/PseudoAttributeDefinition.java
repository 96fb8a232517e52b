package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;

/**
 * An attribute whose value is computed from another attribute's definition rather than stored
 * (e.g. the organization a sourcing-event attribute belongs to). Subclasses give getValue.
 */
public abstract class PseudoAttributeDefinition extends AttributeDefinition {

    public PseudoAttributeDefinition(BusinessObjectDefinition<? extends Persistent> declaredBy, String name, Message label, Type type) {
        super(declaredBy, name, label, type);
        _mappingType = MappingType.NONE;
        _base = false;
        if (declaredBy != null) {
            declaredBy.addPseudoAttribute(this);
        }
    }

    /**
     * The value of this pseudo attribute for the given attribute definition.
     */
    public abstract Object getValue(AttributeDefinition attributeDefn);
}
