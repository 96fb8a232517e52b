package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;

/**
 * An attribute that is not in the definitions file: a value shown or uploaded alongside an object
 * (e.g. an extra table column or batch-upload column). It maps onto no column.
 */
public class CustomAttribute extends AttributeDefinition {

    public CustomAttribute(BusinessObjectDefinition<? extends Persistent> declaredBy, String name) {
        super(declaredBy, name, new Message(name), SimpleType.STRING);
        _mappingType = MappingType.NONE;
        _custom = true;
        _base = false;
    }
}
