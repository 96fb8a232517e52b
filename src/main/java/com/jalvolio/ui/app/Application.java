package com.jalvolio.ui.app;

import com.jalvolio.i18n.Language;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.SystemUser;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.ibm.IBMStyleSheet;
import com.jalvolio.ui.window.ApplicationWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Window;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webcontainer.DefaultServerDelayMessage;

/**
 * The application of one user session (or of one headless caller: REST, SOAP, batch, jobs).
 * It knows the signed-in user and account, the persistence service, the locale and the codes
 * the application answers to. {@link #getInstance()} answers the application bound to the
 * current thread: Echo2 binds the session's instance while it serves a request, and
 * {@link #setInstance(Application)} / {@link #createAuthenticatedInstance(SystemUser)} bind one
 * for headless callers.
 */
public abstract class Application extends ApplicationInstance {

    private static final long serialVersionUID = 1L;

    /** Name of the product's application account and group. */
    public static final String NAME = "SSM";

    /**
     * Makes custom instances (e.g. extra modules) for an account and user.
     */
    public interface SecurityManager extends Serializable {
        Collection<?> createInstances(Object account, Object user, String type);
    }

    private static final Logger s_log = Logger.getLogger(Application.class);

    protected ApplicationWindow _win;

    private String _userId;
    private boolean _systemUser;
    private transient ApplicationUser _user;
    private ApplicationAccount _applicationAccount;
    private transient PersistenceService _persistenceService;
    private SecurityManager _securityManager;
    private final List<String> _codes = new ArrayList<String>();
    private boolean _ignoreDispose;
    private boolean _disposed;
    private final Map<BusinessObjectDefinition<? extends Persistent>, List<Serializable>> _recentlyViewed =
            new HashMap<BusinessObjectDefinition<? extends Persistent>, List<Serializable>>();

    public Application() {
        super();
    }

    // ---- the current instance ----

    /** The application bound to the current thread, or null. */
    public static Application getInstance() {
        ApplicationInstance active = ApplicationInstance.getActive();
        return active instanceof Application ? (Application) active : null;
    }

    /** Binds the given application (or none) to the current thread. */
    public static void setInstance(Application application) {
        ApplicationInstance.setActive(application);
    }

    /**
     * A headless application signed in as the given system user, bound to the current thread
     * together with its persistence service.
     */
    public static Application createAuthenticatedInstance(SystemUser systemUser) throws PersistenceException {
        Application app = new HeadlessApplication();
        setInstance(app);
        PersistenceService.setInstance(app.getPersistenceService());
        app.setLoggedIn(systemUser.getUser().getId(), true);
        return app;
    }

    /** The application used by headless callers: no window, no modules. */
    static class HeadlessApplication extends Application {
        private static final long serialVersionUID = 1L;

        public Window init() {
            _win = createApplicationWindow();
            return _win;
        }
    }

    // ---- user and account ----

    /** Signs the given user in; a system user is a program acting on its own behalf. */
    public void setLoggedIn(String userId, boolean systemUser) {
        _systemUser = systemUser;
        setUserId(userId);
        initApplicationAccount();
    }

    public void setUserId(String userId) {
        _userId = userId;
        _user = null;
    }

    public String getUserId() {
        return _userId;
    }

    public boolean isSystemUser() {
        return _systemUser;
    }

    /** The signed-in user, read once per application; null before sign-in. */
    public ApplicationUser getApplicationUser() {
        if (_user == null && _userId != null) {
            try {
                _user = ApplicationUser.findByKey(_userId);
            } catch (NoSuchObjectException e) {
                return null;
            }
        }
        return _user;
    }

    public String getUsername() {
        ApplicationUser user = getApplicationUser();
        return user == null ? null : user.getUsername();
    }

    public boolean isAdministrator() {
        ApplicationUser user = getApplicationUser();
        return user != null && user.isSystemAdministrator();
    }

