/*
 * Extends the shared application user path builder with more user attributes; each method appends
 * one attribute from the user definition to this path and returns a new path. Typed return classes
 * let a query continue into organizations, suppliers, categories, groups, currencies and
 * child-organization links, while plain paths stop at a value. Because this class reuses the
 * simple name of its parent, the extends clause names the parent by its full package.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.suiteapplication.attributes.SuiteApplicationAttributes;

public class ApplicationUserAttributes extends com.jalvolio.model.attributes.ApplicationUserAttributes {

	public ApplicationUserAttributes() {
	}
	/**
	 * Other builders, such as AddressAttributes and CategoryAttributes, call this to continue a
	 * path into a user.
	 */
	public ApplicationUserAttributes(AttributePath left, Attribute attribute) {
		super(left, attribute);
	}
	/**
	 * Names are resolved against the definition of com.jalvolio.model.ApplicationUser, the class
	 * imported above, on every call.
	 */
	public SuiteApplicationAttributes applications() {
		return new SuiteApplicationAttributes(this, ApplicationUser.DEFINITION.getAttribute("applications"));
	}
	public OrganizationAttributes organization() {
		return new OrganizationAttributes(this, ApplicationUser.DEFINITION.getAttribute("organization"));
	}
	public SupplierAttributes supplier() {
		return new SupplierAttributes(this, ApplicationUser.DEFINITION.getAttribute("supplier"));
	}
	/**
	 * Leads to the link path type that UserChildOrg's static user() pairs with this class, so
	 * paths can pass between users and their child-organization links.
	 */
	public UserChildOrgAttributes userChildOrgs() {
		return new UserChildOrgAttributes(this, ApplicationUser.DEFINITION.getAttribute("userChildOrgs"));
	}
	public AttributePath type() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("type"));
	}
	public AttributePath uuId() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("uuId"));
	}
	public AttributePath suiteSystemUser() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("suiteSystemUser"));
	}
	public AttributePath externalSourceId() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("externalSourceId"));
	}
	public AttributePath externalSourceName() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("externalSourceName"));
	}
	public AttributePath hashedPassword() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("hashedPassword"));
	}
	public AttributePath userIdentifier() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userIdentifier"));
	}
	public UserCategoryAttributes userCategories() {
		return new UserCategoryAttributes(this, ApplicationUser.DEFINITION.getAttribute("userCategories"));
	}
	public AttributePath landingApplication() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("landingApplication"));
	}
	/**
	 * Unlike userChildOrgs, this method and linkedCategories return plain paths, so a query cannot
	 * navigate through them to further attributes.
	 */
	public AttributePath linkedChildOrgs() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("linkedChildOrgs"));
	}
	public AttributePath linkedCategories() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("linkedCategories"));
	}
	public CurrencyAttributes currencyPreference() {
		return new CurrencyAttributes(this, ApplicationUser.DEFINITION.getAttribute("currencyPreference"));
	}
	public AttributePath sendEmailForInboxItem() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("sendEmailForInboxItem"));
	}
	public AttributePath uploadStatus() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("uploadStatus"));
	}
	public AttributePath passwordSource() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("passwordSource"));
	}
	public AttributePath touAccepted() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("touAccepted"));
	}
	public AttributePath touAcceptedDate() {
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("touAcceptedDate"));
	}
	/**
	 * Navigates into categories through this package's CategoryAttributes, which offers parent,
	 * level and duplicate chains.
	 */
	public CategoryAttributes assignedCategories() {
		return new CategoryAttributes(this, ApplicationUser.DEFINITION.getAttribute("assignedCategories"));
	}
	/**
	 * Groups and roles share one path type, so both expose the same further attributes and differ
	 * only in the attribute name read from the definition.
	 */
	public AdfGroupAttributes assignedGroups() {
		return new AdfGroupAttributes(this, ApplicationUser.DEFINITION.getAttribute("assignedGroups"));
	}
	public AdfGroupAttributes assignedRoles() {
		return new AdfGroupAttributes(this, ApplicationUser.DEFINITION.getAttribute("assignedRoles"));
	}
}
