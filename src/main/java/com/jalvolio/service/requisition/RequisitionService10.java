/*
 * Offers create, read, update and delete operations for Requisition records by copying each String
 * argument into a named value through setValue and returning the String produced by the matching
 * base do method. The attribute set matches the request service's list with three more keys,
 * modificationDate, name and request. As there, three keys address createdBy and its contact email
 * and phone with dotted paths. Create, read and update share the attribute list; read and update
 * add locator, read uses additionalAttributesToReturn instead of additionalData, and delete sets
 * only the credentials and locator.
 */
package com.jalvolio.service.requisition;

import com.jalvolio.model.pm.Requisition;
import com.jalvolio.service.AbstractWebService;

@SuppressWarnings("unchecked")
public class RequisitionService10 extends AbstractWebService<Requisition>{	

	public RequisitionService10() {
		// A String class name rather than a class literal, so a move or rename of the form class
		// must be mirrored in this text.
		super(Requisition.DEFINITION, "com.jalvolio.app.pm.requisition.RequisitionForm");
	}

	/**
	 * Sets twenty-one keys, one per parameter, in the same order as the signature, then calls
	 * doCreate.
	 */
	public String createRequisition(String user, String password, String actualCompletionDate, String assignedUser, String category, String createdBy, String createdBycontactemail, String createdBycontactphone, String creationDate, String description, String initialAssignmentDate, String modificationDate, String name, String request, String requestedDueDate, String startDate, String status, String supplier, String supplierName, String type, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("actualCompletionDate", actualCompletionDate);
		setValue("assignedUser", assignedUser);
		setValue("category", category);
		setValue("createdBy", createdBy);
		// The flat parameter names map to dotted keys here, so createdBycontactemail becomes
		// createdBy.contact.email and createdBycontactphone becomes createdBy.contact.phone;
		// editing either key changes what the base receives even though the signature is
		// unchanged.
		setValue("createdBy.contact.email", createdBycontactemail);
		setValue("createdBy.contact.phone", createdBycontactphone);
		setValue("creationDate", creationDate);
		setValue("description", description);
		setValue("initialAssignmentDate", initialAssignmentDate);
		setValue("modificationDate", modificationDate);
		setValue("name", name);
		// request is passed as a plain String like every other value; this class does not check
		// that it refers to an existing record.
		setValue("request", request);
		setValue("requestedDueDate", requestedDueDate);
		setValue("startDate", startDate);
		setValue("status", status);
		setValue("supplier", supplier);
		setValue("supplierName", supplierName);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doCreate();
	}
	/**
	 * Same attribute parameters as createRequisition plus locator, with
	 * additionalAttributesToReturn replacing additionalData, twenty-two keys in total before
	 * doRead.
	 */
	public String readRequisitions(String user, String password, String locator, String actualCompletionDate, String assignedUser, String category, String createdBy, String createdBycontactemail, String createdBycontactphone, String creationDate, String description, String initialAssignmentDate, String modificationDate, String name, String request, String requestedDueDate, String startDate, String status, String supplier, String supplierName, String type, String additionalAttributesToReturn) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("actualCompletionDate", actualCompletionDate);
		setValue("assignedUser", assignedUser);
		setValue("category", category);
		setValue("createdBy", createdBy);
		setValue("createdBy.contact.email", createdBycontactemail);
		setValue("createdBy.contact.phone", createdBycontactphone);
		setValue("creationDate", creationDate);
		setValue("description", description);
		setValue("initialAssignmentDate", initialAssignmentDate);
		setValue("modificationDate", modificationDate);
		setValue("name", name);
		setValue("request", request);
		setValue("requestedDueDate", requestedDueDate);
		setValue("startDate", startDate);
		setValue("status", status);
		setValue("supplier", supplier);
		setValue("supplierName", supplierName);
		setValue("type", type);
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
	}
	/**
	 * Mirrors createRequisition with locator after the credentials, so a positional caller shifts
	 * every attribute one place compared with the create call.
	 */
	public String updateRequisition(String user, String password, String locator, String actualCompletionDate, String assignedUser, String category, String createdBy, String createdBycontactemail, String createdBycontactphone, String creationDate, String description, String initialAssignmentDate, String modificationDate, String name, String request, String requestedDueDate, String startDate, String status, String supplier, String supplierName, String type, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("actualCompletionDate", actualCompletionDate);
		setValue("assignedUser", assignedUser);
		setValue("category", category);
		setValue("createdBy", createdBy);
		setValue("createdBy.contact.email", createdBycontactemail);
		setValue("createdBy.contact.phone", createdBycontactphone);
		setValue("creationDate", creationDate);
		setValue("description", description);
		setValue("initialAssignmentDate", initialAssignmentDate);
		setValue("modificationDate", modificationDate);
		setValue("name", name);
		setValue("request", request);
		setValue("requestedDueDate", requestedDueDate);
		setValue("startDate", startDate);
		setValue("status", status);
		setValue("supplier", supplier);
		setValue("supplierName", supplierName);
		setValue("type", type);
		setValue("additionalData", additionalData);
		return doUpdate();
	}
	/**
	 * Sets only user, password and locator before doDelete; no Requisition attribute is staged by
	 * this method.
	 */
	public String deleteRequisition(String user, String password, String locator) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
