/*
 * Form service for Supplier objects that names the related attribute paths the form depends on:
 * primary fax, phone and contact, and the contact inside the primary contact.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.service.AbstractFormService;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.metadata.Attribute;

public class SupplierFormService
        extends AbstractFormService
{
    public SupplierFormService()
    {
        super(Supplier.DEFINITION);
    }


    protected List getDependentEntities()
    {
        List<Attribute> entities = new ArrayList<Attribute>();
        // The path objects are cast through Object because their static types are not Attribute.
        entities.add((Attribute) (Object) Supplier.primaryFaxNumber());
        entities.add((Attribute) (Object) Supplier.primaryPhoneNumber());
        entities.add((Attribute) (Object) Supplier.primaryContact());
        entities.add((Attribute) (Object) Supplier.primaryContact().contact());
        entities.add((Attribute) (Object) Supplier.primaryPhoneNumber());
        entities.add((Attribute) (Object) Supplier.primaryFaxNumber());
        return entities;
    }
}
