package com.jalvolio.app.security.role;

import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.EditRolesAction;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Role;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.SubModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The administrator role: the whole Administration module, the users and application accounts,
 * and the user administration actions. The administrator is also given every data action on the
 * sub-modules it is granted (an action on one of their business objects, or one shown while such
 * a sub-module is selected). Each action is given only when {@link #shouldGrantToAdministrator}
 * agrees. Subclasses add to the grants by overriding {@link #grantModules()} and
 * {@link #grantObjects()}, which the constructor calls.
 */
public class AdministratorRole extends Role {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "Administrator";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    /** sub-module reference -> reference of its business object (null for none). */
    private final Map<String, String> _subModules = new LinkedHashMap<String, String>();

    public AdministratorRole() {
        this(NAME);
    }

    public AdministratorRole(String name) {
        super(name);
        grantModules();
        grantObjects();
    }

    /** Whether the administrator is given the action; every action by default. */
    protected boolean shouldGrantToAdministrator(DataAction dataAction) {
        return true;
    }

    /** Records the sub-module, whose data actions the administrator is given. */
    @Override
    public void grantSubModule(Object subModule) {
        super.grantSubModule(subModule);
        BusinessObjectDefinition<? extends Persistent> definition = subModule instanceof SubModule
                ? ((SubModule) subModule).getBusinessObjectDefinition() : null;
        _subModules.put(getComponentRef(subModule), definition == null ? null : getComponentRef(definition));
    }

    /**
     * A data action with no value of its own is allowed when it is on one of the granted (and not
     * revoked) sub-modules and {@link #shouldGrantToAdministrator} agrees.
     */
    @Override
    public Object getValue(Object component, String permission) {
        Object value = super.getValue(component, permission);
        if (value == null && ALLOWED.equals(permission) && component instanceof DataAction
                && isOnSubModule((DataAction) component) && shouldGrantToAdministrator((DataAction) component)) {
            return Boolean.TRUE;
        }
        return value;
    }

    /**
     * Whether the action works on the business object of a granted sub-module (its own object,
     * else its table's or form's), or is shown while a granted sub-module is selected.
     */
    private boolean isOnSubModule(DataAction action) {
        BusinessObjectDefinition<? extends Persistent> definition = action.getDefinition();
        if (definition == null && action.getTable() != null) {
            definition = action.getTable().getBusinessObjectDefinition();
        }
        if (definition == null && action.getForm() != null) {
            definition = action.getForm().getBusinessObjectDefinition();
        }
        String object = definition == null ? null : getComponentRef(definition);
        Application app = Application.getInstance();
        SubModule selected = app instanceof ApplicationWithModules ? ((ApplicationWithModules) app).getSelectedSubModule() : null;
        String selectedRef = selected == null ? null : getComponentRef(selected);
        for (Map.Entry<String, String> subModule : _subModules.entrySet()) {
            if (isGranted(subModule.getKey(), VISIBLE)
                    && ((object != null && object.equals(subModule.getValue())) || subModule.getKey().equals(selectedRef))) {
                return true;
            }
        }
        return false;
    }

    /** The Administration module with all its sub-modules (as the applications show it). */
    protected void grantModules() {
        grantModule(new GatewayAdministrationModule(), true);
    }

    /** The users and accounts, and the user administration actions. */
    protected void grantObjects() {
        grantCRUD(ApplicationUser.DEFINITION);
        grantCRUD(ApplicationAccount.DEFINITION);
        grantCRUD(com.jalvolio.job.Job.DEFINITION);
        grantCRUD(com.jalvolio.model.mdm.OAuth20ClientConfig.DEFINITION);
        grantCRUD(com.jalvolio.model.mdm.OAuth20CacheEntry.DEFINITION);
        DataAction[] actions = { new ActivateUserAction(), new SuspendUserAction(), new ResetPasswordAction(),
                new EditRolesAction(), new EnableShowLoginAction(), new ViewPreferencesAction() };
        for (DataAction action : actions) {
            if (shouldGrantToAdministrator(action)) {
                grantDataAction(action);
            }
        }
    }
}
