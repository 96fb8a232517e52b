/*
 * Models an application user as a persistent business object: a definition looked up from the
 * metadata at class initialization, attribute handles fetched from it by name, and typed getters
 * and setters that go through Persistent's getValue and setValue. On top of that it adds lookups
 * by key, username and account, and login state changes (suspend, activate, disable) that commit
 * at once. Password reset generates a temporary password and builds a mail link. Group and role
 * membership is read from ApplicationUserGroup rows and classified through GroupManager.
 * Preferences go through the user's PersonalGroup, and changes to them are recorded as
 * FieldTracking rows.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.security.sso.ResetAuthLinkFilter;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.metadata.attributes.ApplicationUserGroupAttributes;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;
import java.security.SecureRandom;
import java.util.ArrayList;

import com.jalvolio.or.expression.Expression;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class ApplicationUser extends Persistent {

    /**
     * Resolving it triggers the one-time definitions load; every Attribute constant below is then
     * looked up by name on it, in declaration order.
     */
    public static final BusinessObjectDefinition<ApplicationUser> DEFINITION = (BusinessObjectDefinition<ApplicationUser>) MetadataManager.getInstance().getType("com.jalvolio.model.ApplicationUser");
    /**
     * Source of the static path helpers such as applicationAccount() and manager(), which hand out
     * the attribute sets of a related object for building query conditions.
     */
    private static final ApplicationUserAttributes ATTRIBUTES = new ApplicationUserAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The key is held in this plain field, not behind getValue; getUserId answers the same value.
     */
    private String _id;

    public static final Attribute ADMIN_LOGGED_IN = DEFINITION.getAttribute("adminLoggedIn");
    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");
    public static final Attribute APPLICATION_USER_ACCOUNTS = DEFINITION.getAttribute("applicationUserAccounts");
    public static final Attribute APPLICATION_USER_GROUPS = DEFINITION.getAttribute("applicationUserGroups");
    public static final Attribute BLUE_ID = DEFINITION.getAttribute("blueId");
    public static final Attribute BLUE_ID_USERNAME = DEFINITION.getAttribute("blueIdUsername");
    public static final Attribute CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS = DEFINITION.getAttribute("calculateRowCountsBesideQueryFolders");
    public static final Attribute CONTACT = DEFINITION.getAttribute("contact");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DATE_FORMAT = DEFINITION.getAttribute("dateFormat");
    public static final Attribute DEFAULT_MODULE = DEFINITION.getAttribute("defaultModule");
    public static final Attribute DEFAULT_PAGE_SIZE = DEFINITION.getAttribute("defaultPageSize");
    public static final Attribute DISPLAY_NAME = DEFINITION.getAttribute("displayName");
    public static final Attribute EXPIRATION_DATE = DEFINITION.getAttribute("expirationDate");
    public static final Attribute GROUPS = DEFINITION.getAttribute("groups");
    public static final Attribute HR_INFO = DEFINITION.getAttribute("hrInfo");
    public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");
    public static final Attribute LAST_ACCEPTED_TOU = DEFINITION.getAttribute("lastAcceptedTou");
    public static final Attribute LAST_ACCESS_DATE = DEFINITION.getAttribute("lastAccessDate");
    public static final Attribute LOGIN_FAILED_ATTEMPTS_COUNT = DEFINITION.getAttribute("loginFailedAttemptsCount");
    public static final Attribute MANAGER = DEFINITION.getAttribute("manager");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NUMBER_FORMAT = DEFINITION.getAttribute("numberFormat");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute PASSWORD = DEFINITION.getAttribute("password");
    public static final Attribute PRIMARY_APPLICATION_GROUP = DEFINITION.getAttribute("primaryApplicationGroup");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute RESET_HASH = DEFINITION.getAttribute("resetHash");
    public static final Attribute RESET_TIME = DEFINITION.getAttribute("resetTime");
    public static final Attribute ROLES = DEFINITION.getAttribute("roles");
    public static final Attribute SECURITY_ANSWER = DEFINITION.getAttribute("securityAnswer");
    public static final Attribute SECURITY_QUESTION = DEFINITION.getAttribute("securityQuestion");
    public static final Attribute SEND_EMAIL_ON_COMPLETION_STATUS = DEFINITION.getAttribute("sendEmailOnCompletionStatus");
    public static final Attribute TEMPORARY_PASSWORD = DEFINITION.getAttribute("temporaryPassword");
    public static final Attribute TIME_ZONE = DEFINITION.getAttribute("timeZone");
    public static final Attribute USER_STATUS = DEFINITION.getAttribute("userStatus");
    public static final Attribute USERNAME = DEFINITION.getAttribute("username");

    protected ApplicationUser() {
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    /**
     * Writes the stored attribute; isAdminLoggedIn does not read it back but asks about the
     * signed-in user instead.
     */
    public void setAdminLoggedIn(Boolean value) {
        setValue(ADMIN_LOGGED_IN, value, false);
    }

    public com.jalvolio.model.ApplicationAccount getApplicationAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(APPLICATION_ACCOUNT, false);
    }

    public void setApplicationAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(APPLICATION_ACCOUNT, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationAccountAttributes applicationAccount() {
        return ATTRIBUTES.applicationAccount();
    }

    /**
     * May be null; addApplicationUserAccount checks for that before adding.
     */
    public Set<com.jalvolio.model.ApplicationUserAccount> getApplicationUserAccounts() {
        return (Set<com.jalvolio.model.ApplicationUserAccount>) getValue(APPLICATION_USER_ACCOUNTS, false);
    }

    public void setApplicationUserAccounts(Set<com.jalvolio.model.ApplicationUserAccount> value) {
        setValue(APPLICATION_USER_ACCOUNTS, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAccountAttributes applicationUserAccounts() {
        return ATTRIBUTES.applicationUserAccounts();
    }

    public Set<com.jalvolio.model.metadata.ApplicationUserGroup> getApplicationUserGroups() {
        return (Set<com.jalvolio.model.metadata.ApplicationUserGroup>) getValue(APPLICATION_USER_GROUPS, false);
    }

    public void setApplicationUserGroups(Set<com.jalvolio.model.metadata.ApplicationUserGroup> value) {
        setValue(APPLICATION_USER_GROUPS, value, false);
    }

    public String getBlueId() {
        return (String) getValue(BLUE_ID, false);
    }

    public void setBlueId(String value) {
        setValue(BLUE_ID, value, false);
    }

    public String getBlueIdUsername() {
        return (String) getValue(BLUE_ID_USERNAME, false);
    }

    public void setBlueIdUsername(String value) {
        setValue(BLUE_ID_USERNAME, value, false);
    }

    /**
     * A Boolean that is null when unset, so callers must not unbox it without a check.
     */
    public Boolean isCalculateRowCountsBesideQueryFolders() {
        return (Boolean) getValue(CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS, false);
    }

    public void setCalculateRowCountsBesideQueryFolders(Boolean value) {
        setValue(CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS, value, false);
    }

    public com.jalvolio.model.Contact getContact() {
        return (com.jalvolio.model.Contact) getValue(CONTACT, false);
    }

    public void setContact(com.jalvolio.model.Contact value) {
        setValue(CONTACT, value, false);
    }

    public static com.jalvolio.model.attributes.ContactAttributes contact() {
        return ATTRIBUTES.contact();
    }

    public com.jalvolio.model.ApplicationUser getCreatedBy() {
        return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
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

    public String getDefaultModule() {
        return (String) getValue(DEFAULT_MODULE, false);
    }

    public void setDefaultModule(String value) {
        setValue(DEFAULT_MODULE, value, false);
    }

    public Integer getDefaultPageSize() {
        return (Integer) getValue(DEFAULT_PAGE_SIZE, false);
    }

    public void setDefaultPageSize(Integer value) {
        setValue(DEFAULT_PAGE_SIZE, value, false);
    }

    public String getDisplayName() {
        return (String) getValue(DISPLAY_NAME, false);
    }

    public void setDisplayName(String value) {
        setValue(DISPLAY_NAME, value, false);
    }

    public Date getExpirationDate() {
        return (Date) getValue(EXPIRATION_DATE, false);
    }

    public void setExpirationDate(Date value) {
        setValue(EXPIRATION_DATE, value, false);
    }

    public com.jalvolio.model.HrInfo getHrInfo() {
        return (com.jalvolio.model.HrInfo) getValue(HR_INFO, false);
    }

    public void setHrInfo(com.jalvolio.model.HrInfo value) {
        setValue(HR_INFO, value, false);
    }

    public static com.jalvolio.model.attributes.HrInfoAttributes hrInfo() {
        return ATTRIBUTES.hrInfo();
    }

    public Integer getLastAcceptedTou() {
        return (Integer) getValue(LAST_ACCEPTED_TOU, false);
    }

    public void setLastAcceptedTou(Integer value) {
        setValue(LAST_ACCEPTED_TOU, value, false);
    }

    public Date getLastAccessDate() {
        return (Date) getValue(LAST_ACCESS_DATE, false);
    }

    public void setLastAccessDate(Date value) {
        setValue(LAST_ACCESS_DATE, value, false);
    }

    public Integer getLoginFailedAttemptsCount() {
        return (Integer) getValue(LOGIN_FAILED_ATTEMPTS_COUNT, false);
    }

    public void setLoginFailedAttemptsCount(Integer value) {
        setValue(LOGIN_FAILED_ATTEMPTS_COUNT, value, false);
    }

    public com.jalvolio.model.ApplicationUser getManager() {
        return (com.jalvolio.model.ApplicationUser) getValue(MANAGER, false);
    }

    public void setManager(com.jalvolio.model.ApplicationUser value) {
        setValue(MANAGER, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes manager() {
        return ATTRIBUTES.manager();
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    public String getNumberFormat() {
        return (String) getValue(NUMBER_FORMAT, false);
    }

    public void setNumberFormat(String value) {
        setValue(NUMBER_FORMAT, value, false);
    }

    public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
        return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(com.jalvolio.model.ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public com.jalvolio.model.ApplicationGroup getPrimaryApplicationGroup() {
        return (com.jalvolio.model.ApplicationGroup) getValue(PRIMARY_APPLICATION_GROUP, false);
    }

    public void setPrimaryApplicationGroup(com.jalvolio.model.ApplicationGroup value) {
        setValue(PRIMARY_APPLICATION_GROUP, value, false);
    }

    public static com.jalvolio.model.attributes.ApplicationGroupAttributes primaryApplicationGroup() {
        return ATTRIBUTES.primaryApplicationGroup();
    }

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Integer value) {
        setValue(RECORD_STATE, value, false);
    }

    public String getResetHash() {
        return (String) getValue(RESET_HASH, false);
    }

    public void setResetHash(String value) {
        setValue(RESET_HASH, value, false);
    }

    public Date getResetTime() {
        return (Date) getValue(RESET_TIME, false);
    }

    public void setResetTime(Date value) {
        setValue(RESET_TIME, value, false);
    }

    public String getSecurityAnswer() {
        return (String) getValue(SECURITY_ANSWER, false);
    }

    public void setSecurityAnswer(String value) {
        setValue(SECURITY_ANSWER, value, false);
    }

    public String getSecurityQuestion() {
        return (String) getValue(SECURITY_QUESTION, false);
    }

    public void setSecurityQuestion(String value) {
        setValue(SECURITY_QUESTION, value, false);
    }

    public Boolean isSendEmailOnCompletionStatus() {
        return (Boolean) getValue(SEND_EMAIL_ON_COMPLETION_STATUS, false);
    }

    public void setSendEmailOnCompletionStatus(Boolean value) {
        setValue(SEND_EMAIL_ON_COMPLETION_STATUS, value, false);
    }

    public com.jalvolio.model.TimeZone getTimeZone() {
        return (com.jalvolio.model.TimeZone) getValue(TIME_ZONE, false);
    }

    public void setTimeZone(com.jalvolio.model.TimeZone value) {
        setValue(TIME_ZONE, value, false);
    }

    public static com.jalvolio.model.attributes.TimeZoneAttributes timeZone() {
        return ATTRIBUTES.timeZone();
    }

    public String getUserStatus() {
        return (String) getValue(USER_STATUS, false);
    }

    public void setUserStatus(String value) {
        setValue(USER_STATUS, value, false);
    }

    public String getUsername() {
        return (String) getValue(USERNAME, false);
    }

    public void setUsername(String value) {
        setValue(USERNAME, value, false);
    }

    public static ObjectQuery<ApplicationUser> select() {
        return new ObjectQuery<ApplicationUser>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static ApplicationUser findByKey(String id) throws NoSuchObjectException {
        // logically deleted rows too: a deleted object is still found by its key
        ObjectQuery<ApplicationUser> query = select();
        query.setShowLogicalDeletes(true);
        // Throws only when no row at all matches, logically deleted ones included; otherwise the
        // first match is returned.
        List<ApplicationUser> objects = query.where(ID.isEqualTo(id)).execute();
        if (objects.isEmpty()) {
            throw new NoSuchObjectException(ApplicationUser.class, "[" + id + "]");
        }
        return objects.get(0);
    }


    /**
     * Shared by the class; trackPreferenceChange logs through it when saving a tracking row fails.
     */
    protected static final Logger s_log = Logger.getLogger(ApplicationUser.class);

    /** User status values of users (contacts use the values of the subclass). */
    public static final String ACTIVE = "Active";
    public static final String SUSPENDED = "Suspended";

    /** Number of failed logins after which disableLogin(true) is applied by the login code. */
    private static final String PASSWORD_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    /** Clear text of a password generated by resetPassword(), until clearNewPassword(). */
    private transient String _newPassword;

    /**
     * Not a mapped attribute: it lives only on this instance, starts false and changes only
     * through setLoggingIn.
     */
    private transient boolean _loggingIn;

    /**
     * The signed-in user of the current application instance, or null when nobody is signed in.
     */
    public static ApplicationUser getInstance() {
        // Null when there is no current Application; otherwise whatever user that application
        // holds.
        Application application = Application.getInstance();
        return application == null ? null : application.getApplicationUser();
    }

    /**
     * The user with the given username (compared ignoring case).
     */
    public static ApplicationUser findByUsername(String username) throws NoSuchObjectException {
        // The username match ignores case, is not narrowed to an account and has no order, so with
        // the same username in several accounts any one of them may come back. findByCustomer
        // narrows the lookup by account.
        List<ApplicationUser> users = select().where(USERNAME.isEqualToIgnoreCase(username)).execute();
        if (users.isEmpty()) {
            throw new NoSuchObjectException(ApplicationUser.class, "[" + username + "]");
        }
        return users.get(0);
    }

    /**
     * The user with the given username in the given application account.
     */
    public static ApplicationUser findByCustomer(String aaId, String username) throws NoSuchObjectException {
        // Both conditions must hold: the username ignoring case, and the application account equal
        // to aaId.
        List<ApplicationUser> users = select().where(USERNAME.isEqualToIgnoreCase(username)
                .and(APPLICATION_ACCOUNT.isEqualTo(aaId))).execute();
        if (users.isEmpty()) {
            throw new NoSuchObjectException(ApplicationUser.class, "[" + aaId + "/" + username + "]");
        }
        return users.get(0);
    }

    public static ApplicationUser findByCustomer(Long aaId, String username) throws NoSuchObjectException {
        // Converts the numeric id to text so both overloads build the same query; a null id stays
        // null.
        return findByCustomer(aaId == null ? null : aaId.toString(), username);
    }

    /** The user's language; without one, the account's (see getDefaultLanguage). */
    public Language getLanguage() {
        // Delegates to getDefaultLanguage, so the answer is the user's own language when set and
        // otherwise the account's.
        return getDefaultLanguage();
    }

    public void setLanguage(Language language) {
        setValue(LANGUAGE, language, false);
    }

    public static com.jalvolio.model.attributes.LanguageAttributes language() {
        return ATTRIBUTES.language();
    }

    /**
     * The language of the user's application account, used where the user has none of its own.
     */
    public Language getDefaultLanguage() {
        // Trace: a user with no language whose account has one gets the account's language; with
        // neither set, or with no account, the result is null.
        Language language = (Language) getValue(LANGUAGE, false);
        if (language == null && getApplicationAccount() != null) {
            language = getApplicationAccount().getLanguage();
        }
        return language;
    }

    public String getEmail() {
        // Null when the user has no contact; the first and last name below follow the same rule.
        return getContact() == null ? null : getContact().getEmail();
    }

    public String getFirstName() {
        return getContact() == null ? null : getContact().getFirstName();
    }

    public String getLastName() {
        return getContact() == null ? null : getContact().getLastName();
    }

    public String getUserId() {
        return getId();
    }

    public boolean isActive() {
        // Exact, case-sensitive match against Active; a null status counts as neither active nor
        // suspended.
        return ACTIVE.equals(getUserStatus());
    }

    public boolean isSuspended() {
        return SUSPENDED.equals(getUserStatus());
    }

    public boolean isLoggingIn() {
        return _loggingIn;
    }

    public void setLoggingIn(boolean loggingIn) {
        _loggingIn = loggingIn;
    }

    /** True when the user is one of the program's own system users (no account holder). */
    public boolean isSystemUser() {
        // Compared by username, not object identity, so a separately loaded copy of the system
        // user also counts; false when SystemSystemUser holds no user.
        return com.jalvolio.security.SystemSystemUser.getInstance().getUser() != null
                && ObjectUtil.equals(com.jalvolio.security.SystemSystemUser.getInstance().getUser().getUsername(), getUsername());
    }

    public boolean hasExpirationDatePassed() {
        // No expiration date means the user never expires; a set date counts as passed only once
        // it is strictly before the current time.
        return getExpirationDate() != null && getExpirationDate().before(new Date());
    }

    /**
     * Suspends the login: the status becomes Suspended and the change is committed.
     */
    public void suspend() throws PersistenceException {
        setUserStatus(SUSPENDED);
        // The commit runs at once, so the caller needs no separate save.
        commit();
    }

    /**
     * Re-enables the login: the status becomes Active, the failed-login count restarts and the
     * change is committed.
     */
    public void activate() throws RMException {
        setUserStatus(ACTIVE);
        // Clears the failed-login count together with the status change, in the same commit.
        setLoginFailedAttemptsCount(Integer.valueOf(0));
        commit();
    }

    /**
     * Suspends the login; when it happens because of too many failed logins the count stays as it is.
     */
    public void disableLogin(boolean excessiveLoginFailures) throws PersistenceException {
        // Only a disable that is not for excessive failures clears the count; a disable for
        // excessive failures keeps it as recorded.
        if (!excessiveLoginFailures) {
            setLoginFailedAttemptsCount(Integer.valueOf(0));
        }
        setUserStatus(SUSPENDED);
        commit();
    }

    public String getPassword() {
        return (String) getValue(PASSWORD, false);
    }

    public void setPassword(String password) {
        setValue(PASSWORD, password, false);
    }

    public boolean isTemporaryPassword() {
        // Null or unset counts as false; only a stored TRUE makes the password temporary.
        return Boolean.TRUE.equals(getValue(TEMPORARY_PASSWORD, false));
    }

    public void setTemporaryPassword(Boolean value) {
        setValue(TEMPORARY_PASSWORD, value, false);
    }

    /**
     * Generates a new temporary password, stores it through the authentication provider and keeps
     * its clear text for getNewPassword() (e.g. for the notification mail).
     */
    public void resetPassword() throws RMException {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Ten characters, each drawn independently by SecureRandom from the 57-character
        // PASSWORD_CHARACTERS, which contains no I, O, l, 0 or 1.
        for (int i = 0; i < 10; i++) {
            sb.append(PASSWORD_CHARACTERS.charAt(random.nextInt(PASSWORD_CHARACTERS.length())));
        }
        _newPassword = sb.toString();
        // The provider receives the clear text before the temporary flag is set. Nothing here
        // commits, so the caller must save the user, as resetPasswordForUser does.
        AuthenticationProviderFactory.getInstance().getAuthenticationProvider().setPassword(this, _newPassword);
        setTemporaryPassword(Boolean.TRUE);
    }

    /**
     * Resets the password, saves the user and answers the new password.
     */
    public String resetPasswordForUser() throws RMException {
        resetPassword();
        // Read before the commit and returned to the caller; it also stays on the instance until
        // clearNewPassword.
        String newPassword = getNewPassword();
        commit();
        return newPassword;
    }

    /**
     * Null unless resetPassword ran on this same instance; the clear text is kept only in this
     * transient field, not in any attribute.
     */
    public String getNewPassword() {
        return _newPassword;
    }

    public void clearNewPassword() {
        _newPassword = null;
    }

    /**
     * Mail text with the password-reset link (read by ResetAuthLinkFilter) for the given one-time password.
     */
    public String getResetPasswordBodyText(String newPassword) {
        // The link joins the node's external URL, the filter's URL pattern and a linkId that
        // ResetAuthLinkFilter.encode builds from the password and the user's uuId attribute, which
        // is read by name because it has no constant here.
        String link = com.jalvolio.system.Node.getInstance().getExternalAccessUrl() + ResetAuthLinkFilter.URL_PATTERN + "?linkId="
                + ResetAuthLinkFilter.encode(newPassword, (String) getValue("uuId"));
        // The label is RESET_PASSWORD_LINK translated with this user passed in, followed by a
        // colon and the link.
        return MessageAdministration.RESET_PASSWORD_LINK.getTranslatedText(this) + ": " + link;
    }

    public Boolean isChangePasswordApplicable() {
        // Offered to any user who is not suspended, including users with no status at all.
        return Boolean.valueOf(!isSuspended());
    }

    public Boolean isResetPasswordApplicable() {
        // True only when the user has a contact and that contact has an e-mail address.
        return Boolean.valueOf(getContact() != null && getEmail() != null);
    }

    public Boolean isResetPasswordUponReactivationApplicable() {
        return Boolean.valueOf(isSuspended());
    }

    /** Whether the user answers a security question to reset a forgotten password (the setting). */
    public Boolean isSecurityQuestionAndAnswerApplicable() {
        // Depends only on the application-wide setting, not on this user.
        return Boolean.valueOf(com.jalvolio.config.ApplicationProperties.isUserSecurityQuestionAnswerEnabled());
    }

    public Boolean isActivateUserApplicable() {
        // Offered whenever the status is not exactly Active, null included.
        return Boolean.valueOf(!isActive());
    }

    public boolean isUsernameEditable() {
        // The username is editable only until the user is first saved.
        return !isSaved();
    }

    /**
     * The references of the groups (and, with includeRoles, the roles) the user belongs to, as
     * stored in APPLICATION_USER_GROUP.
     */
    public List<String> getGroupRefs(boolean includeRoles) {
        List<String> refs = new ArrayList<String>();
        // An unsaved user has no id and so no membership rows; an empty list comes back without a
        // query.
        if (getId() == null) {
            return refs;
        }
        List<ApplicationUserGroup> rows = ApplicationUserGroup.select()
                .where(ApplicationUserGroup.user().id().isEqualTo(getId())).execute();
        for (ApplicationUserGroup row : rows) {
            String ref = row.getGroupRef();
            // Null refs are skipped and repeated refs are kept once, so the list holds each ref a
            // single time, in query order.
            if (ref == null || refs.contains(ref)) {
                continue;
            }
            // A ref counts as a role when GroupManager resolves it as one; without includeRoles
            // those refs are left out, so getGroupRefs() answers plain groups only.
            if (!includeRoles && GroupManager.getInstance().getRole(ref) != null) {
                continue;
            }
            refs.add(ref);
        }
        return refs;
    }

    public List<String> getGroupRefs() {
        return getGroupRefs(false);
    }

    /**
     * The references of the roles the user holds.
     */
    public List<String> getRoleRefs(boolean includeGroupRoles) {
        List<String> refs = new ArrayList<String>();
        // Starts from all refs, roles included, and keeps those that GroupManager resolves as
        // roles.
        for (String ref : getGroupRefs(true)) {
            if (GroupManager.getInstance().getRole(ref) != null) {
                refs.add(ref);
            }
        }
        return refs;
    }

    /**
     * Makes the roles the user holds without an application those given by their references
     * without "Roles.Root." (as the HR upload gives the Roles column, e.g. "Data Steward").
     */
    public void setRoles(String roles) {
        List<com.jalvolio.model.metadata.AdfGroup> groups = new ArrayList<com.jalvolio.model.metadata.AdfGroup>();
        // Every ref is resolved before anything changes: an unknown role throws
        // IllegalArgumentException inside the loop, so updateGroups is never reached and the
        // user's roles stay as they were.
        for (String ref : com.jalvolio.util.StringUtil.getListFromCsvEscapedString(roles)) {
            // Example: the text "Data Steward" is looked up as "Roles.Root.Data Steward".
            Group role = GroupManager.getInstance().getRole("Roles.Root." + ref);
            if (role == null) {
                throw new IllegalArgumentException("Unknown role: " + ref);
            }
            groups.add(role.getAdfGroup());
        }
        updateGroups(groups, Group.GroupType.ROLE);
    }

    private void updateGroups(List<com.jalvolio.model.metadata.AdfGroup> groups, Group.GroupType type) {
        try {
            // Works only when this object is a com.jalvolio.model.mdm.ApplicationUser, as the cast
            // demands. The service's checked RMException is rethrown unchecked, so the setters
            // need no throws clause.
            new com.jalvolio.service.ApplicationUserService((com.jalvolio.model.mdm.ApplicationUser) this).updateGroups(groups, type);
        } catch (RMException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Makes the groups the user belongs to without an application those given by their references
     * without "Default.Root." (as the HR upload gives the Groups column, e.g. "Sales").
     */
    public void setGroups(String groups) {
        List<com.jalvolio.model.metadata.AdfGroup> adfGroups = new ArrayList<com.jalvolio.model.metadata.AdfGroup>();
        for (String ref : com.jalvolio.util.StringUtil.getListFromCsvEscapedString(groups)) {
            // Refs are prefixed with "Default.Root.", e.g. "Sales" becomes "Default.Root.Sales".
            adfGroups.add(GroupManager.getInstance().getGroup("Default.Root." + ref).getAdfGroup());
        }
        updateGroups(adfGroups, Group.GroupType.GROUP);
    }

    public List<String> getGroupAndRoleRefs(Boolean includeInherited) {
        // Answers the same list as getGroupRefs(true).
        return getGroupRefs(true);
    }

    /**
     * The names of the roles granted to the user (e.g. "Data Steward" for
     * "Roles.Root.Data Steward").
     */
    public List<String> getGrantedRoles() {
        List<String> names = new ArrayList<String>();
        for (String ref : getRoleRefs(true)) {
            Group role = GroupManager.getInstance().getRole(ref);
            // Uses the role's own name when it has one, else the text after the last dot:
            // "Roles.Root.Data Steward" gives "Data Steward", and a ref without a dot is used
            // whole.
            String name = role != null && role.getName() != null ? role.getName() : ref.substring(ref.lastIndexOf('.') + 1);
            // Two refs that yield the same name appear once.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** Marks the user active (status Active). */
    public void setActive() {
        setUserStatus(ACTIVE);
    }

    /** Marks the user suspended (status Suspended). */
    public void setSuspended() {
        setUserStatus(SUSPENDED);
    }

    public boolean isAdminUser() {
        // Exact match on the ref, case included; each call queries the membership rows anew.
        return getGroupRefs(true).contains("Roles.Root.Administrator");
    }

    public boolean isSystemAdministrator() {
        // Administrators count as system administrators too.
        return getGroupRefs(true).contains("Roles.Root.System Administrator") || isAdminUser();
    }

    /** True when the signed-in user is an administrator. */
    public Boolean isAdminLoggedIn() {
        // Asks about the signed-in user from getInstance, not about this object, and ignores the
        // stored adminLoggedIn value.
        ApplicationUser user = getInstance();
        return Boolean.valueOf(user != null && user.isAdminUser());
    }

    public boolean isEcmSystemUser() {
        return com.jalvolio.model.mdm.ApplicationUser.isSuiteSystemUser(getUsername());
    }

    /** True when this user is the manager of the given user (directly or further up). */
    public boolean isManagerOf(ApplicationUser user) {
        ApplicationUser manager = user == null ? null : user.getManager();
        // Walks up the manager chain, starting from the given user's manager. Trace: with C
        // managed by B and B managed by A, A.isManagerOf(C) checks B, then A, and answers true.
        while (manager != null) {
            if (manager.equals(this)) {
                return true;
            }
            // Stops when the chain leads back to the starting user, so a loop through that user
            // cannot run forever.
            if (manager.equals(user)) {
                break;
            }
            manager = manager.getManager();
        }
        return false;
    }

    public static ApplicationUserGroupAttributes applicationUserGroups() {
        return ATTRIBUTES.applicationUserGroups();
    }

    /** The user's own preference group. */
    public PersonalGroup getPersonalGroup() {
        return PersonalGroup.getInstance(this, true);
    }

    /** The user's stored preferences. */
    public UserPreferences getPreferences() {
        // Read through the personal group on each call; nothing is cached on the user.
        return getPersonalGroup().getPreferences();
    }

    /** Stores the preferences changed through getPersonalGroup().setValue(...). */
    public void commitPreferences() {
        try {
            getPersonalGroup().commit();
        } catch (PersistenceException e) {
            // The checked PersistenceException is rethrown unchecked, so callers face no checked
            // failure.
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Records a preference change in the field tracking of this user (no record when unchanged).
     */
    public void trackPreferenceChange(Preference preference, Object oldValue, Object newValue) {
        // Equal old and new values (per ObjectUtil.equals) produce no tracking row at all.
        if (ObjectUtil.equals(oldValue, newValue)) {
            return;
        }
        FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, preference.getLabel(),
                oldValue, newValue, Message.NONE);
        try {
            // A failed save is logged and swallowed: the preference change itself is not undone
            // and the caller sees no error.
            PersistenceService.getInstance().saveOrUpdate(tracking);
        } catch (PersistenceException e) {
            s_log.error("Could not track preference change of " + getUsername(), e);
        }
    }

    public void addApplicationUserAccount(ApplicationUserAccount account) {
        // The back reference is set every time, even when the collection is null or already holds
        // the account; the account is added only to an existing collection that lacks it.
        account.setUser(this);
        if (getApplicationUserAccounts() != null && !getApplicationUserAccounts().contains(account)) {
            getApplicationUserAccounts().add(account);
        }
    }

    /** Makes the given account the user's application account (and owner account when unset). */
    public void setDefaultApplicationAccount(ApplicationAccount account) {
        setApplicationAccount(account);
        // The owner account is set only when none exists yet, so a later call changes the
        // application account but keeps the first owner.
        if (getOwnerAccount() == null) {
            setOwnerAccount(account);
        }
    }

    /** Copies the HR record's name and e-mail into the user's contact. */
    public void updateHrInfo() {
        HrInfo hrInfo = getHrInfo();
        // Nothing is copied unless there is both an HR record and a contact; the contact is
        // changed in memory and not saved here.
        if (hrInfo == null || getContact() == null) {
            return;
        }
        getContact().setFirstName(hrInfo.getFirstName());
        getContact().setLastName(hrInfo.getLastName());
        getContact().setEmail(hrInfo.getEmailAddress());
    }

    public void commit() throws PersistenceException {
        PersistenceService.getInstance().saveOrUpdate(this);
        // Calls saveOrUpdate and then commit on the shared PersistenceService;
        // saveOrUpdateAndFlush below only flushes and leaves the commit to the caller.
        PersistenceService.getInstance().commit();
    }

    public void saveOrUpdateAndFlush() throws PersistenceException {
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().flush();
    }

    protected CloneSetting getCloneSetting(Attribute attribute) {
        // A clone gets neither the password nor the username; every other attribute follows the
        // inherited setting.
        if (attribute == PASSWORD || attribute == USERNAME) {
            return CloneSetting.DONT_COPY;
        }
        return super.getCloneSetting(attribute);
    }

    public String toString() {
        // Returns the username, which may be null for a user not yet filled in.
        return getUsername();
    }
}
