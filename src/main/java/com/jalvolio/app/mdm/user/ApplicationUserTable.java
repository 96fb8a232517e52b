/*
 * Extends the general user table with user type, organization name and supplier company name
 * columns, and adapts it to the query being shown. setObjects reads the untranslated query name,
 * drops columns that do not fit, and sets three filter flags. doInsert passes those flags to the
 * new form as its default user type. A private cell provider blanks contact usernames and turns
 * organization and supplier names into links; doActionPerformed turns clicks on those links into
 * drill-downs instead of the usual popup form. processDownloadCollectionValue flattens collection
 * and per-application attributes into CSV-escaped text for downloads.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;

public class ApplicationUserTable extends com.jalvolio.app.user.ApplicationUserTable {

    /**
     * Set by setObjects when the current query name contains "External". It is handed, with the
     * next two flags, to the insert form by setDefaultType.
     */
    private boolean _externalFilter = false;
    /**
     * Set when the query name contains "Contact" but not "User"; such queries also lose the
     * username and last-access columns.
     */
    private boolean _contactFilter = false;
    /**
     * Only ever true together with the contact flag, when the query name also contains
     * "Unaffiliated Contacts".
     */
    private boolean _unaffiliatedContactFilter = false;
    /**
     * Decided once, at construction. While false, supplier names get the default cell rather than
     * a link, so no supplier drill-down can be triggered.
     */
    private boolean _supplierAccess = false;

    /**
     * The columns are added after the inherited ones. The organization and supplier columns may
     * later be removed by setObjects, depending on the query.
     */
    public ApplicationUserTable() {
        addColumn(ApplicationUser.TYPE);
        setCellProvider(new CustomValueCellProvider(this));

        addColumn(ApplicationUser.organization()
            .name(), MessageVSM.ORGANIZATION);
        addColumn(ApplicationUser.supplier()
            .companyName(), MessageVSM.SUPPLIER);

        // Supplier links are offered only when the current session may use the supplier
        // definition.
        if (Supplier.DEFINITION.isAllowed()) {
            _supplierAccess = true;
        }
    }

    /**
     * This paged variant adds none of the extra columns and leaves _supplierAccess false, so
     * tables built through it never link supplier names.
     */
    protected ApplicationUserTable(int pageSize) {
        super(pageSize);
        setCellProvider(new CustomValueCellProvider(this));
    }

    @Override
    public <E extends Persistent> void setObjects(ObjectList<E> objects, ObjectQuery<E> currentQuery) {
        // The rows are loaded by the base class first. All three flags are then reset, so one
        // query's filter does not carry over into the next.
        super.setObjects(objects, currentQuery);

        _unaffiliatedContactFilter = false;
        _contactFilter = false;
        _externalFilter = false;
        // With no query, every flag stays false and no column is removed.
        if (null != currentQuery) {
            // Matching is done on the untranslated name with case-sensitive substring tests. For
            // example, "Unaffiliated Contacts" contains neither "Internal" nor "External" nor
            // "User". It therefore sets the contact and unaffiliated flags, removes the username
            // and last-access columns, and keeps both the organization and supplier columns.
            String currentQueryName = currentQuery.getName().getUnTranslatedText();
            // "Internal" is checked first. A name containing both words only loses the supplier
            // column and does not set the external flag.
            if (currentQueryName.indexOf("Internal") >= 0) {
                removeColumn(ApplicationUser.supplier()
                    .companyName());
            } else if (currentQueryName.indexOf("External") >= 0) {
                _externalFilter = true;
                removeColumn(ApplicationUser.organization()
                    .name());
            }
            // This test is independent of the internal/external test above, so a query can be both
            // external and a contact query.
            if (currentQueryName.indexOf("Contact") >= 0 && currentQueryName.indexOf("User") < 0) {
                _contactFilter = true;
                removeColumn(com.jalvolio.model.ApplicationUser.USERNAME);
                removeColumn(com.jalvolio.model.ApplicationUser.LAST_ACCESS_DATE);
                if (currentQueryName.indexOf("Unaffiliated Contacts") >= 0) {
                    _unaffiliatedContactFilter = true;
                }
            }
        }
    }

    @Override
    public BaseForm doInsert() {
        // The cast relies on the base insert returning an ApplicationUserForm. The default type is
        // applied after the form exists, using the flags of the query last shown.
        ApplicationUserForm form = (ApplicationUserForm) super.doInsert();
        setDefaultType(form);
        return form;
    }

    @Override
    public BaseForm doInsert(Persistent newObject) {
        // Same as the no-argument insert, but for a prepared object. The flags still decide the
        // default type.
        ApplicationUserForm form = (ApplicationUserForm) super.doInsert(newObject);
        setDefaultType(form);
        return form;
    }

    /**
     * This is the one place where the filter flags reach the form; overriding it changes how new
     * users are typed.
     */
    protected void setDefaultType(ApplicationUserForm form) {
        form.setDefaultType(_externalFilter, _contactFilter, _unaffiliatedContactFilter);
    }

    @Override
    protected void doDelete(Persistent object) throws ValidationException, PersistenceException {
        // The cast is taken before deletion so that the same instance can be synced afterwards.
        ApplicationUser user = (ApplicationUser) object;
        // Order matters here: base delete, then an immediate commit of the object, then sync on
        // that user.
        super.doDelete(object);
        object.commit();
        user.sync();
    }

    /**
     * This is an inner, non-static class so that it can read the table's _supplierAccess flag.
     */
    private class CustomValueCellProvider extends DefaultTableCellProvider {

        private CustomValueCellProvider(BaseTable table) {
            super(table);
        }

        @Override
        public Component createTableCell(BaseTable table, int row, Attribute attribute) {
            // Each row object is assumed to be the user type of this package.
            ApplicationUser user = (ApplicationUser) table.getObject(row);
            // Matched by identity against the model-level USERNAME attribute. Contacts show an
            // empty string rather than whatever username is stored.
            if (attribute == com.jalvolio.model.ApplicationUser.USERNAME) {
                String username = user.isContactType() ? "" : user.getUsername();
                return new TableCell(username, row, BaseAlignment.WEST, false);
            }
            // The link cell carries Supplier.COMPANY_NAME as its attribute, which is what
            // doActionPerformed matches on. Without access or a supplier, control falls through to
            // the default cell.
            if (ApplicationUser.supplier()
                .companyName()
                .equals(attribute)) {
                Supplier supplier = user.getSupplier();
                if (_supplierAccess && null != supplier) {
                    return new HyperlinkTableCell(row, Supplier.COMPANY_NAME, supplier.toDisplay(), BaseAlignment.WEST, false);
                }
            } else if (ApplicationUser.organization()
                .name()
                .equals(attribute)) {
                // The organization link needs only a non-null organization and carries
                // Organization.NAME for the click handler.
                Organization organization = user.getOrganization();
                if (null != organization) {
                    return new HyperlinkTableCell(row, Organization.NAME, organization.getName(), BaseAlignment.WEST, false);
                }
            }
            // Every other column, and supplier or organization cells that got no link, use the
            // default rendering.
            return super.createTableCell(table, row, attribute);
        }

    }

    @Override
    public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
        boolean shouldResetRowSelectionMode = false;
        try {
            // Drill-downs happen only in NORMAL mode; in other modes the click goes straight to
            // the base handling.
            if (TableMode.NORMAL == getMode()) {
                if (attribute == Supplier.COMPANY_NAME) {
                    ApplicationUser user = (ApplicationUser) getObject(row);
                    // A supplier link is built only when the user has a supplier, so here the
                    // supplier is expected to be non-null.
                    Supplier supplier = user.getSupplier();
                    Application.getInstance()
                        .drillTo(Supplier.DEFINITION, supplier.getIdentifier(), false);
                    setRowSelectionAction(RowSelectionAction.DO_NOTHING);
                    shouldResetRowSelectionMode = true;
                } else if (attribute == Organization.NAME) {
                    ApplicationUser user = (ApplicationUser) getObject(row);
                    Organization organization = user.getOrganization();
                    Application.getInstance()
                        .drillTo(Organization.DEFINITION, organization.getIdentifier(), false);
                    setRowSelectionAction(RowSelectionAction.DO_NOTHING);
                    shouldResetRowSelectionMode = true;
                }
            }
            // The base handling still runs after a drill-down, under the temporarily disabled row
            // selection.
            return super.doActionPerformed(row, attribute);
        } finally {
            // This runs even if the base call throws. It sets POPUP_FORM whatever the action was
            // before the click.
            if (shouldResetRowSelectionMode) {
                setRowSelectionAction(RowSelectionAction.POPUP_FORM);
            }
        }
    }

    @Override
    protected Object processDownloadCollectionValue(Persistent object, DownloadColumn column, Attribute attribute) {
        // If the attribute is a path, it is split into the collection side (left) and the field to
        // export (right). The branches below choose by these parts or by the whole attribute.
        ApplicationUser user = (ApplicationUser) object;
        Object value = null;
        AttributePath attributePath = null;
        Attribute leftAttribute = null;
        Attribute rightAttribute = null;
        if (attribute instanceof AttributePath) {
            attributePath = (AttributePath) attribute;
            leftAttribute = attributePath.getLeft();
            rightAttribute = attributePath.getRight();
        }
        // LINKED_CATEGORIES is exported as the codes of the assigned categories, by rewriting it
        // into that left/right pair.
        if (ObjectUtil.equals(attribute, ApplicationUser.LINKED_CATEGORIES)) {
            leftAttribute = ApplicationUser.ASSIGNED_CATEGORIES;
            rightAttribute = Category.CODE;
        }
        if (ObjectUtil.equals(leftAttribute, ApplicationUser.ASSIGNED_GROUPS)) {
            // The groups are converted to translated values of the right attribute. The default
            // group's translated name is then dropped; List.remove drops only its first
            // occurrence.
            Set<AdfGroup> adfGroups = user.getAssignedGroups();
            List adfGroupFields = HrBatchProcessor.convertGroupsCollectionWithTranslation(adfGroups, rightAttribute);
            adfGroupFields.remove(DefaultGroup.getInstance()
                .getTranslatedName());
            return StringUtil.getCsvEscapedStringFromList(adfGroupFields);
        } else if (ObjectUtil.equals(leftAttribute, ApplicationUser.ASSIGNED_ROLES)) {
            Set<AdfGroup> adfGroups = user.getAssignedRoles();
            List adfGroupFields = HrBatchProcessor.convertGroupsCollectionWithTranslation(adfGroups, rightAttribute);
            // For roles, the default role is dropped, and so is the "Internal User" or "External
            // User" role matching the user's own type.
            adfGroupFields.remove(DefaultRole.getInstance()
                .getTranslatedName());
            if (user.isInternalUser()) {
                adfGroupFields.remove(new Message("Internal User").getTranslatedText());
            } else if (user.isExternalUser()) {
                adfGroupFields.remove(new Message("External User").getTranslatedText());
            }
            return StringUtil.getCsvEscapedStringFromList(adfGroupFields);
        } else if (ObjectUtil.equals(leftAttribute, ApplicationUser.ASSIGNED_CATEGORIES)) {
            Set<Category> categories = user.getAssignedCategories();
            List categoryFields = HrBatchProcessor.convertCollection(categories, rightAttribute);
            return StringUtil.getCsvEscapedStringFromList(categoryFields);
        } else if (ObjectUtil.equals(attribute, ApplicationUser.LINKED_CHILD_ORGS)) {
            // Only child organizations fetched with the "ESP" argument are listed, always by
            // organization code.
            List<Organization> childOrgs = user.getUserChildOrgsAsList("ESP");
            List childOrgFields = HrBatchProcessor.convertCollection(childOrgs, Organization.CODE);
            return StringUtil.getCsvEscapedStringFromList(childOrgFields);
        } else if (com.jalvolio.model.ApplicationUser.DEFINITION.isAttributeOfType(attribute, SuiteApplication.DEFINITION)) {
            String columnLabel = column.getLabel();
            String applicationName = null;
            for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES) {
                if (columnLabel.indexOf("." + appName + ".") >= 0) {
                    applicationName = appName;
                    break;
                }
            }
            SuiteApplication suiteApplication = applicationName == null ? null : user.getSuiteApplication(applicationName);
            // The cell is left empty (null) when no name matches or the user lacks that
            // application.
            if (suiteApplication == null) {
                return null;
            }
            // The plain groups and roles paths are exported as the names of the assigned groups or
            // roles of that application.
            if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                .groups())) {
                leftAttribute = ApplicationUser.applications()
                    .assignedGroups();
                rightAttribute = AdfGroup.NAME;
            } else if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                .roles())) {
                leftAttribute = ApplicationUser.applications()
                    .assignedRoles();
                rightAttribute = AdfGroup.NAME;
            }
            if (ObjectUtil.equals(leftAttribute, ApplicationUser.applications()
                .assignedGroups())) {
                Set<AdfGroup> adfGroups = suiteApplication.getAssignedGroups();
                List adfGroupFields = HrBatchProcessor.convertGroupsCollectionWithTranslation(adfGroups, rightAttribute);
                return StringUtil.getCsvEscapedStringFromList(adfGroupFields);
            } else if (ObjectUtil.equals(leftAttribute, ApplicationUser.applications()
                .assignedRoles())) {
                Set<AdfGroup> adfGroups = suiteApplication.getAssignedRoles();
                List adfGroupFields = HrBatchProcessor.convertGroupsCollectionWithTranslation(adfGroups, rightAttribute);
                return StringUtil.getCsvEscapedStringFromList(adfGroupFields);
            } else if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                .organizationModule()) || ObjectUtil.equals(attributePath, ApplicationUser.applications()
                    .moduleVisibility())) {
                // Stored module strings are matched case-insensitively to enum constant names, and
                // strings with no match are dropped. The LinkedHashSet removes duplicates while
                // keeping first-seen order.
                Set<SourcingVisibilityModuleEnum> moduleSet = new LinkedHashSet<SourcingVisibilityModuleEnum>();
                for (String module : suiteApplication.getModuleVisibility()) {
                    for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values()) {
                        if (module.equalsIgnoreCase(visEnum.name())) {
                            moduleSet.add(visEnum);
                            break;
                        }
                    }
                }
                List<String> modules = new ArrayList<String>();
                // Reference-code columns get the enum constant names; other columns get the
                // translated module messages.
                for (SourcingVisibilityModuleEnum module : moduleSet) {
                    modules.add(column.isUseReferenceCode() ? module.name() : module.getMessage()
                        .getTranslatedText());
                }
                return StringUtil.getCsvEscapedStringFromList(modules);
            } else {
                // Business units and associated organizations are detected by a prefix of the
                // sub-attribute's full name. They are exported by the organization field named in
                // the rest of the path.
                Attribute subAttribute = com.jalvolio.model.ApplicationUser.DEFINITION.getSubAttributeOfType(attribute, SuiteApplication.DEFINITION);
                if (subAttribute.getFullName()
                    .startsWith(SuiteApplication.businessUnits()
                        .getName())) {
                    rightAttribute = com.jalvolio.model.ApplicationUser.DEFINITION.getSubAttributeOfType(subAttribute, Organization.DEFINITION);
                    Set<Organization> orgs = suiteApplication.getBusinessUnits();
                    List orgFields = HrBatchProcessor.convertCollection(orgs, rightAttribute);
                    return StringUtil.getCsvEscapedStringFromList(orgFields);
                } else if (subAttribute.getFullName()
                    .startsWith(SuiteApplication.associatedOrganizations()
                        .getName())) {
                    rightAttribute = com.jalvolio.model.ApplicationUser.DEFINITION.getSubAttributeOfType(subAttribute, Organization.DEFINITION);
                    Set<Organization> orgs = suiteApplication.getAssociatedOrganizations();
                    List orgFields = HrBatchProcessor.convertCollection(orgs, rightAttribute);
                    return StringUtil.getCsvEscapedStringFromList(orgFields);
                } else {
                    // A scalar value is kept raw when reference codes are requested or the value
                    // is null.
                    value = suiteApplication.getValue(subAttribute);
                    if (value != null && !column.isUseReferenceCode()) {
                        String category = null;
                        if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                            .firstDayOfTheWeekPref())) {
                            // The stored value is read as an integer day number and replaced by
                            // the day name from DateUtil.
                            value = DateUtil.getDayOfWeekName(Integer.parseInt(String.valueOf(value)));
                        } else if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                            .language())) {
                            category = "sourcing_language";
                        } else if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                            .homepage())) {
                            category = "sourcing_homepage";
                        } else if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                            .defaultWizardMode())) {
                            category = "sourcing_wizard_mode";
                        } else if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                            .dateFormat())) {
                            category = "sourcing_date_format";
                        } else if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                            .numberFormat())) {
                            category = "sourcing_number_format";
                        } else if (ObjectUtil.equals(attributePath, ApplicationUser.applications()
                            .landingPage())) {
                            category = "contract_management_landing_page";
                        }
                        // The listed preferences are looked up as codes in their reference
                        // category and replaced by the translated text. Paths not listed keep
                        // their raw value.
                        if (category != null) {
                            value = Reference.decode(category, String.valueOf(value))
                                .getTranslatedText();
                        }
                    }
                    return value;
                }
            }
        } else {
            // Attributes with no special handling here use the inherited export.
            return super.processDownloadCollectionValue(object, column, attribute);
        }
    }

    /**
     * The method returns a different delete prompt for contacts than a normal
     * suite user.
     */
    @Override
    protected Message getDeletePrompt() {
        // A single non-contact among the selected rows switches to the user prompt. Only a
        // selection of contacts alone, or an empty one, falls back to the inherited prompt.
        List<Persistent> users = getSelectedObjects();
        for (Persistent user : users) {
            if (!((ApplicationUser) user).isContactType()) {
                return MessageVSM.ARE_YOU_SURE_DELETE_USER;
            }
        }
        return super.getDeletePrompt();
    }
}
