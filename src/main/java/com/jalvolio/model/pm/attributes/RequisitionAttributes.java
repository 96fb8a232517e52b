/*
 * Typed navigation over the Requisition entity. Each accessor resolves one name in
 * Requisition.DEFINITION and wraps it in a new node whose parent is the receiver. Steps into
 * related entities return that entity's class, such as ProjectAttributes, TaskAttributes,
 * SupplierAttributes or RequisitionItemAttributes. Scalar fields, including the numbered ext*
 * slots, return a bare AttributePath. For example, new
 * RequisitionAttributes().project().category() builds three nodes: the root, a ProjectAttributes
 * on Requisition's "project" attribute, and a CategoryAttributes on Project's "category"
 * attribute. Through items() and RequisitionItemAttributes.requisition(), a path can come back to
 * this class.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.FieldTrackingAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;

public class RequisitionAttributes extends AttributePath {
    /**
     * Passes nothing to AttributePath. This is the form used when a chain starts at a requisition.
     */
    public RequisitionAttributes() {
        super();
    }

    /**
     * RequisitionItemAttributes.requisition() arrives through this constructor, passing the item
     * node as aParent.
     */
    public RequisitionAttributes(AttributePath aParent, Attribute aAttribute) {
        super(aParent, aAttribute);
    }


    /**
     * As in the other step classes, each literal must match a name in Requisition.DEFINITION
     * exactly. A mismatch is not caught at compile time, and the lookup is repeated on every call.
     */
    public AttributePath id() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("id")));
    }

    public AttributePath actualCompletionDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("actualCompletionDate")));
    }

    /**
     * assignedUser(), createdBy() and relatedUser1() through relatedUser5() all continue as the
     * mdm ApplicationUserAttributes. Only the attribute name decides which user field the path
     * points at.
     */
    public ApplicationUserAttributes assignedUser() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("assignedUser")));
    }

    public CategoryAttributes category() {
        return (new CategoryAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("category")));
    }

    /**
     * contractId() returns a bare AttributePath, unlike the contract() steps of ProjectAttributes
     * and RequisitionItemAttributes, which continue into ContractAttributes. The typed route from
     * a requisition to contract fields goes through items().contract().
     */
    public AttributePath contractId() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("contractId")));
    }

    public ApplicationUserAttributes createdBy() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("createdBy")));
    }

    public AttributePath creationDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("creationDate")));
    }

    public AttributePath description() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("description")));
    }

    /**
     * The ext* accessors come in numbered groups: five dates, three ids, three names, five numbers
     * and five strings. The number is part of the attribute name, so adding a slot means writing a
     * new method whose literal matches a name in Requisition.DEFINITION.
     */
    public AttributePath extDate1() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extDate1")));
    }

    public AttributePath extDate2() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extDate2")));
    }

    public AttributePath extDate3() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extDate3")));
    }

    public AttributePath extDate4() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extDate4")));
    }

    public AttributePath extDate5() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extDate5")));
    }

    /**
     * The id group stops at three slots, as does the name group below. Only the date, number and
     * string groups run to five.
     */
    public AttributePath extId1() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extId1")));
    }

    public AttributePath extId2() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extId2")));
    }

    public AttributePath extId3() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extId3")));
    }

    public AttributePath extName1() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extName1")));
    }

    public AttributePath extName2() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extName2")));
    }

    public AttributePath extName3() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extName3")));
    }

    /**
     * The number slots follow the same pattern as the dates, and each returns a bare
     * AttributePath.
     */
    public AttributePath extNumber1() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extNumber1")));
    }

    public AttributePath extNumber2() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extNumber2")));
    }

    public AttributePath extNumber3() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extNumber3")));
    }

    public AttributePath extNumber4() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extNumber4")));
    }

    public AttributePath extNumber5() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extNumber5")));
    }

    /**
     * Nothing is shared between ext steps. Calling extString1() twice on one node yields two
     * distinct nodes with the same parent and the same attribute.
     */
    public AttributePath extString1() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extString1")));
    }

    public AttributePath extString2() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extString2")));
    }

    public AttributePath extString3() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extString3")));
    }

    public AttributePath extString4() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extString4")));
    }

    public AttributePath extString5() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("extString5")));
    }

    /**
     * The literal is wrapped onto its own line only for length; the lookup is unchanged.
     */
    public AttributePath initialAssignmentDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute(
                "initialAssignmentDate")));
    }

    /**
     * Leads to RequisitionItemAttributes, whose requisition() leads back here. new
     * RequisitionAttributes().items().requisition() builds three nodes, and the last is a
     * RequisitionAttributes on RequisitionItem's "requisition" attribute, not the root object.
     */
    public RequisitionItemAttributes items() {
        return (new RequisitionItemAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("items")));
    }

    /**
     * lastComment() continues as FieldTrackingAttributes from com.jalvolio.model.attributes
     * rather than the mdm package.
     */
    public FieldTrackingAttributes lastComment() {
        // Although the class comes from another package, the new node still takes this requisition
        // path as its parent. Only the attribute resolved from Requisition.DEFINITION ties it to
        // the requisition.
        return (new FieldTrackingAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("lastComment")));
    }

    public AttributePath modificationDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("modificationDate")));
    }

    public AttributePath name() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("name")));
    }

    /**
     * ownerAccount() uses ApplicationAccountAttributes from com.jalvolio.model.attributes, as
     * ProjectAttributes.ownerAccount() does.
     */
    public ApplicationAccountAttributes ownerAccount() {
        return (new ApplicationAccountAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("ownerAccount")));
    }

    /**
     * This goes through ProjectAttributes' two-argument constructor, so every project step, such
     * as category() or tasks(), can follow on from a requisition.
     */
    public ProjectAttributes project() {
        return (new ProjectAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("project")));
    }

    public AttributePath projectedCompletionDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("projectedCompletionDate")));
    }

    public AttributePath recordState() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("recordState")));
    }

    /**
     * relatedUser1() through relatedUser5() differ only in the trailing number of the resolved
     * name.
     */
    public ApplicationUserAttributes relatedUser1() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("relatedUser1")));
    }

    public ApplicationUserAttributes relatedUser2() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("relatedUser2")));
    }

    public ApplicationUserAttributes relatedUser3() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("relatedUser3")));
    }

    public ApplicationUserAttributes relatedUser4() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("relatedUser4")));
    }

    public ApplicationUserAttributes relatedUser5() {
        return (new ApplicationUserAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("relatedUser5")));
    }

    /**
     * request() and requests() both continue as RequestAttributes and differ only in the attribute
     * name looked up.
     */
    public RequestAttributes request() {
        return (new RequestAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("request")));
    }

    public RequestAttributes requests() {
        return (new RequestAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("requests")));
    }

    public AttributePath requestedDueDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("requestedDueDate")));
    }

    public AttributePath startDate() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("startDate")));
    }

    public AttributePath status() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("status")));
    }

    /**
     * Two accessors touch the supplier. supplierName() is a bare value path, while supplier()
     * steps into SupplierAttributes. RequisitionItemAttributes has the same pair.
     */
    public AttributePath supplierName() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("supplierName")));
    }

    public SupplierAttributes supplier() {
        return (new SupplierAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("supplier")));
    }

    /**
     * task() ends in the same TaskAttributes class as ProjectAttributes.tasks() and nextTask(). A
     * path from a requisition and a path from a project therefore offer the same task steps.
     */
    public TaskAttributes task() {
        return (new TaskAttributes(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("task")));
    }

    /**
     * total() is a bare path; nothing here computes or combines a value. Only the attribute
     * reference is built.
     */
    public AttributePath total() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("total")));
    }

    public AttributePath type() {
        return (new AttributePath(this,
            com.jalvolio.model.pm.Requisition.DEFINITION.getAttribute("type")));
    }
}