    /** The references of the signed-in user's groups and roles (e.g. "Roles.Root.Data Steward"). */
    public List<String> getGroupRefs() {
        ApplicationUser user = getApplicationUser();
        if (user == null) {
            return new ArrayList<String>();
        }
        return user.getGroupRefs(true);
    }

    /** Takes the signed-in user's account as the application account. */
    protected void initApplicationAccount() {
        ApplicationUser user = getApplicationUser();
        if (user != null && user.getApplicationAccount() != null) {
            _applicationAccount = user.getApplicationAccount();
        }
    }

    public ApplicationAccount getApplicationAccount() {
        return _applicationAccount;
    }

    public String getApplicationAccountId() {
        return _applicationAccount == null ? null : _applicationAccount.getId();
    }

    /**
     * Sets the application account; with notify the persistence service works in that account
     * from now on.
     */
    public void setApplicationAccount(ApplicationAccount account, boolean notify) {
        _applicationAccount = account;
        if (notify && getInstance() == this) {
            PersistenceService.setInstance(getPersistenceService());
        }
    }

    // ---- services ----

    public PersistenceService getPersistenceService() {
        if (_persistenceService == null) {
            _persistenceService = new PersistenceService();
        }
        return _persistenceService;
    }

    public SecurityManager getSecurityManager() {
        return _securityManager;
    }

    public void setSecurityManager(SecurityManager securityManager) {
        _securityManager = securityManager;
    }

    /** The Echo2 container of this application (null for a headless one). */
    public ContainerContext getContext() {
        return (ContainerContext) getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
    }

    /** The text shown while the browser waits for the server. */
    public void setServerDelayMessage(String message) {
        ContainerContext context = getContext();
        if (context != null) {
            context.setServerDelayMessage(new DefaultServerDelayMessage(message));
        }
    }

    // ---- codes ----

    public void setCode(String code) {
        _codes.add(0, code);
    }

    public void addCode(String code) {
        if (!_codes.contains(code)) {
            _codes.add(code);
        }
    }

    public String getCode() {
        return _codes.isEmpty() ? null : _codes.get(0);
    }

    public List<String> getCodes() {
        return _codes;
    }

    // ---- locale and style ----

    /**
     * Sets the locale of the user interface; with save it is also kept as the signed-in user's
     * language.
     */
    public void setLocale(Locale locale, boolean save) {
        setLocale(locale);
        ApplicationUser user = getApplicationUser();
        if (save && user != null && locale != null) {
            Language language = Language.findByCodes(locale.getLanguage(), locale.getCountry());
            if (language != null) {
                user.setLanguage(language);
                try {
                    user.commit();
                } catch (PersistenceException e) {
                    s_log.error("Cannot save the language of " + user.getUsername(), e);
                }
            }
        }
    }

    /** Switches the user interface to the given locale (kept as the user's language) and shows it anew. */
    public void changeLocale(Locale locale) {
        setLocale(locale, true);
        refreshWindow();
    }

    /** Builds the window's content again (e.g. in a new language); nothing to do without modules. */
    protected void refreshWindow() {
    }

    /** The value of a look-and-feel property of the current style sheet, as text (#rrggbb). */
    public String getStyledPropertyAsString(StyledProperty property) {
        IBMStyleSheet sheet = getStyleSheet() instanceof IBMStyleSheet ? (IBMStyleSheet) getStyleSheet() : IBMStyleSheet.getInstance();
        Object value = sheet.getStyledProperty(property);
        if (value == null) {
            return null;
        }
        if (value instanceof Color) {
            return String.format("#%06x", ((Color) value).getRgb());
        }
        return String.valueOf(value);
    }

    // ---- business objects ----

    /** The business objects the application offers (all defined ones unless narrowed). */
    public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects() {
        return MetadataManager.getInstance().getDefinitions();
    }

    // ---- windows and dialogs ----

    /** A window with an empty workspace. */
    protected ApplicationWindow createApplicationWindow() {
        return new ApplicationWindow();
    }

