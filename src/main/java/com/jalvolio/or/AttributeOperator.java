package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.SimpleType;

/**
 * An aggregate applied to a selected attribute (select count(...)). It is itself an attribute, so
 * a path ending in it (attribute.count()) selects the aggregate.
 */
public class AttributeOperator extends AttributeDefinition {

    public static final AttributeOperator COUNT = new AttributeOperator("count", "COUNT");

    private final String _function;

    private AttributeOperator(String name, String function) {
        super(null, name, new Message("Count"), SimpleType.INTEGER);
        _function = function;
    }

    /**
     * The SQL aggregate function.
     */
    public String getFunction() {
        return _function;
    }
}
