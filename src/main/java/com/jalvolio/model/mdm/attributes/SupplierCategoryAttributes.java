/*
 * Builds typed attribute paths through a SupplierCategory, looking names up in
 * SupplierCategory.DEFINITION; category() and supplier() carry the chain on, and id() ends it.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.SupplierCategory;

public class SupplierCategoryAttributes extends AttributePath {

    public SupplierCategoryAttributes() { }
    public SupplierCategoryAttributes(AttributePath left, Attribute right) { super(left, right); }

    public AttributePath id() {
        return new AttributePath(this, SupplierCategory.DEFINITION.getAttribute("id"));
    }
	public com.jalvolio.model.mdm.attributes.CategoryAttributes category(){
        return new com.jalvolio.model.mdm.attributes.CategoryAttributes(this, SupplierCategory.DEFINITION.getAttribute("category"));
    }
	/**
	 * Here "supplier" is resolved against SupplierCategory.DEFINITION; the SupplierAttributes it
	 * returns then resolves its own names against Supplier.DEFINITION.
	 */
	public com.jalvolio.model.mdm.attributes.SupplierAttributes supplier(){
        return new com.jalvolio.model.mdm.attributes.SupplierAttributes(this, SupplierCategory.DEFINITION.getAttribute("supplier"));
    }
}
