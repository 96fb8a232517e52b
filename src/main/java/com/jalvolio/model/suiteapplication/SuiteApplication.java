/*
 * Represents one user's access to a named suite application: whether it is enabled, display and
 * format preferences, the related organization, supplier and business units, and the user's groups
 * and roles within it. Most properties go through the inherited getValue and setValue. The
 * assigned groups and roles are instead computed from the user's group references through
 * GroupManager, and the groups and roles setters push changes through ApplicationUserService
 * rather than storing them here. Changes can be recorded as FieldTracking entries saved through
 * PersistenceService. Instances sort by name, with a missing name treated as empty.
 */
package com.jalvolio.model.suiteapplication;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.suiteapplication.attributes.SuiteApplicationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class SuiteApplication extends Persistent implements Comparable<SuiteApplication> {

    /**
     * Must be initialized before the Attribute constants below, which look themselves up on it
     * while the class loads.
     */
    public static final BusinessObjectDefinition<SuiteApplication> DEFINITION = (BusinessObjectDefinition<SuiteApplication>) MetadataManager.getInstance().getType("com.jalvolio.model.suiteapplication.SuiteApplication");
    private static final SuiteApplicationAttributes ATTRIBUTES = new SuiteApplicationAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is kept in this field, outside the getValue store.
     */
    private Long _id;

    public static final Attribute ASSIGNED_GROUPS = DEFINITION.getAttribute("assignedGroups");
    public static final Attribute ASSIGNED_ROLES = DEFINITION.getAttribute("assignedRoles");
    public static final Attribute ASSOCIATED_ORGANIZATIONS = DEFINITION.getAttribute("associatedOrganizations");
    public static final Attribute BUSINESS_UNITS = DEFINITION.getAttribute("businessUnits");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DATE_FORMAT = DEFINITION.getAttribute("dateFormat");
    public static final Attribute DEFAULT_WIZARD_MODE = DEFINITION.getAttribute("defaultWizardMode");
    public static final Attribute ENABLED = DEFINITION.getAttribute("enabled");
    public static final Attribute FIRST_DAY_OF_THE_WEEK_PREF = DEFINITION.getAttribute("firstDayOfTheWeekPref");
    public static final Attribute GROUPS = DEFINITION.getAttribute("groups");
    public static final Attribute HOMEPAGE = DEFINITION.getAttribute("homepage");
    public static final Attribute LANDING_PAGE = DEFINITION.getAttribute("landingPage");
    public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute MODULE_VISIBILITY = DEFINITION.getAttribute("moduleVisibility");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute NUMBER_FORMAT = DEFINITION.getAttribute("numberFormat");
    public static final Attribute ORGANIZATION = DEFINITION.getAttribute("organization");
    public static final Attribute ORGANIZATION_MODULE = DEFINITION.getAttribute("organizationModule");
    public static final Attribute ROLES = DEFINITION.getAttribute("roles");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
    public static final Attribute USER = DEFINITION.getAttribute("user");

    protected SuiteApplication() {
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    /** The groups of this application the user is given (as stored in APPLICATION_USER_GROUP). */
    public Set<com.jalvolio.model.metadata.AdfGroup> getAssignedGroups() {
        // Computed on every call from the user's current group references rather than read from
        // the ASSIGNED_GROUPS value.
        return getUserGroups(false);
    }

    public void setAssignedGroups(Set<com.jalvolio.model.metadata.AdfGroup> value) {
        setValue(ASSIGNED_GROUPS, value, false);
    }

    public static com.jalvolio.model.metadata.attributes.AdfGroupAttributes assignedGroups() {
        return ATTRIBUTES.assignedGroups();
    }

    /** The roles of this application the user is given. */
    public Set<com.jalvolio.model.metadata.AdfGroup> getAssignedRoles() {
        // Same computation as getAssignedGroups, but keeping only Role instances.
        return getUserGroups(true);
    }

    /**
     * Collects, in the order the user's references are returned, every group or role whose
     * getApplications() string equals this application's name exactly. The flag keeps Role
     * instances when true and non-role groups when false. References for which getGroupOrRole
     * returns null are skipped.
     */
    private Set<com.jalvolio.model.metadata.AdfGroup> getUserGroups(boolean roles) {
        // The LinkedHashSet keeps the reference order, which names() later follows when joining.
        Set<com.jalvolio.model.metadata.AdfGroup> groups = new java.util.LinkedHashSet<com.jalvolio.model.metadata.AdfGroup>();
        // With no user or no name there is nothing to match against, so an empty set is returned
        // rather than null.
        if (getUser() == null || getName() == null) {
            return groups;
        }
        for (String ref : getUser().getGroupRefs(true)) {
            com.jalvolio.security.Group group = com.jalvolio.security.GroupManager.getInstance().getGroupOrRole(ref);
            if (group != null && getName().equals(group.getApplications()) && roles == (group instanceof com.jalvolio.security.Role)) {
                groups.add(group.getAdfGroup());
            }
        }
        return groups;
    }

    public void setAssignedRoles(Set<com.jalvolio.model.metadata.AdfGroup> value) {
        setValue(ASSIGNED_ROLES, value, false);
    }

    public static com.jalvolio.model.metadata.attributes.AdfGroupAttributes assignedRoles() {
        return ATTRIBUTES.assignedRoles();
    }

    public Set<com.jalvolio.model.org.Organization> getAssociatedOrganizations() {
        return (Set<com.jalvolio.model.org.Organization>) getValue(ASSOCIATED_ORGANIZATIONS, false);
    }

    public void setAssociatedOrganizations(Set<com.jalvolio.model.org.Organization> value) {
        setValue(ASSOCIATED_ORGANIZATIONS, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes associatedOrganizations() {
        return ATTRIBUTES.associatedOrganizations();
    }

    public Set<com.jalvolio.model.org.Organization> getBusinessUnits() {
        return (Set<com.jalvolio.model.org.Organization>) getValue(BUSINESS_UNITS, false);
    }

    public void setBusinessUnits(Set<com.jalvolio.model.org.Organization> value) {
        setValue(BUSINESS_UNITS, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes businessUnits() {
        return ATTRIBUTES.businessUnits();
    }

    public com.jalvolio.model.mdm.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    public String getDateFormat() {
        return (String) getValue(DATE_FORMAT, false);
    }

    public void setDateFormat(String value) {
        setValue(DATE_FORMAT, value, false);
    }

    public String getDefaultWizardMode() {
        return (String) getValue(DEFAULT_WIZARD_MODE, false);
    }

    public void setDefaultWizardMode(String value) {
        setValue(DEFAULT_WIZARD_MODE, value, false);
    }

    public Boolean isEnabled() {
        return (Boolean) getValue(ENABLED, false);
    }

    public void setEnabled(Boolean value) {
        setValue(ENABLED, value, false);
    }

    public Integer getFirstDayOfTheWeekPref() {
        return (Integer) getValue(FIRST_DAY_OF_THE_WEEK_PREF, false);
    }

    public void setFirstDayOfTheWeekPref(Integer value) {
        setValue(FIRST_DAY_OF_THE_WEEK_PREF, value, false);
    }

    public String getHomepage() {
        return (String) getValue(HOMEPAGE, false);
    }

    public void setHomepage(String value) {
        setValue(HOMEPAGE, value, false);
    }

    public String getLandingPage() {
        return (String) getValue(LANDING_PAGE, false);
    }

    public void setLandingPage(String value) {
        setValue(LANDING_PAGE, value, false);
    }

    public String getLanguage() {
        return (String) getValue(LANGUAGE, false);
    }

    public void setLanguage(String value) {
        setValue(LANGUAGE, value, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    /** The visible modules, stored comma-separated. */
    public java.util.List<String> getModuleVisibility() {
        // A null or empty value yields a new empty ArrayList; otherwise the result is a fixed-size
        // Arrays.asList view, so callers can't add to it. Splitting "a,b," gives [a, b] because
        // String.split drops trailing empty strings, while "a,,b" keeps an empty middle entry.
        // Spaces are not trimmed.
        String value = (String) getValue(MODULE_VISIBILITY, false);
        return value == null || value.isEmpty() ? new java.util.ArrayList<String>()
            : java.util.Arrays.asList(value.split(","));
    }

    /**
     * Takes the raw comma-separated string, unlike the getter, which returns it split.
     */
    public void setModuleVisibility(String value) {
        setValue(MODULE_VISIBILITY, value, false);
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String value) {
        setValue(NAME, value, false);
    }

    public String getNumberFormat() {
        return (String) getValue(NUMBER_FORMAT, false);
    }

    public void setNumberFormat(String value) {
        setValue(NUMBER_FORMAT, value, false);
    }

    public com.jalvolio.model.org.Organization getOrganization() {
        return (com.jalvolio.model.org.Organization) getValue(ORGANIZATION, false);
    }

    public void setOrganization(com.jalvolio.model.org.Organization value) {
        setValue(ORGANIZATION, value, false);
    }

    public static com.jalvolio.model.org.attributes.OrganizationAttributes organization() {
        return ATTRIBUTES.organization();
    }

    public String getOrganizationModule() {
        return (String) getValue(ORGANIZATION_MODULE, false);
    }

    public void setOrganizationModule(String value) {
        setValue(ORGANIZATION_MODULE, value, false);
    }

    public com.jalvolio.model.mdm.Supplier getSupplier() {
        return (com.jalvolio.model.mdm.Supplier) getValue(SUPPLIER, false);
    }

    public void setSupplier(com.jalvolio.model.mdm.Supplier value) {
        setValue(SUPPLIER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
    }

    public com.jalvolio.model.mdm.ApplicationUser getUser() {
        return (com.jalvolio.model.mdm.ApplicationUser) getValue(USER, false);
    }

    public void setUser(com.jalvolio.model.ApplicationUser value) {
        setValue(USER, value, false);
    }

    public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes user() {
        return ATTRIBUTES.user();
    }

    public static ObjectQuery<SuiteApplication> select() {
        return new ObjectQuery<SuiteApplication>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static SuiteApplication findByKey(Long id) throws NoSuchObjectException {
        // Returns the first row of an equality query on ID. When none is found it throws
        // NoSuchObjectException with the key in brackets, e.g. "[3]".
        List<SuiteApplication> objects = select().where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(SuiteApplication.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * External users and contacts may only get the supplier-facing applications; internal ones all.
     */
    public static boolean isApplicableForUserType(String applicationName, com.jalvolio.model.mdm.ApplicationUser user) {
        // A null user counts as internal and gets every application. For an external user, the
        // name must be in SUPPLIER_APP_NAMES.
        if (user != null && user.isExternal()) {
            return SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(applicationName);
        }
        return true;
    }

    /** Disables the application for its user and saves it. */
    public void suspendAndSave() throws PersistenceException {
        // The flag is set before saving so the stored row is already disabled. If saveOrUpdate
        // throws, the in-memory object stays disabled anyway.
        setEnabled(Boolean.FALSE);
        saveOrUpdate();
    }

    /** Records a change of one of the application's attributes in the field tracking of its user. */
    public void createFieldTrackingForUpdate(Attribute attribute, String oldValue, String newValue, Message description) {
        // Nothing is recorded when there is no user or the value did not change. Two nulls count
        // as equal, while null and "" count as a change.
        if (getUser() == null || (oldValue == null ? newValue == null : oldValue.equals(newValue))) {
            return;
        }
        // The tracking entry is saved at once and on its own, not together with this application.
        // A save failure is rethrown unchecked as RMRuntimeException.
        FieldTracking tracking = FieldTracking.createTrackingForUpdate(getUser(), attribute, oldValue, newValue, description);
        try {
            PersistenceService.getInstance().saveOrUpdate(tracking);
        } catch (PersistenceException e) {
            throw new com.jalvolio.exception.RMRuntimeException(e);
        }
    }

    /** Names of the assigned groups, comma separated. */
    public String getGroups() {
        // Joins names with bare commas, e.g. groups named Buyer and Approver give
        // "Buyer,Approver"; no groups give an empty string.
        return names(getAssignedGroups());
    }

    /** Names of the assigned roles, comma separated. */
    public String getRoles() {
        // Like getGroups but over roles; both recompute their sets on each call.
        return names(getAssignedRoles());
    }

    /**
     * Makes the user's groups of this application those given by their references without
     * "Default.Root." (as the HR upload gives them, e.g. "SLM Admin"), as the Applications tab
     * stores them.
     */
    public void setGroups(String groups) {
        setGroupRefs(groups, "Default.Root.", com.jalvolio.security.Group.GroupType.GROUP);
    }

    /**
     * Makes the user's roles of this application those given by their references without
     * "Roles.Root." (as the HR upload gives them).
     */
    public void setRoles(String roles) {
        // Uses the role prefix and the ROLE type, so roles and groups are updated separately.
        setGroupRefs(roles, "Roles.Root.", com.jalvolio.security.Group.GroupType.ROLE);
    }

    private void setGroupRefs(String value, String prefix, com.jalvolio.security.Group.GroupType type) {
        // Each non-empty entry gets the prefix, e.g. "SLM Admin" becomes "Default.Root.SLM Admin"
        // for groups. The full list and type go to ApplicationUserService for this user and
        // application name. Its PersistenceException is rethrown as RMRuntimeException so the
        // String setters stay unchecked.
        List<String> refs = new java.util.ArrayList<String>();
        for (String ref : com.jalvolio.util.StringUtil.getListFromCsvEscapedString(value)) {
            if (ref.length() > 0) { // the upload gives a lone "," for none
                refs.add(prefix + ref);
            }
        }
        try {
            new com.jalvolio.services.mdm.ApplicationUserService(getUser()).updateAppGroupsFromRefs(refs, type, getName());
        } catch (PersistenceException e) {
            throw new com.jalvolio.exception.RMRuntimeException(e);
        }
    }

    /**
     * Null yields an empty string. A comma goes before every name except the first, so no trailing
     * separator is left.
     */
    private static String names(Set<com.jalvolio.model.metadata.AdfGroup> groups) {
        StringBuilder sb = new StringBuilder();
        if (groups != null) {
            for (com.jalvolio.model.metadata.AdfGroup group : groups) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(group.getName());
            }
        }
        return sb.toString();
    }

    public void saveOrUpdate() throws PersistenceException {
        // Saves this object through the shared PersistenceService and lets PersistenceException
        // propagate, which suspendAndSave relies on.
        PersistenceService.getInstance().saveOrUpdate(this);
    }

    public int compareTo(SuiteApplication other) {
        // Null names compare as "", which sorts before any non-empty name, so such applications
        // come first. The comparison is case-sensitive, e.g. "Zeta" sorts before "alpha".
        String a = getName() == null ? "" : getName();
        String b = other.getName() == null ? "" : other.getName();
        return a.compareTo(b);
    }

    public String toDisplay() {
        // May return null when no name is set, unlike compareTo, which substitutes "".
        return getName();
    }

    /** The registered definition of this application (by name). */
    public SuiteApplicationDefinition getSuiteApplicationDefinition() {
        // Looked up in the registry on every call, using the current name.
        return com.jalvolio.config.property.system.SuiteApplicationRegistry.getInstance().getApplication(getName());
    }
}
