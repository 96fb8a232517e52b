/*
 * Typed navigation over the RequisitionItem entity. Each accessor resolves a name in
 * RequisitionItem.DEFINITION and returns a new node parented on the receiver. Related entities
 * continue as CategoryAttributes, ContractAttributes, SupplierAttributes and
 * RequisitionAttributes, and as the user, currency and account classes from
 * com.jalvolio.model.attributes. Every other accessor returns a bare AttributePath. requisition()
 * pairs with RequisitionAttributes.items(), so a path can move between a requisition and its items
 * in either direction.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;

public class RequisitionItemAttributes extends AttributePath {
    /**
     * Passes nothing to AttributePath and is used to start a chain at an item.
     */
    public RequisitionItemAttributes() {
        super();
    }

    /**
     * RequisitionAttributes.items() reaches this class through this constructor, passing the
     * requisition node as aParent and its "items" attribute.
     */
    public RequisitionItemAttributes(AttributePath aParent, Attribute aAttribute) {
        super(aParent, aAttribute);
    }


    public AttributePath id() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("id")));
    }

    /**
     * category() steps into CategoryAttributes, while categoryName() below is a bare value path.
     * The two resolve different names in the definition.
     */
    public CategoryAttributes category() {
        return (new CategoryAttributes(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("category")));
    }

    public AttributePath categoryName() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("categoryName")));
    }

    /**
     * This is the typed contract step reachable from a requisition by way of items().
     * contractNumber() below ends in a bare path instead.
     */
    public ContractAttributes contract() {
        return (new ContractAttributes(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("contract")));
    }

    public AttributePath contractNumber() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("contractNumber")));
    }

    /**
     * createdBy() and currency() here return the ApplicationUserAttributes and CurrencyAttributes
     * classes from com.jalvolio.model.attributes. ProjectAttributes returns the mdm classes of
     * the same names, so the types after this step differ between the two.
     */
    public ApplicationUserAttributes createdBy() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("createdBy")));
    }

    public AttributePath creationDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("creationDate")));
    }

    /**
     * The name "currency" is resolved in RequisitionItem's definition, not Project's. From a
     * requisition, items().currency() and project().currency() therefore end at different
     * attributes as well as different classes.
     */
    public CurrencyAttributes currency() {
        return (new CurrencyAttributes(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("currency")));
    }

    public AttributePath description() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("description")));
    }

    public AttributePath itemNumber() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("itemNumber")));
    }

    public AttributePath leadTime() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("leadTime")));
    }

    public AttributePath modificationDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("modificationDate")));
    }

    public AttributePath name() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("name")));
    }

    public ApplicationAccountAttributes ownerAccount() {
        return (new ApplicationAccountAttributes(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("ownerAccount")));
    }

    public AttributePath price() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("price")));
    }

    public AttributePath purchasable() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("purchasable")));
    }

    public AttributePath recordState() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("recordState")));
    }

    /**
     * new RequisitionItemAttributes().requisition().items() builds three nodes. The last is a
     * RequisitionItemAttributes on Requisition's "items" attribute, parented on the requisition
     * node.
     */
    public RequisitionAttributes requisition() {
        return (new RequisitionAttributes(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("requisition")));
    }

    public AttributePath status() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("status")));
    }

    /**
     * The supplier is covered three ways: supplier() is typed, while supplierPartNumber() and
     * supplierName() below are bare paths with their own names.
     */
    public SupplierAttributes supplier() {
        return (new SupplierAttributes(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("supplier")));
    }

    public AttributePath supplierPartNumber() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute(
                "supplierPartNumber")));
    }

    public AttributePath supplierName() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("supplierName")));
    }

    public AttributePath type() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("type")));
    }

    /**
     * The literal "uom" is used as it stands and must match the definition exactly, like every
     * other name here.
     */
    public AttributePath uom() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.RequisitionItem.DEFINITION.getAttribute("uom")));
    }
}
