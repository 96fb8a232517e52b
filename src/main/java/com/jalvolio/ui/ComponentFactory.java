/*
 * Creates the product-specific user-interface parts behind one process-wide factory instance.
 * getInstance lazily builds the instance by reflection from a class name, and setInstance installs
 * it and then calls the subclass's two registration hooks. Of these hooks,
 * registerAttributeProperties passes properties to the static AttributePropertyManager, and
 * addDrillToActions fills this instance's drill-to list. getDrillToActions later reads that list.
 * createControl maps an attribute and an optional control kind to a form control. The abstract
 * methods leave the group, preference and branding parts entirely to the subclass.
 */
package com.jalvolio.ui;

import com.jalvolio.app.gateway.branding.BrandingFormHelper;
import com.jalvolio.app.mdm.group.AddUsersToGroupAction;
import com.jalvolio.app.mdm.group.CreateNewGroupForm;
import com.jalvolio.app.mdm.group.GroupForm;
import com.jalvolio.app.mdm.group.GroupTable;
import com.jalvolio.app.mdm.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.mdm.user.GatewayAssociatedGroupsControl;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.property.notification.ForgotUsernameNotificationProperty;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributeManager;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.ui.dialog.preferences.mdm.PreferenceCategoryForm;
import com.jalvolio.ui.dialog.preferences.mdm.PreferencesForm;
import com.jalvolio.ui.form.control.AddRemoveControl;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.module.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the parts of the user interface a product customizes: the workspace, controls for
 * attributes, attribute managers, group forms and tables, preference forms, drill-to actions and
 * attribute properties. The product registers its subclass with {@link #setInstance}; without
 * one, the class named by the system property ssm.componentFactory
 * (default com.jalvolio.app.gateway.GatewayComponentFactory) is used.
 */
public abstract class ComponentFactory {

    /**
     * Set only through setInstance, and read and written only inside the class-locked static
     * methods. While it is null, the next getInstance call builds a new factory.
     */
    private static ComponentFactory s_instance;

    /** A drill-to action class, for one business object type or (definition null) for all. */
    public static final class DrillToAction {
        /**
         * A null definition makes the action apply to every business object type.
         */
        private final BusinessObjectDefinition<? extends Persistent> _definition;
        private final Class<? extends DataAction> _actionClass;

        /**
         * Package-private, so entries are made only through addDrillToAction.
         */
        DrillToAction(BusinessObjectDefinition<? extends Persistent> definition, Class<? extends DataAction> actionClass) {
            _definition = definition;
            _actionClass = actionClass;
        }

        public BusinessObjectDefinition<? extends Persistent> getDefinition() {
            return _definition;
        }

        public Class<? extends DataAction> getActionClass() {
            return _actionClass;
        }
    }

    /**
     * Keeps registration order and allows duplicates. It is filled by addDrillToActions when
     * setInstance runs, and every getDrillToActions call reads it.
     */
    private final List<DrillToAction> _drillToActions = new ArrayList<DrillToAction>();

    public static synchronized ComponentFactory getInstance() {
        if (s_instance == null) {
            // The system property is consulted only when no instance has been installed yet.
            String className = System.getProperty("ssm.componentFactory", "com.jalvolio.app.gateway.GatewayComponentFactory");
            try {
                // Uses the declared no-argument constructor, and setAccessible lets a private or
                // protected constructor be used as well.
                java.lang.reflect.Constructor<?> c = Class.forName(className).getDeclaredConstructor();
                c.setAccessible(true);
                // Goes through setInstance, so the created factory's attribute properties and
                // drill-to actions are registered before it is returned.
                setInstance((ComponentFactory) c.newInstance());
            } catch (Exception e) {
                // Any failure is wrapped the same way, whether the class is missing, has no
                // no-argument constructor, or is not a ComponentFactory (a ClassCastException).
                throw new IllegalStateException("Cannot create component factory " + className, e);
            }
        }
        return s_instance;
    }

    /** Registers the product's factory; its attribute properties and drill-to actions are added. */
    public static synchronized void setInstance(ComponentFactory factory) {
        // Passing null clears the instance, so the next getInstance call builds one again from the
        // system property.
        s_instance = factory;
        // Each call runs both hooks on the given factory, so installing the same factory twice
        // adds its drill-to actions a second time.
        if (factory != null) {
            factory.registerAttributeProperties();
            factory.addDrillToActions();
        }
    }

    // ---- product ----

    public String getProductName() {
        return "Jalvolio";
    }

    /** The content of the application window for the given modules. */
    public ApplicationContentPane createApplicationContentPane(List<Module> modules) {
        return new ApplicationContentPane(modules);
    }

    // ---- attributes ----

    /** The form control of the given kind for an attribute. */
    public FormControl createControl(AttributeDefinition attribute, ControlType controlType) {
        Type type = attribute.getType();
        boolean required = attribute.isRequired();
        // A null control kind falls back to the attribute's own default kind.
        switch (controlType == null ? attribute.getDefaultControlType() : controlType) {
        case TEXT_AREA:
            return new TextAreaControl(attribute.getFormLabel(), required);
        case PASSWORD:
            return new PasswordControl(attribute.getFormLabel(), required);
        case CHECKBOX:
            return new CheckBoxControl(attribute.getFormLabel(), required);
        case SELECT: {
            SelectControl select;
            // An attribute that points at another business object lists that object's instances.
            // Otherwise the choices come from a reference category, or, only when there is no
            // category, from the fixed validation values.
            if (attribute.getTargetDefinition() != null) {
                select = new SelectControl(attribute.getFormLabel(), required, attribute.getTargetDefinition());
            } else {
                select = new SelectControl(attribute.getFormLabel(), required);
                if (attribute.getValidationReferenceCategory() != null) {
                    select.setReferenceCategory(attribute.getValidationReferenceCategory());
                } else {
                    select.setValidationValues(attribute.getValidationValues());
                }
            }
            return select;
        }
        case MULTI_SELECT:
            return new AddRemoveControl(attribute.getFormLabel(), required, attribute.getFormLabel());
        // Both popup kinds produce the same list control, bound to the attribute's target
        // definition.
        case POPUP_LIST:
        case POPUP_FORM:
            return new PopupListControl(attribute.getFormLabel(), required, attribute.getTargetDefinition());
        default:
            // The remaining kinds are chosen by value type. Dates and datetimes get a date picker
            // that shows the time only for the DATE_WITH_TIME format. Numeric simple types get a
            // number control with precision and format. Anything else gets a text field.
            if (type == SimpleType.DATE || type == SimpleType.DATETIME) {
                DateControl control = new DateControl(attribute.getFormLabel(), required);
                control.setTimeVisible(attribute.getFormat() == Format.DATE_WITH_TIME);
                return control;
            }
            if (type instanceof SimpleType && ((SimpleType) type).isNumeric()) {
                return new NumberControl(attribute.getFormLabel(), required, type, attribute.getPrecision(), attribute.getFormat());
            }
            // A size of 0 or less yields a text field with no size limit. For example, a size of
            // 40 gives a 40-wide field.
            return attribute.getSize() > 0
                    ? new TextFieldControl(attribute.getFormLabel(), required, attribute.getSize())
                    : new TextFieldControl(attribute.getFormLabel(), required);
        }
    }

    /** The manager (sorting, searching) of an attribute. */
    public AttributeManager createAttributeManager(AttributeDefinition attribute) {
        return new AttributeManager(attribute);
    }

    /**
     * Subclasses override this to change which child nodes the attribute selection tree offers.
     */
    public AttributeTreeNodeChildFactory createAttributeTreeNodeChildFactory(AttributeSelectionMode mode) {
        return new DefaultAttributeTreeNodeChildFactory(mode);
    }

    /** Registers the product's attribute properties (see registerAttributeProperty). */
    public void registerAttributeProperties() {
    }

    /**
     * The registry is static in AttributePropertyManager, so registrations outlive a later
     * setInstance with another factory.
     */
    protected void registerAttributeProperty(BusinessObjectDefinition<? extends Persistent> definition,
            Class<? extends ConfigurableProperty> propertyClass) {
        AttributePropertyManager.registerAttributeProperty(definition, propertyClass);
    }

    // ---- drill to ----

    /** Adds the product's drill-to actions (see addDrillToAction). */
    public void addDrillToActions() {
    }

    /**
     * Registers the action for all business object types.
     */
    protected void addDrillToAction(Class<? extends DataAction> actionClass) {
        addDrillToAction(null, actionClass);
    }

    protected void addDrillToAction(BusinessObjectDefinition<? extends Persistent> definition,
            Class<? extends DataAction> actionClass) {
        _drillToActions.add(new DrillToAction(definition, actionClass));
    }

    /** The drill-to action classes for the given type (and those for all types). */
    public List<Class<? extends DataAction>> getDrillToActions(BusinessObjectDefinition<? extends Persistent> definition) {
        List<Class<? extends DataAction>> actions = new ArrayList<Class<? extends DataAction>>();
        for (DrillToAction a : _drillToActions) {
            if (a.getDefinition() == null || a.getDefinition() == definition) {
                actions.add(a.getActionClass());
            }
        }
        return Collections.unmodifiableList(actions);
    }

    // ---- product parts ----

    public abstract BrandingFormHelper createBrandingFormHelper();

    public abstract PreferencesForm createPreferencesForm();

    public abstract PreferenceCategoryForm createPreferenceCategoryForm(Module module, List<Preference> preferences);

    public abstract CreateNewGroupForm createNewGroupForm(Group.GroupType groupType);

    public abstract GroupTable createGroupTable(Group.GroupType groupType);

    /**
     * Subclasses must implement this one as it is named.
     */
    public abstract GroupForm createGroupFrom(Group.GroupType groupType);

    public abstract GatewayAssociatedGroupsControl createAssociatedGroupsControl(Group.GroupType groupType,
            ApplicationUser applicationUser);

    public abstract AddUsersToGroupAction createAddUsersToGroupAction();

    public abstract RemoveUsersFromGroupAction createRemoveUsersFromGroupAction();

    /** The texts of the forgotten-username mail, which administrators may change. */
    public ForgotUsernameNotificationProperty getForgotUsernameNotificationProperty() {
        // Returns a new property object on each call.
        return new ForgotUsernameNotificationProperty();
    }
}
