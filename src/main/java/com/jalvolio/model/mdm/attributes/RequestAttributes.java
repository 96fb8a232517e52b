/*
 * Provides typed attribute paths over a Request record. Each accessor looks up one attribute by
 * its literal name in Request.DEFINITION on every call and returns a new path whose parent is this
 * object, so repeated calls give distinct but equivalent objects. Scalar fields, including the
 * numbered ext slots, return a plain AttributePath that ends the chain. References return the
 * target's attributes class, drawn from this package, model.attributes or pm.attributes, so
 * navigation can continue into users, contracts, projects, requisitions, tasks and sourcing
 * events.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.RequestSupplierAttributes;
import com.jalvolio.model.pm.attributes.RequisitionAttributes;
import com.jalvolio.model.pm.attributes.SourcingEventAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;

public class RequestAttributes extends AttributePath {
	public RequestAttributes(){}
	/**
	 * Only this two-argument form records a parent and attribute; the no-argument form above
	 * leaves AttributePath to its own default constructor.
	 */
	public RequestAttributes(AttributePath dot, Attribute attribute){
		super(dot,attribute);
	}
	
	public AttributePath id() { return new AttributePath(this, Request.DEFINITION.getAttribute("id")); }
	public AttributePath actualCompletionDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("actualCompletionDate")); }
	/**
	 * assignedUser, createdBy and the five relatedUser slots all return ApplicationUserAttributes,
	 * so each can be followed into the same user paths. They differ only in the attribute name
	 * looked up.
	 */
	public ApplicationUserAttributes assignedUser() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("assignedUser")); }
	public CategoryAttributes category() { return new CategoryAttributes(this, Request.DEFINITION.getAttribute("category")); }
	/**
	 * contract() is a typed reference into the pm contract paths. contractDescription and
	 * contractStatus are looked up as separate plain attributes of Request itself, not reached
	 * through contract().
	 */
	public ContractAttributes contract() { return new ContractAttributes(this, Request.DEFINITION.getAttribute("contract")); }
	public AttributePath contractDescription() { return new AttributePath(this, Request.DEFINITION.getAttribute("contractDescription")); }
	public AttributePath contractStatus() { return new AttributePath(this, Request.DEFINITION.getAttribute("contractStatus")); }
	public ApplicationUserAttributes createdBy() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("createdBy")); }
	public AttributePath creationDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("creationDate")); }
	public AttributePath description() { return new AttributePath(this, Request.DEFINITION.getAttribute("description")); }
	/**
	 * The ext fields are numbered generic slots: five dates, three ids, three names, five numbers
	 * and five strings. Each is a plain AttributePath that looks up exactly its own method name;
	 * for example, extDate3 looks up "extDate3".
	 */
	public AttributePath extDate1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate1")); }
	public AttributePath extDate2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate2")); }
	public AttributePath extDate3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate3")); }
	public AttributePath extDate4() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate4")); }
	public AttributePath extDate5() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate5")); }
	public AttributePath extId1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extId1")); }
	public AttributePath extId2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extId2")); }
	public AttributePath extId3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extId3")); }
	public AttributePath extName1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extName1")); }
	public AttributePath extName2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extName2")); }
	public AttributePath extName3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extName3")); }
	public AttributePath extNumber1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber1")); }
	public AttributePath extNumber2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber2")); }
	public AttributePath extNumber3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber3")); }
	public AttributePath extNumber4() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber4")); }
	public AttributePath extNumber5() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber5")); }
	public AttributePath extString1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString1")); }
	public AttributePath extString2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString2")); }
	public AttributePath extString3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString3")); }
	public AttributePath extString4() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString4")); }
	public AttributePath extString5() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString5")); }
	public AttributePath initialAssignmentDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("initialAssignmentDate")); }
	/**
	 * lastComment is typed as FieldTrackingAttributes rather than as a plain value, so the chain
	 * can continue with FieldTrackingAttributes accessors.
	 */
	public FieldTrackingAttributes lastComment() { return new FieldTrackingAttributes(this, Request.DEFINITION.getAttribute("lastComment")); }
	public AttributePath modificationDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("modificationDate")); }
	public AttributePath name() { return new AttributePath(this, Request.DEFINITION.getAttribute("name")); }
	public ApplicationAccountAttributes ownerAccount() { return new ApplicationAccountAttributes(this, Request.DEFINITION.getAttribute("ownerAccount")); }
	public ProjectAttributes project() { return new ProjectAttributes(this, Request.DEFINITION.getAttribute("project")); }
	public AttributePath projectedCompletionDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("projectedCompletionDate")); }
	public AttributePath recordState() { return new AttributePath(this, Request.DEFINITION.getAttribute("recordState")); }
	public ApplicationUserAttributes relatedUser1() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser1")); }
	public ApplicationUserAttributes relatedUser2() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser2")); }
	public ApplicationUserAttributes relatedUser3() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser3")); }
	public ApplicationUserAttributes relatedUser4() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser4")); }
	public ApplicationUserAttributes relatedUser5() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser5")); }
	/**
	 * Uses the pm RequestSupplierAttributes, a path type separate from supplier() further down,
	 * which returns this package's SupplierAttributes.
	 */
	public RequestSupplierAttributes requestSuppliers() { return new RequestSupplierAttributes(this, Request.DEFINITION.getAttribute("requestSuppliers")); }
	public AttributePath requestedDueDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("requestedDueDate")); }
	/**
	 * requisition and requisitions both return RequisitionAttributes and differ only in the
	 * attribute name fetched. Picking the wrong one still compiles but resolves a different
	 * attribute of Request.
	 */
	public RequisitionAttributes requisition() { return new RequisitionAttributes(this, Request.DEFINITION.getAttribute("requisition")); }
	public RequisitionAttributes requisitions() { return new RequisitionAttributes(this, Request.DEFINITION.getAttribute("requisitions")); }
	public AttributePath sourcingEventCode() { return new AttributePath(this, Request.DEFINITION.getAttribute("sourcingEventCode")); }
	public AttributePath startDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("startDate")); }
	public AttributePath status() { return new AttributePath(this, Request.DEFINITION.getAttribute("status")); }
	/**
	 * supplierName is a plain attribute looked up on Request itself, independent of supplier(),
	 * which returns a typed path for further navigation.
	 */
	public AttributePath supplierName() { return new AttributePath(this, Request.DEFINITION.getAttribute("supplierName")); }
	public SupplierAttributes supplier() { return new SupplierAttributes(this, Request.DEFINITION.getAttribute("supplier")); }
	/**
	 * task and tasks mirror requisition and requisitions: same TaskAttributes type, different
	 * attribute name.
	 */
	public TaskAttributes task() { return new TaskAttributes(this, Request.DEFINITION.getAttribute("task")); }
	public TaskAttributes tasks() { return new TaskAttributes(this, Request.DEFINITION.getAttribute("tasks")); }
	public AttributePath type() { return new AttributePath(this, Request.DEFINITION.getAttribute("type")); }
	public CurrencyAttributes currency() { return new CurrencyAttributes(this, Request.DEFINITION.getAttribute("currency")); }
	public AttributePath contractLink() { return new AttributePath(this, Request.DEFINITION.getAttribute("contractLink")); }
	public AttributePath sourcingLink() { return new AttributePath(this, Request.DEFINITION.getAttribute("sourcingLink")); }
	public AttributePath submitted() { return new AttributePath(this, Request.DEFINITION.getAttribute("submitted")); }
	/**
	 * sourcingEvent is typed from pm.attributes, while sourcingEventCode above is a plain value
	 * with no further navigation.
	 */
	public SourcingEventAttributes sourcingEvent() { return new SourcingEventAttributes(this, Request.DEFINITION.getAttribute("sourcingEvent")); }
}