    private List<Component> getFloatingPanes() {
        List<Component> panes = new ArrayList<Component>();
        Window window = getDefaultWindow();
        ContentPane content = window == null ? null : window.getContent();
        if (content != null) {
            for (Component c : content.getComponents()) {
                if (c instanceof WindowPane) {
                    panes.add(c);
                }
            }
        }
        return panes;
    }

    /** The form dialogs now open. */
    public List<FormDialog> getOpenFormDialogs() {
        List<FormDialog> dialogs = new ArrayList<FormDialog>();
        for (Component c : getFloatingPanes()) {
            if (c instanceof FormDialog) {
                dialogs.add((FormDialog) c);
            }
        }
        return dialogs;
    }

    /** Closes every dialog and floating window. */
    public void closeAllWindows() {
        for (Component c : getFloatingPanes()) {
            c.getParent().remove(c);
        }
    }

    // ---- drill to ----

    public FormDialog drillTo(Persistent object) throws NoSuchObjectException {
        return drillTo(object, false);
    }

    /** Opens the object's form in a dialog. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public FormDialog drillTo(Persistent object, boolean showLogicalDeletes) throws NoSuchObjectException {
        if (object == null) {
            throw new NoSuchObjectException(Persistent.class, "[null]");
        }
        if (!showLogicalDeletes && object.isLogicallyDeleted()) {
            throw new NoSuchObjectException(object.getClass(), "[" + object.getId() + "]");
        }
        BusinessObjectDefinition definition = object.getDefinition();
        addRecentlyViewed(object);
        BaseForm form = definition.createForm(object);
        List<Class<? extends DataAction>> drillToActions = ComponentFactory.getInstance().getDrillToActions(definition);
        for (Class<? extends DataAction> actionClass : drillToActions) {
            form.addDataAction(definition.createDataAction(actionClass));
        }
        FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
        dialog.setVisible(true);
        return dialog;
    }

    /** Opens the form of the object of the given type and key. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public FormDialog drillTo(BusinessObjectDefinition definition, Object identifier, boolean showLogicalDeletes)
            throws NoSuchObjectException {
        ObjectQuery query = definition.select();
        query.setShowLogicalDeletes(showLogicalDeletes);
        ObjectList list = query.where(definition.getKeyAttribute().isEqualTo(identifier)).execute();
        if (list.isEmpty()) {
            throw new NoSuchObjectException(definition.getJavaClass(), "[" + identifier + "]");
        }
        return drillTo((Persistent) list.get(0), showLogicalDeletes);
    }

    /** Remembers the object as viewed lately (at most 10 per type, newest first). */
    private void addRecentlyViewed(Persistent object) {
        BusinessObjectDefinition<? extends Persistent> definition = object.getDefinition();
        if (object.getId() == null) {
            return;
        }
        List<Serializable> keys = _recentlyViewed.get(definition);
        if (keys == null) {
            keys = new ArrayList<Serializable>();
            _recentlyViewed.put(definition, keys);
        }
        keys.remove(object.getId());
        keys.add(0, object.getId());
        while (keys.size() > 10) {
            keys.remove(keys.size() - 1);
        }
    }

    /** The keys of the objects of the given type opened lately, newest first. */
    public List<Serializable> getRecentlyViewed(BusinessObjectDefinition<? extends Persistent> definition) {
        List<Serializable> keys = _recentlyViewed.get(definition);
        return keys == null ? new ArrayList<Serializable>() : new ArrayList<Serializable>(keys);
    }

    // ---- life cycle ----

    /** While set, dispose() leaves the application as it is (it is lent to another caller). */
    public void setIgnoreDispose(boolean ignoreDispose) {
        _ignoreDispose = ignoreDispose;
    }

    public void setDisposed(boolean disposed) {
        _disposed = disposed;
    }


    public void dispose() {
        if (_ignoreDispose) {
            return;
        }
        _disposed = true;
        if (getInstance() == this) {
            setInstance(null);
        }
        if (getDefaultWindow() != null) {
            super.dispose();
        }
    }
}
