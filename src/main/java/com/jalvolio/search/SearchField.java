package com.jalvolio.search;

/**
 * The fields of a search-index document.
 */
public enum SearchField {
    TITLE("title"),
    TITLE2("title2"),
    TITLE3("title3"),
    CONTENTS("contents"),
    LABELS("labels"),
    TYPE("type"),
    DATA_SOURCE("dataSource"),
    REGION("region"),
    CATEGORY("category"),
    ADDRESS("address"),
    SUPPLIER("supplier"),
    SUPPLIER_CONTACT("supplierContact"),
    SUPPLIER_PHONE_NUMBER("supplierPhoneNumber");

    private final String _name;

    SearchField(String name) {
        _name = name;
    }

    /**
     * The field name in the index.
     */
    public String getName() {
        return _name;
    }
}
