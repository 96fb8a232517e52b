/*
 * Supplies gateway-specific UI parts and settings to the shared application framework by
 * overriding ComponentFactory hooks. Most hooks return a fresh instance of a form, table, control
 * or property on each call. createAttributeManager hands a fixed set of category and region
 * attributes to the language-aware GatewayAttributeManager. addDrillToActions and
 * registerAttributeProperties pass registrations to the base helpers. The remaining methods return
 * fixed values: feature switches, a mail-session name and a product title.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.gateway.branding.BrandingFormHelper;
import com.jalvolio.app.mdm.group.AddUsersToGroupAction;
import com.jalvolio.app.mdm.group.CreateNewGroupForm;
import com.jalvolio.app.mdm.group.GroupForm;
import com.jalvolio.app.mdm.group.GroupTable;
import com.jalvolio.app.mdm.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.mdm.user.ApplicationUserTable;
import com.jalvolio.app.mdm.user.GatewayAssociatedGroupsControl;
import com.jalvolio.app.pm.contract.ContractTermProperty;
import com.jalvolio.app.pm.sourcingevent.customAttrs.ui.OrganizationIdProperty;
import com.jalvolio.app.pm.sourcingevent.customAttrs.ui.RFXInfoFieldCodeProperty;
import com.jalvolio.config.GatewayAppServerContextProperties;
import com.jalvolio.config.property.notification.ForgotUsernameNotificationProperty;
import com.jalvolio.config.property.notification.SSMForgotUsernameNotificationProperty;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributeManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.EditOptionsAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.dialog.preferences.mdm.PreferenceCategoryForm;
import com.jalvolio.ui.dialog.preferences.mdm.PreferencesForm;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.GatewayAttributeTreeNodeChildFactory;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

@SuppressWarnings("unchecked")
class GatewayComponentFactory extends ComponentFactory {
    @Override
    public String getProductName() {
        // The PGM title is used only when the running application is a PGMApplication; any other
        // application gets the base product name.
        if (Application.getInstance() instanceof PGMApplication) {
            return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_PGM;
        } else {
            return super.getProductName();
        }
    }

    @Override
    public BrandingFormHelper createBrandingFormHelper() {
        return new BrandingFormHelper();
    }

    public ApplicationContentPane createApplicationContentPane(List<Module> modules) {
        return new GatewayApplicationContentPane(modules);
    }

    @Override
    public PreferencesForm createPreferencesForm() {
        return new PreferencesForm();
    }

    @Override
    public PreferenceCategoryForm createPreferenceCategoryForm(Module module, List<Preference> preferences) {
        return new PreferenceCategoryForm(module, preferences, null);
    }

    @Override
    public CreateNewGroupForm createNewGroupForm(Group.GroupType groupType) {
        return new CreateNewGroupForm(groupType);
    }

    @Override
    public GroupTable createGroupTable(Group.GroupType groupType) {
        return new GroupTable(groupType);
    }

    @Override
    public GroupForm createGroupFrom(Group.GroupType groupType) {
        return new GroupForm(groupType);
    }

    @Override
    public GatewayAssociatedGroupsControl createAssociatedGroupsControl(Group.GroupType groupType,
            ApplicationUser applicationUser) {
        return new GatewayAssociatedGroupsControl(groupType, applicationUser);
    }

    @Override
    public AttributeManager createAttributeManager(AttributeDefinition attribute) {
        // The attributes are matched by identity (==) against the definition constants, so only
        // these exact objects get the language-aware manager. For example, Region.NAME gets
        // GatewayAttributeManager, while any other attribute goes to super.
        if (attribute == Category.NAME ||
                attribute == Category.DESCRIPTION ||
                attribute == Category.KEYWORDS ||
                attribute == Region.NAME ||
                attribute == Region.DESCRIPTION)
            return new GatewayAttributeManager(attribute);
        return super.createAttributeManager(attribute);
    }

    @Override
    public AddUsersToGroupAction createAddUsersToGroupAction() {
        // The action is created through the ApplicationUser definition, so it works on selected
        // users.
        return ApplicationUser.DEFINITION.createDataAction(AddUsersToGroupAction.class);
    }

    @Override
    public RemoveUsersFromGroupAction createRemoveUsersFromGroupAction() {
        return ApplicationUser.DEFINITION.createDataAction(RemoveUsersFromGroupAction.class);
    }

    @Override
    public void addDrillToActions() {
        // EditOptionsAction is registered without a definition, while InsertAction is registered
        // only for Request.
        addDrillToAction(EditOptionsAction.class);
        addDrillToAction(Request.DEFINITION, InsertAction.class);
    }

    public boolean allowGroupAuthorization() {
        // Group-level authorization is switched off for every user here.
        return false;
    }

    public boolean allowGrantSysAdminRoleToOtherSystemAdmins() {
        // Returning true lets a system administrator grant the system-administrator role to other
        // administrators.
        return true;
    }

    @Override
    public AttributeTreeNodeChildFactory createAttributeTreeNodeChildFactory(AttributeSelectionMode searchCriteria) {
        return new GatewayAttributeTreeNodeChildFactory(searchCriteria);
    }

    public ForgotUsernameNotificationProperty getForgotUsernameNotificationProperty() {
        // Each call returns a new notification property, so callers do not share one instance.
        return new SSMForgotUsernameNotificationProperty();
    }

    public String getJNDINameForMailSession() {
        // This name is the JNDI lookup key for the mail session, so it must match the name under
        // which the server binds that session.
        return "SSMSuiteMailSession";
    }

    public void registerAttributeProperties() {
        // Registers one extra property on Contract and two on SourcingEvent; every registration
        // goes through the base registerAttributeProperty.
        registerAttributeProperty(Contract.DEFINITION, ContractTermProperty.class);
        registerAttributeProperty(SourcingEvent.DEFINITION, RFXInfoFieldCodeProperty.class);
        registerAttributeProperty(SourcingEvent.DEFINITION, OrganizationIdProperty.class);
    }

    public boolean isTimeZoneFeatureEnabled() {
        // The time zone feature is always off.
        return false;
    }

    public BaseTable getUserNotificationContactTable() {
        // Starts from the standard user table and adds the contact email column, so notification
        // contacts can be picked by address.
        ApplicationUserTable userTable = new ApplicationUserTable();
        userTable.addColumn(ApplicationUser.contact().email());

        return userTable;
    }
}
