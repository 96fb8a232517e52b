/*
 * Offers create, read, update and delete operations for Request records, each copying String
 * arguments into named values through setValue and then returning the String from the matching
 * base do method. Three keys reach into createdBy with dotted paths, so one call can set both the
 * creator and that creator's contact email and phone. Create, read and update share the same
 * attribute list; read and update add locator, read swaps additionalData for
 * additionalAttributesToReturn, and delete sets only the credentials and locator.
 */
package com.jalvolio.service.request;

import com.jalvolio.model.mdm.Request;
import com.jalvolio.service.AbstractWebService;

@SuppressWarnings("unchecked")
public class RequestService10 extends AbstractWebService<Request>{	

	public RequestService10() {
		// The form class is given by its fully qualified name as text, so its existence is not
		// checked at compile time.
		super(Request.DEFINITION, "com.jalvolio.app.mdm.request.RequestForm");
	}

	/**
	 * Sets eighteen keys, one per parameter, ending with additionalData just before doCreate.
	 */
	public String createRequest(String user, String password, String actualCompletionDate, String assignedUser, String category, String createdBy, String createdBycontactemail, String createdBycontactphone, String creationDate, String description, String initialAssignmentDate, String requestedDueDate, String startDate, String status, String supplier, String supplierName, String type, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("actualCompletionDate", actualCompletionDate);
		setValue("assignedUser", assignedUser);
		setValue("category", category);
		setValue("createdBy", createdBy);
		// The Java parameter createdBycontactemail has no dots, but the key is the dotted path
		// createdBy.contact.email; the key, not the parameter name, is what setValue receives, and
		// the same holds for the phone key below.
		setValue("createdBy.contact.email", createdBycontactemail);
		setValue("createdBy.contact.phone", createdBycontactphone);
		setValue("creationDate", creationDate);
		setValue("description", description);
		setValue("initialAssignmentDate", initialAssignmentDate);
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
	 * Takes the same attribute parameters as createRequest plus locator, with
	 * additionalAttributesToReturn in place of additionalData, for nineteen keys before doRead.
	 */
	public String readRequests(String user, String password, String locator, String actualCompletionDate, String assignedUser, String category, String createdBy, String createdBycontactemail, String createdBycontactphone, String creationDate, String description, String initialAssignmentDate, String requestedDueDate, String startDate, String status, String supplier, String supplierName, String type, String additionalAttributesToReturn) {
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
	 * Mirrors createRequest with locator inserted after the credentials, so positional callers
	 * shift every attribute one place to the right.
	 */
	public String updateRequest(String user, String password, String locator, String actualCompletionDate, String assignedUser, String category, String createdBy, String createdBycontactemail, String createdBycontactphone, String creationDate, String description, String initialAssignmentDate, String requestedDueDate, String startDate, String status, String supplier, String supplierName, String type, String additionalData) {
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
	 * Only the credentials and locator are set, so none of the Request attributes, including the
	 * dotted contact keys, are staged before doDelete.
	 */
	public String deleteRequest(String user, String password, String locator) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
