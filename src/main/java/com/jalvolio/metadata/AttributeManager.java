package com.jalvolio.metadata;

/**
 * Decides, per attribute, which attribute a table sorts and searches by. The application's
 * ComponentFactory may hand out a subclass (e.g. to sort by a translated name).
 */
public class AttributeManager {

    protected final AttributeDefinition _attribute;

    public AttributeManager(AttributeDefinition attribute) {
        _attribute = attribute;
    }

    public Attribute getSortByAttribute() {
        return _attribute.getDefinedSortByAttribute();
    }

    public Attribute getSearchByAttribute() {
        return _attribute.getDefinedSearchByAttribute();
    }
}
