/*
 * Validates and resolves the rows of an HR batch upload of users and contacts before they are
 * saved. It turns supplier, organization and manager identifiers into stored records and writes
 * the resolved values back into the row's update map. Problems are added as Message entries to a
 * caller-supplied error list rather than thrown. Supplier and organization lookups try a numeric
 * id or a plain attribute match, plus a pipe-separated "source|value" form. Activate-flag helpers
 * accept status keywords, their message text, or service-request booleans. Callers share one
 * instance through getInstance, and the status map is filled once in the static block.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HrBatchProcessorValidatorHelper {
	/**
	 * Eager shared instance handed out by getInstance; the class has no instance fields, so
	 * sharing it carries no per-call state between rows.
	 */
	private static HrBatchProcessorValidatorHelper validatorHelper = new HrBatchProcessorValidatorHelper();

	/**
	 * Keys are lower-case status keywords; the activate-flag helpers look up the lower-cased input
	 * first, then compare it with each message's translated and untranslated text.
	 */
	private static final Map<String, Message> s_userStatusMap = new HashMap<String, Message>();

	static {
		// add the default values for active flag
		s_userStatusMap.put("active", Message.ACTIVE);
		s_userStatusMap.put("none", new Message("None"));
		s_userStatusMap.put("inactive", MessageCommon.INACTIVE_LOWER_CASE);
		s_userStatusMap.put("suspended", MessageCommon.SUSPENDED_PROPERCASE);
	}

	/**
	 * Resolves the supplier for an external user or contact. When the supplier is found and does
	 * not differ from the user's current supplier, it is stored in updateMap under the supplier
	 * key. A blank identifier is an error only on create; on update the supplier is left
	 * untouched. An ambiguous lookup ends the method early, so the discontinued-supplier check is
	 * skipped for that row.
	 */
	public void validateExternalUser(Object supplierIdentifierValue, Attribute supplierAttribute, ApplicationUser user, List<Message> errors,
			Map<String, Object> updateMap, Map<String, Object> updateAdditionalAttributesPostUpload, boolean isCreate) {
		// Linked child organizations and categories are removed from every external row, so this
		// path never applies those columns.
		updateMap.remove(HrBatchProcessor.s_linkedChildOrgsKey);
		updateMap.remove(HrBatchProcessor.s_linkedCategoriesKey);

		//Validate supplier by checking if it exists. Also, if this is an update scenario, verify that the supplier is not being changed, because supplier 
		// cannot be changed for external users and contacts.
		String supplierIdentifier = (supplierIdentifierValue == null) ? null : String.valueOf(supplierIdentifierValue);
		Supplier supplier = null;
		if (StringUtil.isEmptyString(supplierIdentifier)) {
			if (isCreate) {
				errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(MessageVSM.SUPPLIER, MessageVSM.EXTERNAL_USERS_AND_CONTACTS));
			}
		} else {
			try {
				// A Supplier object resolved earlier is used as is; a string goes through
				// getSupplier in plain mode: numeric id, then Master record by attribute, then the
				// "source|value" form.
				supplier = supplierIdentifierValue instanceof Supplier ? (Supplier) supplierIdentifierValue : getSupplier(supplierIdentifier,
						supplierAttribute, false);
			} catch (ValidationException e) {
				// getSupplier throws only when more than one supplier matches; the reason becomes
				// this row's error.
				errors.add(e.getReason());
				return;
			}

			if (supplier == null) {
				errors.add(Message.NO_RELATED_OBJECTS_FOUND.args(Supplier.DEFINITION.getName(), supplierIdentifier));
			} else {
				Long supplierId = supplier.getId();
				// A change is rejected only when both the new and the existing supplier ids are
				// known and differ. For example, existing 12 with new 15 is an error, while a user
				// with no supplier yet accepts 15.
				if (supplierId != null && user != null && user.getSupplier() != null && !ObjectUtil.equals(supplierId, user.getSupplier().getId())) {
					errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(ApplicationUser.SUPPLIER.getName()));
				} else {
					updateMap.put(HrBatchProcessor.s_supplierKey, supplier);
				}
			}
		}

		// an external user or contact cannot be activated for a discontinued supplier
		Object activateFlagValue = updateAdditionalAttributesPostUpload.get(HrBatchProcessor.s_uploadStatusKey);
		// An unparseable status counts as not true here, so it never triggers the
		// discontinued-supplier error.
		if (activateFlagValue != null && isTrue(activateFlagValue.toString()) && supplier != null) {
			if (supplier.isDiscontinued()) {
				errors.add(MessageVSM.CANNOT_ACTIVATE_EXTERNAL_USER_OR_CONTACT_FOR_DISCONTINUED_SUPPLIER);
			}
		}
	}

	/**
	 * Resolves the manager column, either a user object already in updateMap or a string matched
	 * case-insensitively on managerAttribute. It then checks that manager against the kind of
	 * record: external users need an external manager with the same supplier, internal users need
	 * an internal manager, and anything else may not have one. A non-empty value that resolves to
	 * no single user gives a not-found error.
	 */
	public void validateManager(ApplicationUser user, boolean isExternal, boolean isInternal, List<Message> errors, Map<String, Object> updateMap,
			String managerKey, Attribute managerAttribute) {
		Object managerValue = updateMap.get(managerKey);
		String manager = managerValue == null ? null : String.valueOf(managerValue);

		com.jalvolio.model.ApplicationUser managerUser = managerValue == null ? null : managerValue instanceof com.jalvolio.model.ApplicationUser ? (com.jalvolio.model.ApplicationUser) managerValue : getApplicationUserOrContact(manager, managerAttribute);

		if (managerUser != null) {
			if (ObjectUtil.equals(managerUser, user)) {
				errors.add(MessageVSM.USER_CANT_BE_A_MANAGER_OF_THEMSELVES);
			}
			if (isExternal) {
				if (!((ApplicationUser) managerUser).isExternal()) {
					errors.add(MessageVSM.EXTERNAL_USER_MANAGER_MUST_HAVE_EXTERNAL_MANAGER);
				} else {
					// The supplier match runs only when a Supplier object, such as the one
					// validateExternalUser stores, sits under the supplier key; a raw id string
					// skips it.
					if (updateMap.get(HrBatchProcessor.s_supplierKey) instanceof Supplier) { // Supplier was not imported as an id string, try and check match with manager
						if (!ObjectUtil.equals(updateMap.get(HrBatchProcessor.s_supplierKey), ((ApplicationUser) managerUser).getSupplier())) {
							errors.add(MessageVSM.EXTERNAL_USER_MANAGER_MUST_HAVE_SUPPLIER_AS_EXTERNAL_USER.args(((Persistent) (updateMap
									.get(HrBatchProcessor.s_supplierKey))).toDisplay(), ((ApplicationUser) managerUser).getSupplier() == null ? ""
									: ((ApplicationUser) managerUser).getSupplier().toDisplay()));
						}
					}
				}
			} else if (isInternal) {
				if (!((ApplicationUser) managerUser).isInternal()) {
					errors.add(MessageVSM.INTERNAL_USER_MANAGER_MUST_HAVE_INTERNAL_MANAGER);
				}
			} else { // validate Contacts.
				errors.add(MessageVSM.UNAFFILIATED_CONTACT_CANT_HAVE_A_MANAGER);
			}
		}

		// The resolved manager is stored even when a rule above failed; the errors list, not the
		// map, is what marks the row as rejected.
		if (managerUser != null) {
			updateMap.put(ApplicationUser.manager().getFullName(), managerUser);
		} else if (!StringUtil.isEmptyString(manager)) {
			// Builds "attributeName = value" for the not-found message, e.g. "code = X12".
			StringBuffer msg = new StringBuffer();
			msg.append(managerAttribute.getName());
			msg.append(" = ");
			msg.append(manager);
			errors.add(Message.NO_RELATED_OBJECTS_FOUND.args(Message.USER, msg.toString()));
		}
	}

	/**
	 * Returns a user only on exactly one case-insensitive match; zero or several matches give
	 * null, which validateManager reports as not found.
	 */
	private com.jalvolio.model.ApplicationUser getApplicationUserOrContact(String name, Attribute attribute) {
		com.jalvolio.model.ApplicationUser user = null;
		ObjectList<com.jalvolio.model.ApplicationUser> users = ApplicationUser.select().where(attribute.isEqualToIgnoreCase(name)).execute();
		if (users.size() == 1) {
			user = users.get(0);
		}
		return user;
	}

	/**
	 * Drops the columns that do not apply to a contact row: the username unless it is a UUID,
	 * every user-only column, and for the plain Contact type also organization and supplier. For
	 * an external type whose stored supplier is discontinued and that has no explicit status, the
	 * upload status defaults to "N".
	 */
	public void validateContactUser(HrBatchProcessor processor, String userName, String userType, Map<String, Object> lookupMap,
			Map<String, Object> updateMap, Map<String, Object> updateAdditionalAttributesPostUpload) {

		// Only a UUID-form username stays in the lookup and update maps; any other value is
		// removed from both.
		if (!UuidUtil.isUuidString(userName)) {
			lookupMap.remove(HrBatchProcessor.s_usernameKey); // we have nothing to do with userName for unaffiliated contacts.
			updateMap.remove(HrBatchProcessor.s_usernameKey); // we have nothing to do with userName for unaffiliated contacts.
		}

		removeUserOnlyColumns(updateMap);
		if (ApplicationUser.UserType.Contact.equals(ApplicationUser.getUserTypeEnum(userType))) {
			updateMap.remove(processor.i_organizationKey);
			updateMap.remove(processor.i_supplierKey);
		}

		Object activateFlagValue = updateAdditionalAttributesPostUpload.get(HrBatchProcessor.s_uploadStatusKey);
		// The cast expects the supplier key to hold a Supplier object or null, as
		// validateExternalUser leaves it.
		Supplier supplier = (Supplier) updateMap.get(HrBatchProcessor.s_supplierKey);
		if (this.isExternal(userType) && supplier != null &&  supplier.isDiscontinued() && activateFlagValue == null) {
			updateAdditionalAttributesPostUpload.put(HrBatchProcessor.s_uploadStatusKey, "N");
		}
	}

	/**
	 * Stores the organization id, as a string, under the organization id key. A lookup must yield
	 * exactly one organization; zero or several add an error and leave the key unset. A blank
	 * identifier is skipped with no error.
	 */
	public void validateInternalUser(Object organizationIdentifierValue, Attribute organizationAttribute, ApplicationUser user, List<Message> errors,
			Map<String, Object> updateMap, boolean isCreate) {
		String organizationIdentifier = (organizationIdentifierValue == null) ? null : String.valueOf(organizationIdentifierValue);
		ObjectList<Organization> organizations = null;
		if (!StringUtil.isEmptyString(organizationIdentifier)) {
			if (organizationIdentifierValue instanceof Organization) {
				updateMap.put(HrBatchProcessor.s_organizationIdKey, String.valueOf(((Organization) organizationIdentifierValue).getId()));
			} else {
				// Plain mode matches on the given attribute, defaulting to Organization.CODE; when
				// matching by code with no hit, it falls back to the name.
				organizations = getOrganizations(organizationIdentifier, organizationAttribute, false);
				if (organizations == null || organizations.size() == 0) {
					errors.add(Message.NO_RELATED_OBJECTS_FOUND.args(Organization.DEFINITION.getName(), organizationIdentifier));
				} else if (organizations.size() > 1) {
					errors.add(MessageAdministration.MORE_THAN_ONE_RECORD_FOUND_MATCHING_THE_GIVEN_LOOKUP_CRITERIA_0.args(Organization.DEFINITION.getName()));
				} else {
					updateMap.put(HrBatchProcessor.s_organizationIdKey, String.valueOf(organizations.get(0).getId()));
				}
			}
		}
	}

	/**
	 * A value that getServiceRequestBoolean rejects with RMRuntimeException counts as not true,
	 * and isFalse does the same, so such a value is neither true nor false.
	 */
	public boolean isTrue(String value) {
		try {
			return Boolean.TRUE.equals(ObjectUtil.getServiceRequestBoolean(value));
		} catch (RMRuntimeException e) {
		}
		return false;
	}

	public boolean isFalse(String value) {
		try {
			return Boolean.FALSE.equals(ObjectUtil.getServiceRequestBoolean(value));
		} catch (RMRuntimeException e) {
		}
		return false;
	}

	/**
	 * Accepts a status keyword in any case, the translated or untranslated text of any status
	 * message, or any boolean form getServiceRequestBoolean takes. The input must be non-null
	 * because toLowerCase runs first. For example, "ACTIVE" is lowered to "active" and matches a
	 * key.
	 */
	public boolean validateActivateFlag(String activateFlag) {
		if (s_userStatusMap.containsKey(activateFlag.toLowerCase())) {
			return true;
		} else {

			for (Message message : s_userStatusMap.values()) {
				if (activateFlag.equalsIgnoreCase(message.getUnTranslatedText()) || activateFlag.equalsIgnoreCase(message.getTranslatedText())) {
					return true;
				}
			}
		}
		// activate flag value is boolean
		if (isTrue(activateFlag) || isFalse(activateFlag)) {
			return true;
		}

		return false;
	}

	/**
	 * Maps the same status inputs to the message's untranslated text. Boolean inputs, which
	 * validateActivateFlag accepts, return null here, so a null result does not by itself mean the
	 * flag is invalid.
	 */
	public String getActivateFlagValue(String activateFlag) {
		Message message = null;
		message = s_userStatusMap.get(activateFlag.toLowerCase());
		if (message == null) {
			for (Message value : s_userStatusMap.values()) {
				if (activateFlag.equalsIgnoreCase(value.getUnTranslatedText()) || activateFlag.equalsIgnoreCase(value.getTranslatedText())) {
					message = value;
					break;
				}
			}
		}
		if (message != null) {
			return message.getUnTranslatedText();
		}

		return null;
	}

	/**
	 * Map.remove ignores keys that are absent, so the row may hold any subset of the user-only
	 * columns.
	 */
	private void removeUserOnlyColumns(Map<String, Object> updateMap) {
		for (String key : HrBatchProcessor.s_userOnlyColumns) {
			updateMap.remove(key);
		}
	}

	/**
	 * "VSM" and the suite's own display text resolve to "VSM" before installed apps are checked.
	 * Installed apps match by exact name or case-insensitive display name, and the internal name
	 * is returned. Null input returns null with no error, while an unknown name adds an error and
	 * also returns null, so callers must check errors to tell the two apart.
	 */
	public String getLandingApplication(Object landingApp, List<Message> errors) {

		if (landingApp == null) {
			return null;
		}

		String landingApplication = String.valueOf(landingApp);

		if ("VSM".equals(landingApplication) || MessageVSM.VIRTUAL_SUPPLIER_MASTER.equalsIgnoreCase(landingApplication)) {
			return "VSM";
		}

		for (SuiteApplicationDefinition suiteApp : SuiteApplicationsProperty.getInstance().getInstalledApps()) {
			if (suiteApp.getName().equals(landingApplication) || suiteApp.getDisplayName().equalsIgnoreCase(landingApplication)) {
				return suiteApp.getName();
			}
		}
		errors.add(MessageVSM.INVALID_LANDING_APPLICATION.args(landingApplication));
		return null;
	}

	public void validateLandingApplication(int isCreateOrUpdate, ApplicationUser user, String landingApplication) throws ValidationException {

	}

	/**
	 * Looks up a supplier on the given attribute, which defaults to Supplier.COMPANY_NAME. It
	 * throws ValidationException when a lookup matches more than one record and returns null when
	 * nothing matches. Every supplier query is passed through customizeLookupQuery first.
	 */
	public Supplier getSupplier(String supplierIdentifier, Attribute supplierAttribute, boolean isForApplication) throws ValidationException {
		if (supplierIdentifier == null) {
			return null;
		}

		if (supplierAttribute == null) {
			supplierAttribute = Supplier.COMPANY_NAME;
		}

		Supplier supplier = null;
		ObjectList<Supplier> suppliers = null;
		
		// Application mode needs the "source|value" form; with no pipe after the first character
		// (e.g. "Acme" or "|Acme") nothing is searched and null is returned.
		if (isForApplication) {
			int pipeOffset = supplierIdentifier.indexOf('|');
			if (pipeOffset > 0) {
				String dataSourceName = supplierIdentifier.substring(0, pipeOffset);
				String supplierIdent = supplierIdentifier.substring(pipeOffset + 1);

				supplier = findSupplierById(supplierIdent);
				// An id hit counts only if that supplier belongs to the named data source. For
				// example, "ERP|42" accepts id 42 only when its data source name is "ERP".
				if (supplier != null && supplier.getDataSource() != null && ObjectUtil.equals(dataSourceName, supplier.getDataSource()
						.getName())) {
					// supplier found
				} else {
					// supplier not found or found but not equal to one supplied. Attempt other options
					supplier = null;
					// Otherwise the value is matched on the attribute within the named internal
					// data source.
					ObjectQuery<Supplier> query = Supplier.select().where(
							Supplier.dataSource().isInternal().isTrue().and(
									Supplier.dataSource().name().isEqualTo(dataSourceName).and(
											(supplierAttribute.isEqualToIgnoreCase(supplierIdent)))));
					customizeLookupQuery(query);
					suppliers = query.execute();
					if (suppliers.size() == 1) {
						supplier = suppliers.get(0);
					} else if (suppliers.size() > 1) {
						throw new ValidationException(MessageAdministration.MORE_THAN_ONE_RECORD_FOUND_MATCHING_THE_GIVEN_LOOKUP_CRITERIA_0
								.args(Supplier.DEFINITION.getName()));
					}
				}
			}
		} // end of if (isForApplication) section

		else {
			supplier = findSupplierById(supplierIdentifier);
			if (supplier == null) { // failed to find above, so try look for settled / master record
				ObjectQuery<Supplier> query = Supplier.select().where(
						Supplier.dataSource().name().isEqualTo("Master").and(supplierAttribute.isEqualToIgnoreCase(supplierIdentifier)));
				customizeLookupQuery(query);
				suppliers = query.execute();
				if (suppliers.size() == 1) {
					supplier = suppliers.get(0);
				} else if (suppliers.size() > 1) {
					throw new ValidationException(MessageAdministration.MORE_THAN_ONE_RECORD_FOUND_MATCHING_THE_GIVEN_LOOKUP_CRITERIA_0
							.args(Supplier.DEFINITION.getName()));
				}
			}
			if (supplier == null) {
				int pipeOffset = supplierIdentifier.indexOf('|');
				if (pipeOffset > 0) {
					String dataSourceName = supplierIdentifier.substring(0, pipeOffset);
					String supplierIdent = supplierIdentifier.substring(pipeOffset + 1);

					supplier = findSupplierById(supplierIdent);
					// A supplier found by id in the pipe form is replaced by its master record
					// when it has one, so plain mode returns the master rather than the source
					// copy.
					if (supplier != null && supplier.getMasterRecord() != null) {
						supplier = supplier.getMasterRecord();
					}
					if (supplier == null) {
						// Attribute matches here are limited to records with no master record,
						// inside the named internal data source.
						ObjectQuery<Supplier> query = Supplier.select().where(
								Supplier.MASTER_RECORD.isNull().and(
										Supplier.dataSource().isInternal().isTrue().and(
												Supplier.dataSource().name().isEqualTo(dataSourceName).and(
														supplierAttribute.isEqualToIgnoreCase(supplierIdent)))));
						customizeLookupQuery(query);
						suppliers = query.execute();
						if (suppliers.size() == 1) {
							supplier = suppliers.get(0);
						}
						if (suppliers.size() > 1) {
							throw new ValidationException(MessageAdministration.MORE_THAN_ONE_RECORD_FOUND_MATCHING_THE_GIVEN_LOOKUP_CRITERIA_0
									.args(Supplier.DEFINITION.getName()));
						}
					}
				}
			}
		} // end of else for if (isForApplication) section
		return supplier;
	}

	/**
	 * Only a canonical number triggers a query, because the parsed id must print back to the same
	 * string. "42" queries id 42, while "042", "+42" or "Acme" skip the query and return null.
	 */
	private Supplier findSupplierById(String supplierIdentifier) {
		Supplier supplier = null;
		ObjectList<Supplier> suppliers = null;
		Long supplierId = null;
		try {
			supplierId = Long.valueOf(supplierIdentifier);
		} catch (NumberFormatException numberFormatException) {
			// doing nothing, to be interpreted later
		}
		if (supplierIdentifier.equals(String.valueOf(supplierId))) { // stops inappropriate casts
			ObjectQuery<Supplier> query = Supplier.select().where(Supplier.ID.isEqualTo(supplierId));
			customizeLookupQuery(query);
			suppliers = query.execute();
			if (suppliers.size() == 1) {
				supplier = suppliers.get(0);
			}
		}
		return supplier;
	}

	/**
	 * Returns the matching organizations, possibly empty or null; the attribute defaults to
	 * Organization.CODE. When matching by code finds nothing, a second query matches by name. In
	 * application mode the identifier is "application|value" and results are filtered by what that
	 * application may see; without a pipe after the first character, null is returned.
	 */
	public ObjectList<Organization> getOrganizations(String organizationIdentifier, Attribute organizationAttribute, boolean isForApplication) {
		if (organizationIdentifier == null) {
			return null;
		}

		if (organizationAttribute == null) {
			organizationAttribute = Organization.CODE;
		}

		boolean searchByOrgCode = ObjectUtil.equals(organizationAttribute, Organization.CODE);

		ObjectList<Organization> organizations = null;
		if (isForApplication) {
			int pipeOffset = organizationIdentifier.indexOf('|');
			if (pipeOffset > 0) {
				String applicationName = organizationIdentifier.substring(0, pipeOffset);
				String organizationIdent = organizationIdentifier.substring(pipeOffset + 1);

				Expression expr = null;
				// "Spend" and "ESP" see public organizations that are top level or sit under a
				// private parent, plus restricted ones whose orgApps contains the application.
				// Other applications see every public organization, plus restricted ones whose
				// top-level organization lists the application.
				if ("Spend".equals(applicationName) || "ESP".equals(applicationName)) {
					expr = Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name()).and(
							Organization.PARENT.isNull().or(Organization.parent().organizationDetail().scope().isEqualTo(AppScope.Private.name()))).or(
							Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name()).and(
									Organization.organizationDetail().orgApps().contains(applicationName)));
				} else {
					expr = Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name()).or(
							Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name()).and(
									Organization.topLevelOrg().organizationDetail().orgApps().contains(applicationName)));
				}
				organizations = Organization.select().where(organizationAttribute.isEqualToIgnoreCase(organizationIdent).and(expr)).execute();
				if (organizations != null && organizations.size() >= 1) {
					return organizations;
				}
				// if no organization matches by code, try to find one that matches by name as well, filtering by restricted access.
				if (searchByOrgCode) {
					// The name fallback result is returned as is, even when empty; without a code
					// search, the empty first result falls through to the final return.
					organizations = Organization.select().where(Organization.NAME.isEqualToIgnoreCase(organizationIdent).and(expr)).execute();
					return organizations;
				}
			}
		}
		else {
			organizations = Organization.select().where(organizationAttribute.isEqualToIgnoreCase(organizationIdentifier)).execute();
			if (organizations != null && organizations.size() >= 1) {
				return organizations;
			}
			if (searchByOrgCode) {
				organizations = Organization.select().where(Organization.NAME.isEqualToIgnoreCase(organizationIdentifier)).execute();
			}
		}
		return organizations;
	}

	/**
	 * Internal_User and Internal_Contact count as internal; a plain Contact is neither internal
	 * nor external.
	 */
	public boolean isInternal(String userType) {
		ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(userType);
		if (ApplicationUser.UserType.Internal_User.equals(userTypeEnum) || ApplicationUser.UserType.Internal_Contact.equals(userTypeEnum)) {
			return true;
		}
		return false;
	}

	/**
	 * Only the two user types count here; every contact type, including plain Contact, is
	 * excluded.
	 */
	public boolean isUser(String userType) {
		ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(userType);
		if (ApplicationUser.UserType.Internal_User.equals(userTypeEnum) || ApplicationUser.UserType.External_User.equals(userTypeEnum)) {
			return true;
		}
		return false;
	}

	public boolean isExternal(String userType) {
		ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(userType);
		if (ApplicationUser.UserType.External_User.equals(userTypeEnum) || ApplicationUser.UserType.External_Contact.equals(userTypeEnum)) {
			return true;
		}
		return false;
	}

	/**
	 * Plain Contact counts as a contact alongside the internal and external contact types.
	 */
	public boolean isContact(String userType) {
		ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(userType);
		if (ApplicationUser.UserType.Internal_Contact.equals(userTypeEnum) || ApplicationUser.UserType.External_Contact.equals(userTypeEnum)
				|| ApplicationUser.UserType.Contact.equals(userTypeEnum)) {
			return true;
		}
		return false;
	}

	/**
	 * Every supplier lookup in this class passes through here, which makes the query include
	 * logically deleted records.
	 */
	private void customizeLookupQuery(ObjectQuery<Supplier> objectQuery) {
		objectQuery.setShowLogicalDeletes(true);
		objectQuery = objectQuery.and(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE).or(
				Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_DISCONTINUED)));

	}

	public static HrBatchProcessorValidatorHelper getInstance() {
		return validatorHelper;
	}
}
