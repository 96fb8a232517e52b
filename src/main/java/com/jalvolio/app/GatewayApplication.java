package com.jalvolio.app;

import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.i18n.Language;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.SystemUser;
import com.jalvolio.security.auth.AuthenticationException;
import com.jalvolio.security.sso.JEESSOAdapter;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.servlet.RequestContext;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.app.Window;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

/**
 * The gateway's application: the workspace of its modules for the user the container signed in.
 * Objects are drilled into with the form the form registry names for them (the definition's
 * default form otherwise).
 */
public abstract class GatewayApplication extends ApplicationWithModules {

    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(GatewayApplication.class);

    public GatewayApplication() {
        super();
    }

    public GatewayApplication(String title) {
        super(title);
    }

    /**
     * A headless gateway application signed in as the given system user, bound to the current
     * thread together with its persistence service.
     */
    public static Application createAuthenticatedInstance(SystemUser systemUser) throws PersistenceException {
        HeadlessGatewayApplication app = new HeadlessGatewayApplication();
        Application.setInstance(app);
        PersistenceService.setInstance(app.getPersistenceService());
        app.setLoggedIn(systemUser.getUser().getId(), true);
        return app;
    }

    /**
     * Signs in the user the container authenticated and shows the workspace; without one the
     * browser is sent to the login page.
     */
    public Window init() {
        PersistenceService.setInstance(getPersistenceService());
        RequestContext context = RequestContext.getInstance();
        HttpServletRequest request = context == null ? null : context.getRequest();
        ApplicationUser user = null;
        if (request != null) {
            try {
                user = new JEESSOAdapter().authenticateRequest(request.getParameterMap());
            } catch (AuthenticationException e) {
                s_log.error("No signed-in user", e);
            }
        }
        if (user == null) {
            _win = createApplicationWindow();
            enqueueCommand(new BrowserRedirectCommand("login.jsp"));
            setDisposed(true);
            return _win;
        }
        setLoggedIn(user.getId(), false);
        Language language = user.getLanguage();
        if (language != null && language.getLanguageCode() != null) {
            setLocale(language.getLocale());
        }
        return super.init();
    }

    /** Whether the signed-in user is a data steward (sees and masters all suppliers). */
    public boolean isUserDataSteward() {
        return SupplierManager.getInstance().isUserDataSteward();
    }

    /**
     * Opens the object's form in a dialog: the form registered for the object in the form
     * registry, else the definition's form.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public FormDialog drillTo(Persistent object, boolean showLogicalDeletes) throws NoSuchObjectException {
        Class<? extends BaseForm> formClass = object == null ? null : FormRegistry.getInstance().getFormClass(object);
        if (formClass == null) {
            return super.drillTo(object, showLogicalDeletes);
        }
        if (!showLogicalDeletes && object.isLogicallyDeleted()) {
            throw new NoSuchObjectException(object.getClass(), "[" + object.getId() + "]");
        }
        BaseForm form = FormRegistry.getInstance().createForm(object);
        List<Class<? extends DataAction>> drillToActions = ComponentFactory.getInstance().getDrillToActions(object.getDefinition());
        for (Class<? extends DataAction> actionClass : drillToActions) {
            form.addDataAction(object.getDefinition().createDataAction(actionClass));
        }
        FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
        dialog.setVisible(true);
        return dialog;
    }
}
