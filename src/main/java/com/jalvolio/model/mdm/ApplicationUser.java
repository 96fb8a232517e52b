/*
 * Extends the base application user model with a user-type classification (internal or external
 * users and contacts), per-user suite applications, links to child organizations and categories,
 * preference accessors and local-authentication rules. Typed getters and setters read and write
 * named attributes through getValue and setValue, and the getValue override also formats supplier
 * data-source values. Child-organization and category links are loaded by queries keyed on the
 * user's id, so several operations do nothing or return nothing until the user has been saved.
 * State changes such as suspend and activate write the status, persist it and then push the user
 * to the sync service. Link and preference changes record field-tracking entries.
 */
package com.jalvolio.model.mdm;

import com.melnenix.sync.service.SynchronizationException;
import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.preference.LandingApplicationPreference;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.action.ApproveSupplierAction;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.AdministerUsersAction;
import com.jalvolio.app.mdm.user.CreateContactAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateExternalUserAction;
import com.jalvolio.app.mdm.user.CreateInternalContactAction;
import com.jalvolio.app.mdm.user.CreateInternalUserAction;
import com.jalvolio.app.mdm.user.ManageAllApplicationsAction;
import com.jalvolio.app.mdm.user.SupplierDSAttribute;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.bpm.WorkflowUser;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationRegistry;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.job.JobThread;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.UserCategoryAttributes;
import com.jalvolio.model.mdm.attributes.UserChildOrgAttributes;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.model.suiteapplication.attributes.SuiteApplicationAttributes;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.security.SystemSystemUser;
import com.jalvolio.security.contracts.IOUploaderECMUser;
import com.jalvolio.security.contracts.SchedulerECMUser;
import com.jalvolio.security.contracts.SixPoundSignsECMUser;
import com.jalvolio.security.contracts.SourcingAdminECMUser;
import com.jalvolio.security.contracts.SystemECMUser;
import com.jalvolio.security.contracts.ThirdPartySignAdminECMUser;
import com.jalvolio.security.slm.SLMWSSystemUser;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.CookieUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplicationUser extends com.jalvolio.model.ApplicationUser {

  public static final String APPLICATION_ACCOUNT_COMPANY_NAME = "Melnenix";

  // application tracking name
  private String _applicationTrackingName;

  /**
   * The two values getAuthType returns: Internal when canAuthenticate() allows login through the
   * local database, External otherwise.
   */
  public enum AuthType {
    Internal,
    External
  }

  /**
   * Stored by name() in the TYPE attribute. The isXxx predicates below compare getType() with
   * these names exactly, so the stored text must match the constant's spelling and case.
   */
  public enum UserType {
    Internal_User,
    Internal_Contact,
    External_User,
    External_Contact,
    Contact
  }

  /**
   * Maps each UserType to its display message so getUserTypeEnum can also accept translated or
   * untranslated labels. The static block fills it for all five values, and getUserTypeEnum
   * depends on that because it uses the looked-up message without a null check.
   */
  private static Map<UserType, Message> userTypeMessageMap = new HashMap<UserType, Message>();

  static {
    userTypeMessageMap.put(UserType.Internal_User, MessageVSM.INTERNAL_USER);
    userTypeMessageMap.put(UserType.Internal_Contact, MessageVSM.INTERNAL_CONTACT);
    userTypeMessageMap.put(UserType.External_User, MessageVSM.EXTERNAL_USER);
    userTypeMessageMap.put(UserType.External_Contact, MessageVSM.EXTERNAL_CONTACT);
    userTypeMessageMap.put(UserType.Contact, MessageVSM.CONTACT);
  }

  /**
   * Trims the text and tries each value in declaration order. It matches the enum name ignoring
   * case first, then the message's translated or untranslated text exactly. For example, "
   * internal_user " returns Internal_User by name. Null or unmatched text returns null.
   */
  public static UserType getUserTypeEnum(String text) {
    if (text != null) {
      String testText = text.trim();
      for (UserType t : UserType.values()) {
        // check the name of the enum first
        if (testText.equalsIgnoreCase(t.name()))
          return t;
        
        Message message = userTypeMessageMap.get(t);
        if (testText.equals(message.getTranslatedText()) || testText.equals(message.getUnTranslatedText()))
          return t;

      }
    }
    return null;
  }

  /**
   * Lazily loaded cache of this user's UserCategory rows. getUserCategories fills it on first use
   * once the user has an id, and refresh() clears it so the next read queries again.
   */
  private Set<UserCategory> _userCategories = null;

  /**
   * Shared attribute-path helper behind the static navigation methods such as applications(),
   * supplier() and organization(), which are used to build queries.
   */
  private static final ApplicationUserAttributes ATTRIBUTES = new ApplicationUserAttributes();

  public static final Attribute APPLICATIONS = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("applications");

  /**
   * Contact status values. NONE marks an active contact and INACTIVE a suspended one; isActive and
   * isSuspended read them, and unsuspendContact and suspendContact write them.
   */
  public static final String NONE = "None";
  
  public static final String INACTIVE = MessageCommon.INACTIVE_LOWER_CASE.getUnTranslatedText();

  /**
   * Attribute handles resolved once, by name, from the base class definition. They are the keys
   * passed to getValue and setValue and the fields used in query expressions.
   */
  public static final Attribute UU_ID = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("uuId");
  public static final Attribute SUPPLIER = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("supplier");
  public static final Attribute TYPE = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("type");
  public static final Attribute ORGANIZATION = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("organization");
  public static final Attribute USER_CHILD_ORGS = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("userChildOrgs");
  public static final Attribute EXTERNAL_SOURCE_ID = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("externalSourceId");
  public static final Attribute EXTERNAL_SOURCE_NAME = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("externalSourceName");
  public static final Attribute USER_IDENTIFIER = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("userIdentifier");
  public static final Attribute USER_CATEGORIES = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("userCategories");
  public static final Attribute LINKED_CHILD_ORGS = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("linkedChildOrgs");
  public static final Attribute LINKED_CATEGORIES = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("linkedCategories");
  public static final Attribute LANDING_APPLICATION = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("landingApplication");
  /**
   * Preference descriptor for the landing application. It is read and written through the user's
   * preferences and personal group, not as a plain attribute value.
   */
  public static final LandingApplicationPreference LANDING_APPLICATION_PREFERENCE = new LandingApplicationPreference();
  public static final Attribute CURRENCY_PREFERENCE = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("currencyPreference");
  public static final Attribute SEND_EMAIL_FOR_INBOX_ITEM = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("sendEmailForInboxItem");

  protected ApplicationUser() { }

  /**
   * Returns true if the password of this user has expired.
   */
  public boolean hasPasswordExpired() {
    // The checks run in order and the first that applies decides. Admin users expire only when
    // they have never logged in and their expiration date has passed. System users, and users who
    // cannot authenticate locally, never expire. Users whose password source is not "SSM" always
    // report expired. A temporary password counts as expired. Otherwise the expiration date
    // decides.
    if (this.isAdminUser()) {
      if (getLastAccessDate() == null && hasExpirationDatePassed()) {
        return true;      
      }
      else {
        return false;      
      }
    }
    else if (isSystemUser()) {
      // Password expires value unused for all system users
      return false;
    }
    else if (!this.canAuthenticate() ) { 
      // SSM will not expire these users
      return false;
    }
    else if (!"SSM".equals(this.getPasswordSource()) ) { 
      // We are only concerned with password expiration for SSM.
      return true; // otherwise, display a password expired status
    }
    else if (isTemporaryPassword()) {
      return true;
    }
    else {
      return hasExpirationDatePassed();
    }
  }

  public int getApplicationCount() {
    return getApplications().size();
  }

  /**
   * Sets the owning user on the application before adding it, and skips the add when the set
   * already contains an equal application, so the set holds no duplicates.
   */
  public void addApplication(SuiteApplication application) {
    application.setUser(this);
    if (!getApplications().contains(application)) {
      getApplications().add(application);
    }
  }

  public void removeApplication(SuiteApplication application) {
    getApplications().remove(application);
  }

  public void removeAllApplications() {
    getApplications().clear();
  }
  
  /** Suspends and saves all suite applications of this user. */
  public void disableApplications() {
    Set<SuiteApplication> suiteApps;
    try {
      suiteApps = this.getApplications();
      for (SuiteApplication app : suiteApps) {
        app.suspendAndSave();
      }
      
    }
    catch (PersistenceException exc) {
      throw new RMRuntimeException(exc);
    }
  }

  /**
   * Returns true when no application is enabled, including when the user has no applications at
   * all.
   */
  public boolean isDisabledForApplications() {
    for (SuiteApplication app : this.getApplications()) {
      if (app.isEnabled()) {
        return false;
      }
    }
    return true;
  }

  public Set<SuiteApplication> getApplications() {
    return ((Set<SuiteApplication>)getValue(APPLICATIONS, false));
  }

  /**
   * this method will ensure the existence of SuiteApplication objects for
   * installed suite products, but will automatically set added apps to DISABLED.
   */
  public List<SuiteApplication> getOrCreateSuiteApplications() {    
    return getOrCreateSuiteApplications(true);
  }
  
  /**
   * this method will ensure the existence of SuiteApplication objects for
   * installed suite products, but will automatically set added apps to DISABLED.
   */
  public List<SuiteApplication> getOrCreateSuiteApplications(boolean saveApplication) {
    
    // Works on a new list holding the user's applications, so the result can be sorted and
    // extended without reordering the attribute's own set.
    List<SuiteApplication> userApps = new ArrayList<SuiteApplication>(getApplications());
    // Only installed products are considered. Applications for products that are not installed
    // stay in the result unchanged.
    List<SuiteApplicationDefinition> installedProducts = SuiteApplicationsProperty.getInstance().getInstalledApps();

    for (SuiteApplicationDefinition def : installedProducts) {

      boolean exists = false;
      for (SuiteApplication app : userApps) {
        // Names are compared ignoring case, so an existing app named "esp" satisfies a definition
        // named "ESP".
        if (app.getName().equalsIgnoreCase(def.getName())) {
          exists = true;
          break;
        }
      }

      // suite product has been installed, but user has no app for it
      // so create a disabled one.
      if (!exists) {
        // New apps start disabled and record this user as their creator. addApplication links them
        // into the user's set, and userApps.add below keeps the returned list in step.
        SuiteApplication app = SuiteApplication.DEFINITION.newInstance();
        app.setEnabled(false);
        app.setName(def.getName());
        app.setUser(this);
        app.setCreatedBy(this);
        addApplication(app);
        try {
          // The save is skipped when saveApplication is false, which lets
          // addOrUpdateSuiteApplications save each app once, after setting its supplier.
          if (saveApplication) {
            app.saveOrUpdate();          
          }
        }
        catch (PersistenceException e) {
          throw new RMRuntimeException(e);
        }
        userApps.add(app);
      }
    }

    // Admin users get every application enabled, including those just created disabled above. Each
    // change is committed right away, even when saveApplication is false.
    if (isAdminUser()) {
      for (SuiteApplication app : userApps) {
        if (!app.isEnabled()) {
          app.setEnabled(true);
          try {
            app.commit();
          }
          catch (PersistenceException e) {
            throw new RMRuntimeException(e);
          }
        }
      }
    }

    // Sorted by SuiteApplication's natural ordering before returning.
    Collections.sort(userApps);
    return userApps;
  }
  
  
  /**
   * this method will update SuiteApplications which do not have a Supplier instance 
   * but should
   * @throws PersistenceException 
   */
  public void addOrUpdateSuiteApplications(Supplier masteredDataSourceSupplier) throws PersistenceException {
    addOrUpdateSuiteApplications(masteredDataSourceSupplier, true);
  }
  
  /**
   * this method will update SuiteApplications which do not have a Supplier instance 
   * but should
   * @throws PersistenceException 
   */
  public void addOrUpdateSuiteApplications(Supplier masteredDataSourceSupplier, boolean doSave) throws PersistenceException {
    
    // Builds a map from data-source name to the supplier records from that source: this user's
    // supplier plus its master source records. Each application without a supplier then receives
    // the record whose source name equals the application name. Users without a supplier return
    // here with nothing changed or saved.
    Supplier supplier = this.getSupplier();
    if (supplier == null) {
      return;
    }

    // Keyed by data-source name, which is matched against application names below. Records with no
    // data source are left out.
    Map<String, List<Supplier>> dataSourceMap = new HashMap<String, List<Supplier>>();

    if (supplier.getDataSource() != null) {
      List<Supplier> suppliers = new LinkedList<Supplier>();
      suppliers.add(supplier);
      dataSourceMap.put(supplier.getDataSource().getName(), suppliers);
    }

    // Several source records from the same data source accumulate in one list. For example, two
    // records from a source named "ESP" give a list of size 2, and that name is then not matched
    // by the single-record check below.
    for (Supplier source : supplier.getMasterSupplierSourceRecords()) {
      if (source.getDataSource() != null) {
        List<Supplier> suppliers = dataSourceMap.get(source.getDataSource().getName());
        if (suppliers == null) {
          suppliers = new LinkedList<Supplier>();
        }
        suppliers.add(source);
        dataSourceMap.put(source.getDataSource().getName(), suppliers);
      }
    }

    // Passing false defers saving any newly created apps to the doSave step at the end of this
    // loop body.
    for (SuiteApplication suiteApp : getOrCreateSuiteApplications(false)) {
      if (suiteApp.getSupplier() == null) {
        List<Supplier> suppliers = dataSourceMap.get(suiteApp.getName());
        
        // set the supplier if we find a match 
        if ( suppliers != null && suppliers.size() == 1) {
          if (!supplier.isMaster() && this.isExternalContact()) {
            suiteApp.setEnabled(true);
          } 
          suiteApp.setSupplier(suppliers.get(0));
        }
        else if (masteredDataSourceSupplier != null && masteredDataSourceSupplier.getDataSource() != null) {
          String dataSourceName = masteredDataSourceSupplier.getDataSource().getName();
          if (dataSourceName.equals(suiteApp.getName())) {
            if (this.isExternalContact()) {
              suiteApp.setEnabled(true);            
            }
            suiteApp.setSupplier(masteredDataSourceSupplier);
          }
        }
      }
      // When doSave is true every app is saved, including those whose supplier was already set.
      if (doSave) {
        suiteApp.saveOrUpdate();        
      }
    }

  }

  
  
  /**
   * this method will update SuiteApplications which do not have a Supplier instance 
   * but should
   * @throws PersistenceException 
   */
  public void addOrUpdateSuiteApplications() throws PersistenceException {
    addOrUpdateSuiteApplications(null, true);
  }

  
  protected void setApplications(Set<SuiteApplication> applications) {
    setValue(APPLICATIONS, applications, false);
  }

  public static SuiteApplicationAttributes applications() {
    return ATTRIBUTES.applications();
  }

  protected void onUpdate() throws RMException {
    super.onUpdate();
  }

  @Override
  protected void onDelete() throws RMException {
    super.onDelete();
  }

  @Override
  protected void cascadeDelete(boolean physical) throws PersistenceException {
    // After the base cascade, clears the supplier's primary contact if it is this user and
    // reprocesses the supplier through the data-source processor manager, so the supplier no
    // longer names the deleted user as its primary contact.
    super.cascadeDelete(physical);

    Supplier supplier = getSupplier();
    if (supplier != null && this.equals(supplier.getPrimaryContact())) {
      supplier.setPrimaryContact(null);
      DataSourceProcessorManager.getInstance().process(supplier);
    }
  }

  protected void onInsert() throws RMException {
    super.onInsert();
  }

  public void sync() {
    // Sync is skipped while the user is logging in or before system initialization completes.
    // External users are also skipped when their supplier or its data source is missing, or when
    // that data source is external and not a master.
    if (isLoggingIn() || !SystemInitializer.isInitialized()) {
      return; // don't sync anything until the system has finished initializing
    }
    if (isExternal()) {

      Supplier supplier = this.getSupplier();
      if (supplier == null) {
        return;
      }

      DataSource dataSource = supplier.getDataSource();
      if (dataSource == null) {
        return;
      }

      if (!dataSource.isMaster() && dataSource.isExternal()) {
        // do not sync external contact if belongs to an external data source
        return;
      }

    }
    try {
      if (s_log.isDebugEnabled())
        s_log.debug("Syncing user: " + this.getDisplayName() + "UUID(" + getUuId() + ")" + "EMAIL(" + getEmail() + ")");
      VSMDataSyncHelper.getInstance().getUserSyncService().sync(getId().toString());
    }
    catch (SynchronizationException e) {
      // Sync failures are logged and swallowed, so callers such as suspend() and activate() carry
      // on after their own changes are saved.
      s_log.error("failed syncing user " + this.getDisplayName() + "(" + getId() + "): " + e);
    }
  }

  public boolean isInternalUser() {
    // Exact, case-sensitive comparison with the enum name. A null type makes every type predicate
    // here false.
    return UserType.Internal_User.name().equals(getType());
  }

  public boolean isInternalContact() {
    return UserType.Internal_Contact.name().equals(getType());
  }

  public boolean isUnaffiliatedContact() {
    return UserType.Contact.name().equals(getType());
  }

  public boolean isExternalUser() {
    return UserType.External_User.name().equals(getType());
  }

  public boolean isExternalContact() {
    return UserType.External_Contact.name().equals(getType());
  }

  /**
   * isInternal and isExternal each cover both the users and the contacts of that side.
   * Unaffiliated contacts (Contact) belong to neither side and are counted only by isContactType.
   */
  public boolean isInternal() {
    return isInternalUser() || isInternalContact();
  }

  public boolean isExternal() {
    return isExternalUser() || isExternalContact();
  }

  public boolean isUserType() {
    return isInternalUser() || isExternalUser();
  }

  public boolean isContactType() {
    return isInternalContact() || isExternalContact() || isUnaffiliatedContact();
  }

  /**
   * @return suspended state for user or contact
   */
  public boolean isSuspended() {
    if (this.isContactType()) {
      // Contacts keep their state in userStatus, where INACTIVE means suspended. Other user types
      // use the base class rule.
      return ApplicationUser.INACTIVE.equals(getUserStatus());
    }
    else {
      return super.isSuspended();
    }

  }

  /**
   * @return activated state for user or contact
   */
  public boolean isActive() {
    if (this.isContactType()) {
      // A contact is active only when userStatus is exactly NONE, so a contact with a null or
      // other status is neither active nor suspended by these two checks.
      return ApplicationUser.NONE.equals(getUserStatus());
    }
    else {
      return super.isActive();
    }

  }

  /**
   * Private because external sources shouldn't call this - it will be called by suspend() below
   * 
   * @throws PersistenceException
   */
  private void suspendContact() throws PersistenceException {
    // The status is written and committed at once through this class's commit().
    setUserStatus(INACTIVE);
    commit();
  }

  /**
   * Private because external sources shouldn't call this - it will be called by activate() below
   * 
   * @throws PersistenceException
   */
  private void unsuspendContact() throws PersistenceException {
    setUserStatus(NONE);
    commit();
  }

  @Override
  public void disableLogin(boolean excessiveLoginFailures) throws PersistenceException {
    super.disableLogin(excessiveLoginFailures);
    // Syncs after the base class disables login, so the sync service sees the disabled state.
    sync();
  }

  @Override
  public void suspend() throws PersistenceException {
    // Contacts are suspended through their status and other types through the base class. Then
    // every application is suspended and saved, and sync runs last, after both changes.
    if (isContactType()) {
      suspendContact();
    }
    else {
      super.suspend();
    }
    disableApplications();
    sync();
  }

  @Override
  public void activate() throws RMException {
    activate(true);
  }

  public void activateNoSync() throws RMException {
    activate(false);
  }

  /**
   * Shared by activate() and activateNoSync(). Unlike suspend(), activation leaves the
   * applications' enabled state unchanged.
   */
  private void activate(boolean doSync) throws RMException {
    if (isContactType()) {
      unsuspendContact();
    }
    else {
      super.activate();
    }

    if (doSync) {
      sync();
    }
  }

  /**
   * Validate permission. User is allowed to CRUD users based on user type.
   * 
   * @return permission
   */
  public boolean canAdministerInternalUsers(ApplicationUser thatUser) {
    // Requires the general administer-users permission first, then also requires this user to be
    // internal or an admin. External users who are not admins are refused even when the action is
    // allowed.
    if (!this.canAdministerUsers(thatUser)) {
      return false;
    }
    if (this.isInternal() || this.isAdminUser()) { // this user must be internal or an admin
      return true;
    }
    return false;
  }

  /**
   * Validate permission. User is allowed to CRUD users based on user type.
   * 
   * @return permission
   */
  public boolean canAdministerExternalUsers(ApplicationUser thatUser) {
    // Adds no user-type check beyond canAdministerUsers.
    return this.canAdministerUsers(thatUser);
  }

  /**
   * @param thatUser
   *          the user to be administered, it may be null
   * @return permission
   */
  public boolean canAdministerUsers(ApplicationUser thatUser) {
    // For a null or unsaved target, only the action's overall permission is checked. For a saved
    // target, the action must also be enabled for that specific user.
    AdministerUsersAction action = new AdministerUsersAction();

    // these strange conditions arive when a
    // user is doing a self-edit, in this case for my profile, the edit page
    // is shared. When a supplier contact is editing their profile
    // we should skip this scope test.
    if (thatUser == null || !thatUser.isSaved()) {
      return action.isAllowed();
    }
    else {
      if (action.isAllowed() && action.isEnabledFor(thatUser)) {
        return true;
      }
      else {
        return false;
      }
    }

  }
  
  public boolean canAdministerContacts(ApplicationUser thatUser) {
    // Same two-step check as canAdministerUsers, using the administer-contacts action instead.
    AdministerContactsAction action = new AdministerContactsAction();

    // these strange conditions arise when a
    // user is doing a self-edit, in this case for my profile, the edit page
    // is shared. When a supplier contact is editing their profile
    // we should skip this scope test.
    if (thatUser == null || !thatUser.isSaved()) {
      return action.isAllowed();
    }
    else {
      if (action.isAllowed() && action.isEnabledFor(thatUser)) {
        return true;
      }
      else {
        return false;
      }
    }

  }

  /**
   * Validate permission.
   * 
   * @return permission
   */
  public boolean canApproveSuppliers() {
    // Each permission check from here through canCreateContacts creates a fresh action and returns
    // its isAllowed(); only the action type differs.
    ApproveSupplierAction action = new ApproveSupplierAction();
    return action.isAllowed();
  }

  /**
   * @return true if you have write permission on the supplier task rule
   */
  public boolean canEditTaskDurationFields() {
    AssignTaskAction action = new AssignTaskAction();
    return action.isAllowed();
  }

  public boolean canCreateInternalUsers() {
    CreateInternalUserAction action = new CreateInternalUserAction();
    return action.isAllowed(); // maybe should check other criteria
  }

  public boolean canCreateExternalUsers() {
    CreateExternalUserAction action = new CreateExternalUserAction();
    return action.isAllowed(); // maybe should check other criteria
  }

  public boolean canCreateInternalContacts() {
    CreateInternalContactAction action = new CreateInternalContactAction();
    return action.isAllowed();
  }

  public boolean canCreateExternalContacts() {
    CreateExternalContactAction action = new CreateExternalContactAction();
    return action.isAllowed();
  }

  public boolean canCreateContacts() {
    CreateContactAction action = new CreateContactAction();
    return action.isAllowed();
  }

  /**
   * @return true if you have write permission on the supplier task rule
   */
  public boolean canCreateEditTaskRule() {
    // Editing task rules shares the AssignTaskAction permission with the task duration fields.
    return canEditTaskDurationFields();
  }

  public boolean canManageOtherApplications(ApplicationUser thatUser) {

    // Same two-step check as canAdministerUsers, using the manage-all-applications action.
    ManageAllApplicationsAction action = new ManageAllApplicationsAction();

    // these strange conditions arive when a
    // user is doing a self-edit, in this case for my profile, the edit page
    // is shared. When a supplier contact is editing their profile
    // we should skip this scope test.
    if (thatUser == null || !thatUser.isSaved()) {
      return action.isAllowed();
    }
    else {
      if (action.isAllowed() && action.isEnabledFor(thatUser)) {
        return true;
      }
      else {
        return false;
      }
    }

  }

  public String getUuId() {
    return (String) getValue(UU_ID, false);
  }

  public void setUuId(String uuId) {
    setValue(UU_ID, uuId, false);
  }

  public void setUuidAndContactUserName(boolean isContact) {
    // Generates a new UUID on every call. For contacts the same value also becomes the username,
    // so after this call a contact's username equals its uuid.
    String uuId = UuidUtil.newUuid();
    setUuId(uuId);
    if (isContact)
      setUsername(uuId);
  }

  public String getForgetUsernameBodyText() {
    Message bodyOrig = null;
    String usernamePlaceholder = "{0}";
    String organizationPlaceholder = null;

    // External users get the external template with a supplier company-name placeholder. Every
    // other type gets the internal template with an organization-name placeholder.
    if (this.isExternalUser()) {
      bodyOrig = MessageVSM.FORGOT_USERNAME_BODY_EXTERNAL;
      organizationPlaceholder = "[supplier.companyName]";
    }
    else {
      bodyOrig = MessageVSM.FORGOT_USERNAME_BODY_INTERNAL;
      organizationPlaceholder = "[organization.name]";
    }

    // The arguments are the literal "{0}" and the bracketed path, so the phrase lookup sees the
    // template form of the message rather than this user's data.
    Message bodyArgs = bodyOrig.args(new Object[] { usernamePlaceholder, organizationPlaceholder });

    // A phrase translation for the user's language and application account is preferred, and its
    // {0} is filled with the username. Without one, the default translated text is formatted with
    // the username and the bracketed placeholder.
    String toPhrase = LanguagePhrase.findPhraseTranslation(bodyArgs, this.getLanguage(), this.getApplicationAccount());
    String translatedBody = null;

    if (toPhrase != null) {
      translatedBody = MessageFormat.format(toPhrase, this.getUsername());
    }
    else {
      translatedBody = MessageFormat.format(bodyOrig.getTranslatedText(this), this.getUsername(), organizationPlaceholder);
    }

    try {

      String nullText = "(" + Message.NONE.getTranslatedText(this) + ")";
      // Bracketed placeholders are then replaced from this user's values, with the translated none
      // text in parentheses standing in for null values. If replacement throws, the body is
      // returned with the placeholders still in it.
      return StringUtil.replaceParameters(translatedBody, this, false, false, nullText, true);

    }
    catch (RMException e) {
      return translatedBody;
    }

  }

  public Supplier getSupplier() {
    return ((Supplier)getValue(SUPPLIER, false));
  }

  public void setSupplier(Supplier supplier) {
    setValue(SUPPLIER, supplier, false);
  }

  public static SupplierAttributes supplier() {
    return ATTRIBUTES.supplier();
  }

  public String getType() {
    return (String) getValue(TYPE, false);
  }

  public void setType(String type) {
    setValue(TYPE, type, false);
  }

  public boolean isSuiteAppEnabled(SuiteApplication suiteApp) {
    // Matches by exact, case-sensitive name among this user's own apps, so a SuiteApplication
    // passed in from another user is checked against this user's app of the same name.
    for (SuiteApplication product : this.getApplications()) {
      if (product.getName().equals(suiteApp.getName()) && product.isEnabled()) {
        return true;
      }
    }
    return false;
  }
  
  public boolean isSuiteAppEnabled(String name) {
    // Returns false when the user has no app with this name or that app is disabled.
    SuiteApplication app = this.getSuiteApplication(name);
    if (app != null && app.isEnabled()) {
      return true;
    }
    return false;      
  }

  public SuiteApplication getSuiteApplication(String name) {
    for (SuiteApplication suiteApp : this.getApplications()) {
      if (suiteApp.getName().equals(name)) {
        return suiteApp; 
      }
    }
    return null;
  }

  public void commit() throws PersistenceException {
    // Saves this user, then commits through the persistence service. suspendContact and
    // unsuspendContact rely on this to persist status changes at once.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }

  @Override
  public boolean isAdminUser() {
    // Extends the base check: a username equal to the fixed admin name, ignoring case and
    // surrounding spaces, also counts as admin. A null username does not.
    boolean isAdminUser = super.isAdminUser();
    if (!isAdminUser) {
      if (this.getUsername() != null && this.getUsername().trim().equalsIgnoreCase("gwadmin")) {
        isAdminUser = true;
      } else {
        isAdminUser = false;
      }
    }
    return isAdminUser;
  }

  @SuppressWarnings("unchecked")
  public boolean isInternalUserAdministrator() {

    // Counts this user's group-membership rows whose group ref is the internal user administrator
    // role, and returns true for any count above zero. Only direct membership rows are counted.
    AttributeQuery query = new AttributeQuery(ApplicationUserGroup.DEFINITION, null, AttributeOperator.COUNT)
    .where(ApplicationUserGroup.user().id().isEqualTo(this.getId())
        .and(ApplicationUserGroup.GROUP_REF.isEqualTo("Roles.Root.Internal User Administrator")));

    AttributeList list = query.execute();
    
    int count = ((Integer) list.get(0)).intValue();
    
    if (count > 0) {
      return true;
    }
    else {
      return false;
    }

  }

  /**
   * Returns true for system administrators and for the internal auth admin
   * user "gwadmin".
   */
  @SuppressWarnings("unchecked")
  public boolean isSystemAdministrator() {
    // Same fixed-username rule as isAdminUser, applied on top of the base system-administrator
    // check.
    boolean isSystemAdmin = super.isSystemAdministrator();
    if (!isSystemAdmin) {
      if (this.getUsername() != null && this.getUsername().trim().equalsIgnoreCase("gwadmin")) {
        isSystemAdmin = true;
      } else {
        isSystemAdmin = false;
      }
    }
    return isSystemAdmin;
  }

  
  
  public String getDateFormat() {
    // Contacts always get a fixed date pattern, and setDateFormat ignores changes for them, so
    // contact date formats cannot be customized.
    if (this.isContactType()) {
      return "MM/DD/YYYY";
    }
    return super.getDateFormat();
  }

  public void setDateFormat(String dateFormat) {
    if (!this.isContactType()) {
      super.setDateFormat(dateFormat);
    }
  }

  public String getNumberFormat() {
    // Same rule for number format: contacts get a fixed pattern and the setter is a no-op for
    // them.
    if (this.isContactType()) {
      return "#,###.##";
    }
    return super.getNumberFormat();
  }

  public void setNumberFormat(String numberFormat) {
    if (!this.isContactType()) {
      super.setNumberFormat(numberFormat);
    }
  }

  public Language getLanguage() {
    // Contacts get the default language, and setLanguage ignores changes for them.
    if (this.isContactType()) {
      return super.getDefaultLanguage();
    }
    return super.getLanguage();
  }

  public void setLanguage(Language language) {
    if (!this.isContactType()) {
      super.setLanguage(language);
    }
  }

  public TimeZone getTimeZone() {
    // Contacts have no time zone: this returns null for them and setTimeZone is a no-op.
    if (this.isContactType()) {
      return null;
    }
    return super.getTimeZone();
  }

  public void setTimeZone(TimeZone timezone) {
    if (!this.isContactType()) {
      super.setTimeZone(timezone);
    }
  }

  public Organization getOrganization() {
    return ((Organization)getValue(ORGANIZATION, false));
  }

  public void setOrganization(Organization organization) {
    setValue(ORGANIZATION, organization, false);
  }

  public static OrganizationAttributes organization() {
    return ATTRIBUTES.organization();
  }

  public int getUserChildOrgCount(String associatedApp) {
    return getUserChildOrgs(associatedApp).size();
  }

  public void addUserChildOrg(UserChildOrg userChildOrg, String associatedApp) {
    userChildOrg.setUser(this);
    if (!getUserChildOrgs(associatedApp).contains(userChildOrg)) {
      getUserChildOrgs(associatedApp).add(userChildOrg);
    }
  }
  
  public void removeUserChildOrg(UserChildOrg userChildOrg, String associatedApp) {
    getUserChildOrgs(associatedApp).remove(userChildOrg);
  }

  public void removeAllUserChildOrgs(String associatedApp) {
    getUserChildOrgs(associatedApp).clear();
  }

  public Set<UserChildOrg> getUserChildOrgs(String associatedApp) {
    // Runs a query for this user's links with the given application into a new set on every call.
    // A user without an id gets an empty set. The count, add, remove and clear helpers above each
    // run this query through their calls here.
    Set<UserChildOrg> userChildOrgs = new HashSet<UserChildOrg>();
    if (getId() != null) {

      List<UserChildOrg> userChildOrgsList = null;
      userChildOrgsList = UserChildOrg.select().where(UserChildOrg.user().id().isEqualTo(getId()).and(UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo(associatedApp)))
          .execute();

      userChildOrgs.addAll(userChildOrgsList);
    }
    return userChildOrgs;
  }
  
  /**
  * Refresh this instance with the current detached status from the db.
  *
  * @throws PersistenceException if refresh fails
  */
  public void refresh() throws PersistenceException {
    // Drops the category cache before the base refresh, so the next getUserCategories call reloads
    // from the database.
    _userCategories = null;
    super.refresh();
  }

  protected void setUserChildOrgs(Set<UserChildOrg> userChildOrgs) {
    setValue(USER_CHILD_ORGS, userChildOrgs, false);
  }

  public static UserChildOrgAttributes userChildOrgs() {
    return ATTRIBUTES.userChildOrgs();
  }

  public List<Organization> getUserChildOrgsAsList(String associatedApp) {
    Set<UserChildOrg> userLinkedChildOrgs = getUserChildOrgs(associatedApp);
    // Converts the link rows to their organizations. The order follows HashSet iteration and is
    // not defined.
    List<Organization> userLinkedChildOrgsList = new ArrayList<Organization>(userLinkedChildOrgs.size());
    for (UserChildOrg userChildOrg : userLinkedChildOrgs) {
      userLinkedChildOrgsList.add(userChildOrg.getChildOrg());
    }
    return userLinkedChildOrgsList;
  }
  
  public ObjectQuery<? extends Persistent> getUserChildOrgsQuery(SuiteApplication app) {
    // Returns an unexecuted query for organizations linked to this user for the given app, sorted
    // by name. The app must not be null, since its name is read here.
    return Organization.select() 
    .where(Organization.childOrgUsers().user().isEqualTo(this).and(Organization.childOrgUsers().associatedApplication().isEqualTo(app.getName())))
    .orderBy(Organization.NAME);
  }


  public String getExternalSourceId() {
    return (String) getValue(EXTERNAL_SOURCE_ID, false);
  }

  public void setExternalSourceId(String externalSourceId) {
    setValue(EXTERNAL_SOURCE_ID, externalSourceId, false);
  }

  public String getExternalSourceName() {
    return (String) getValue(EXTERNAL_SOURCE_NAME, false);
  }

  public void setExternalSourceName(String externalSourceName) {
    setValue(EXTERNAL_SOURCE_NAME, externalSourceName, false);
  }

  public String getUserIdentifier() {
    return (String) getValue(USER_IDENTIFIER, false);
  }

  public void setUserIdentifier(String userIdentifier) {
    setValue(USER_IDENTIFIER, userIdentifier, false);
  }

  public int getUserCategoryCount() {
    return getUserCategories().size();
  }

  public void addUserCategory(UserCategory userCategory) {
    userCategory.setUser(this);
    if (!getUserCategories().contains(userCategory)) {
      getUserCategories().add(userCategory);
    }
  }

  public void removeUserCategory(UserCategory userCategory) {
    getUserCategories().remove(userCategory);
  }

  public void removeAllUserCategories() {
    getUserCategories().clear();
  }

  public Set<UserCategory> getUserCategories() {
    // Loads once and then serves the cached set. For a user without an id this returns null rather
    // than an empty set, and no cache is built until an id exists.
    if (_userCategories == null && getId() != null) {
      _userCategories = new HashSet<UserCategory>();

      List<UserCategory> userCategoriesList = null;
      userCategoriesList = UserCategory.select().where(UserCategory.user().id().isEqualTo(getId())).execute();

      _userCategories.addAll(userCategoriesList);
    }
    return _userCategories;
  }

  protected void setUserCategories(Set<UserCategory> userCategories) {
    setValue(USER_CATEGORIES, userCategories, false);
  }

  public static UserCategoryAttributes userCategories() {
    return ATTRIBUTES.userCategories();
  }
  
  public List<AdfGroup> getUserApplicationGroups(String appName) {
    List<AdfGroup> userApplGroupList = new ArrayList<AdfGroup>();

    ObjectQuery<ApplicationUserGroup> userGroupQuery = ApplicationUserGroup.select();
    Expression where = ApplicationUserGroup.USER.isEqualTo(this.getId());
    userGroupQuery.setWhere(where);

    // Collects the group refs of every membership row for this user. Each ref is then resolved
    // through the group manager, and refs that no longer resolve are skipped.
    List<ApplicationUserGroup> userGroupsList = userGroupQuery.execute();
    List<String> groupRefList = new ArrayList<String>();
    
    for (ApplicationUserGroup userGroup : userGroupsList) {
      groupRefList.add(userGroup.getGroupRef());
    }

    for (String groupRef : groupRefList) {
      Group group = GroupManager.getInstance().getGroup(groupRef);
      if (group != null && group.isGroup()) {
        // only add the groups belonging to the given application
        if (appName.equals(group.getApplications())) {
          ((List) userApplGroupList).add(group);
        }
      }

    }

    return userApplGroupList;
  }

  public List getLinkedChildOrgs(String associatedApp) {
    // Returns the codes of the child organizations linked for the app. The list is empty when none
    // are linked or the user has no id.
    List<String> ret = new ArrayList<String>();
    Set<UserChildOrg> userChildOrgs = getUserChildOrgs(associatedApp);
    
    if (userChildOrgs != null) {
      for (UserChildOrg userChildOrg : userChildOrgs) {
        ret.add(userChildOrg.getChildOrg().getCode());
      }
      return ret;
    }
    // return empty list, new model object, no ChildOrgs, the invoker will
    // handle this
    return ret;
  }

  public void setLinkedChildOrgs(List newChildOrgCodes, String associatedApp) throws PersistenceException {
    // Replaces this user's child-organization links for one application with the organizations
    // whose codes are given. It returns early for an unsaved user or when the codes are unchanged.
    // Otherwise it deletes every old link, saves new links for the organizations found, and tracks
    // old against new. Codes with no matching organization are dropped silently. Unlike
    // setLinkedCategories, it does not commit.
    if (getId() == null) {
      // can't set ChildOrgs if uncommitted, need an id
      return;
    }
    Set<UserChildOrg> oldUserChildOrgs = getUserChildOrgs(associatedApp);
    List<Organization> newChildOrgs = new ArrayList<Organization>();
    PersistenceService ps = PersistenceService.getInstance();
    
    // nothing to do if the codes are unchanged
    if (newChildOrgCodes != null && newChildOrgCodes.size() == oldUserChildOrgs.size()) {
      boolean isSame = true;
      for (UserChildOrg oldUserChildOrg : oldUserChildOrgs) {
        String childOrgCode = oldUserChildOrg.getChildOrg().getCode();
        if (!newChildOrgCodes.contains(childOrgCode)) {
          isSame = false;
          break;
        }
      }
      if (isSame) {
        return;
      }
    }

    List<Organization> oldChildOrgs = new ArrayList<Organization>();
    for (UserChildOrg oldUserChildOrg : oldUserChildOrgs) {
      oldChildOrgs.add(oldUserChildOrg.getChildOrg());
      oldUserChildOrg.delete(); // wipe out the old one
    }
    
    // A null or empty list leaves the app with no links after the deletions above.
    if (newChildOrgCodes != null && newChildOrgCodes.size() != 0) {
      ObjectList<Organization> newChildOrgObjects = Organization.select().where(QueryUtil.createInClause(Organization.CODE, newChildOrgCodes)).execute();
      
      for(Organization childOrg : newChildOrgObjects) {
        UserChildOrg userChildOrg = UserChildOrg.DEFINITION.newInstance();
        userChildOrg.setUser(this);
        userChildOrg.setChildOrg(childOrg);
        // Each new link is typed "internal_org" and tagged with the application, so
        // getUserChildOrgs finds it again.
        userChildOrg.setType("internal_org");
        userChildOrg.setAssociatedApplication(associatedApp);
        newChildOrgs.add(childOrg);
        ps.saveOrUpdate(userChildOrg);
      }
    }

    createTrackingForChildOrgModification(associatedApp, oldChildOrgs, newChildOrgs, Message.NONE);
  }
  
  public void createTrackingForChildOrgModification(String appName, List<Organization> oldOrgList, List<Organization> newOrgList, Message description) throws PersistenceException { 
    
    // Both lists are sorted in place, which also reorders the caller's lists, so that equals
    // compares contents regardless of order.
    Collections.sort(oldOrgList);
    Collections.sort(newOrgList);
    
    SuiteApplication app = this.getSuiteApplication(appName);
    
    // A tracking entry is written only when the lists differ. "ESP" changes are tracked as
    // business units and "ECM" changes as associated organizations; other app names record
    // nothing. For those two names the user must have an app with that name.
    if (! oldOrgList.equals(newOrgList) ) {
        
      if (appName.equals("ESP")) {
        app.createFieldTrackingForUpdate(SuiteApplication.BUSINESS_UNITS, createTrackingString(oldOrgList), createTrackingString(newOrgList), description);
      } else if (appName.equals("ECM")) {
        app.createFieldTrackingForUpdate(SuiteApplication.ASSOCIATED_ORGANIZATIONS, createTrackingString(oldOrgList), 
                                            createTrackingString(newOrgList), description);
      }
    }
  }
  
  /**
   * Create tracking string for the given list of values
   * @param valuesList
   */
  private String createTrackingString(List valuesList) {
    // An empty list becomes the NONE message text. Otherwise the list's toString, such as "[A,
    // B]", is passed through StringUtil.removeExtraBrackets.
    if (valuesList.isEmpty()) {
      // create tracking for "None"
      return Message.NONE.toString();
    } else {
      return StringUtil.removeExtraBrackets(valuesList.toString());
    }
  }
  

  public List getLinkedCategories() {
    // Returns the codes of all linked categories, built from the cached category set.
    List<String> ret = new ArrayList<String>();
    Set<UserCategory> userCategories = getUserCategories();
    if (userCategories != null) {
      for (UserCategory userCategory : userCategories) {
        ret.add(userCategory.getCategory().getCode());
      }
      return ret;
    }
    // return empty list, new model object, no categories, the invoker will
    // handle this
    return ret;
  }

  public void setLinkedCategories(List newCategoryCodes) throws PersistenceException {
    // Same replace-all pattern as setLinkedChildOrgs, except that tracking goes through
    // createTrackingForUser only for saved users and the whole change is committed at the end.
    if (getId() == null) {
      // can't set categories if uncommitted, need an id
      return;
    }

    Set<UserCategory> oldUserCategories = getUserCategories();
    List<Category> newCategories = new ArrayList<Category>();
    PersistenceService ps = PersistenceService.getInstance();

    // nothing to do if the codes are unchanged
    if (newCategoryCodes != null && newCategoryCodes.size() == oldUserCategories.size()) {
      boolean isSame = true;
      for (UserCategory oldUserCategory : oldUserCategories) {
        String categoryCode = oldUserCategory.getCategory().getCode();
        if (!newCategoryCodes.contains(categoryCode)) {
          isSame = false;
          break;
        }
      }
      if (isSame) {
        return;
      }
    }

    List<Category> oldCategories = new ArrayList<Category>();
    for (UserCategory oldUserCategory : oldUserCategories) {
      oldCategories.add(oldUserCategory.getCategory());
      oldUserCategory.delete(); // wipe out the old one
    }

    // A null list skips the lookup, leaving no categories after the deletions above. New codes are
    // looked up only among categories of the data source named "Master", with the lookup widened
    // by customizeLookupQuery.
    if (newCategoryCodes != null) {
      ObjectQuery<Category> query = Category.select().where(QueryUtil.createInClause(Category.CODE, newCategoryCodes)).and(Category.dataSource().name().isEqualTo("Master"));
      customizeLookupQuery(query);
      ObjectList<Category> newCategoryObjects = query.execute();

      for (Category category : newCategoryObjects) {
        UserCategory userCategory = UserCategory.DEFINITION.newInstance();
        userCategory.setUser(this);
        userCategory.setCategory(category);
        userCategory.setType("category");
        newCategories.add(category);
        ps.saveOrUpdate(userCategory);
      }
    }

    if (this.isSaved()) {
      // Empty lists become null, so clearing an already empty set compares equal and records
      // nothing, while a change from none to some is tracked against null.
      oldCategories = oldCategories.isEmpty() ? null : oldCategories;
      newCategories = newCategories.isEmpty() ? null : newCategories;
      createTrackingForUser(MessageVSM.CATEGORIES, oldCategories, newCategories);
    }
    // Commits the deletions, the new links and any tracking entry together.
    ps.commit();
  }

  public String getLandingApplication() {
    // Users without an id and contacts always get null.
    if (getId() == null || this.isContactType()) {
      // cannot get preferences if uncommitted, need an id
      // also don't allow contacts to have landing app preferences
      return null;
    }
    String app = ((String) getPreferences().getValue(LANDING_APPLICATION_PREFERENCE));

    // "VSM" is returned as is. Any other app must be installed and enabled for this user, and
    // "ECM" is refused for external users unless ECM access is enabled for them. A stored
    // preference that fails these checks is reported as null.
    if ("VSM".equals(app)) {
      return app;
    }
    
    SuiteApplicationsProperty property= SuiteApplicationsProperty.getInstance();
    if (property.isAppInstalled(app) && this.isSuiteAppEnabled(app)) {
      if ("ECM".equals(app)) {
        
        if (isExternalUser() && !GatewayProperties.isECMAccessEnabledForExternalUsers()) {
           return null;
        }
      }

      return app;
    }

    return null;
  }

  public void setLandingApplication(String landingApplication) {
    if (!this.isContactType()) {
      // don't allow contacts to have landing app preferences

      String landingApplicationTrackingString = landingApplication;
      // The old value is read through getLandingApplication, so an old preference that is no
      // longer usable is tracked as null.
      String oldLandingApplicationTrackingString = this.getLandingApplication();
      
      if(landingApplicationTrackingString != null) {
        // Tracking uses display names from the application registry, while the raw name is what
        // gets stored below. landingApplication must be null or a name the registry knows.
        landingApplicationTrackingString = SuiteApplicationRegistry.getInstance().getApplication(landingApplication).getDisplayName().toString();
      } 

      if(oldLandingApplicationTrackingString != null) {
        oldLandingApplicationTrackingString = SuiteApplicationRegistry.getInstance().getApplication(this.getLandingApplication()).getDisplayName().toString();
      }
      
      trackPreferenceChange(LANDING_APPLICATION_PREFERENCE, oldLandingApplicationTrackingString,landingApplicationTrackingString);

      this.getPersonalGroup().setValue(getPreferences(), LANDING_APPLICATION_PREFERENCE, landingApplication);
    }

  }

  /**
   * @return currency associated with the application user
   */

  public Currency getCurrencyPreference() {
    // Users without an id have no preferences yet, so the result is null.
    if (getId() == null) {
      // cannot get preferences if uncommitted, need an id
      return null;
    }
    return (Currency) getPreferences().getValue(Currency.CURRENCY_PREFERENCE);
  }

  /**
   * @param currencyPreference
   *          currency associated with the application user
   */
  public void setCurrencyPreference(Currency currencyPreference) {
    // Tracks old against new before storing the new currency in the personal preference group.
    trackPreferenceChange(Currency.CURRENCY_PREFERENCE, this.getCurrencyPreference(), currencyPreference);

    this.getPersonalGroup().setValue(getPreferences(), Currency.CURRENCY_PREFERENCE, currencyPreference);
  }

  /**
   * returns the currency attributes
   * @return currency attributes
   */
  public static CurrencyAttributes currencyPreference() {
    return ATTRIBUTES.currencyPreference();
  }

  /**
   * Is email notification enabled
   */
  public Boolean isSendEmailForInboxItem() {
    // Null for users without an id. Otherwise this is the stored preference, which may also be
    // null.
    if (getId() == null) {
      return null;
    }
    return (Boolean) getPreferences().getValue(InboxItem.PREFERENCE_SEND_EMAIL);
  }

  /**
   * Set Email notification preference (boolean)
   * @param sendEmailForInboxItem
   */
  public void setSendEmailForInboxItem(Boolean sendEmailForInboxItem) {
    // Old and new booleans are both turned into label messages for tracking. The stored value is
    // the label's text rather than the Boolean itself, and a null argument stores null.
    Message sendEmailForInboxItemMessage = sendEmailForInboxItem == null ? null : StringUtil.createLabel(new Message(sendEmailForInboxItem.toString()));
    Message currentsendEmailForInboxItemMessage = isSendEmailForInboxItem() == null ? null : StringUtil.createLabel(new Message(isSendEmailForInboxItem().toString()));

    trackPreferenceChange(InboxItem.PREFERENCE_SEND_EMAIL, currentsendEmailForInboxItemMessage, sendEmailForInboxItemMessage);
    this.getPersonalGroup().setValue(getPreferences(), InboxItem.PREFERENCE_SEND_EMAIL, (sendEmailForInboxItemMessage == null ? null : sendEmailForInboxItemMessage.toString()));

  }

  // is User linked to childOrg
  public boolean isLinkedToChildOrg(Organization childOrg, String associatedApp) {
    // A null organization returns false without querying. Otherwise this does a linear scan over a
    // fresh query result for the app.
    if (childOrg == null) {
      return false;
    }
    boolean linked = false;
    for (UserChildOrg userChildOrg : this.getUserChildOrgs(associatedApp)) {
      if (userChildOrg != null) {
        if (childOrg.equals(userChildOrg.getChildOrg())) {
          linked = true;
          break;
        }
      }
    }
    return linked;
  }

  // is User linked to catagory
  public boolean isLinkedToCatagory(Category category) {
    if (category == null) {
      return false;
    }
    boolean linked = false;
    for (UserCategory userCategory : this.getUserCategories()) {
      if (userCategory != null) {
        if (category.equals(userCategory.getCategory())) {
          linked = true;
          break;
        }
      }
    }
    return linked;
  }

  public void createTrackingForUser(Message attributeLabel, Object oldValuesList, Object newValuesList) throws PersistenceException {
    // Only when the values differ by ObjectUtil.equals does this save a tracking entry and update
    // the modification date and modifier. Nothing is committed here, so the caller commits.
    if (!ObjectUtil.equals(newValuesList, oldValuesList)) {
      FieldTracking tracking = (FieldTracking) FieldTracking.createTrackingForUpdate(this, attributeLabel, oldValuesList, newValuesList, Message.NONE);
      PersistenceService.getInstance().saveOrUpdate(tracking);
      updateModificationDate();
      updateModifiedBy();
    }
  }

  @SuppressWarnings("unchecked")
  public boolean hasNeverBeenSuspended() {
    ObjectQuery<com.jalvolio.model.FieldTracking> fieldTrackingQuery = FieldTracking.select();

    // Counts tracking entries keyed by this user's id whose category is the untranslated
    // suspend-user or suspend-contact text. A count of zero means the user was never suspended.
    Expression where = com.jalvolio.model.FieldTracking.KEY.isEqualTo(this.getId()).and(com.jalvolio.model.FieldTracking.CATEGORY.isEqualTo(Message.SUSPEND_USER.getUnTranslatedText())
    .or(com.jalvolio.model.FieldTracking.CATEGORY.isEqualTo(MessageVSM.SUSPEND_CONTACT.getUnTranslatedText())));
    fieldTrackingQuery.setWhere(where);

    AttributeQuery countQuery = fieldTrackingQuery.createCountQuery();
    AttributeList results = countQuery.execute();

    Integer count = (Integer) results.get(0);
    if (count.intValue() > 0) {
      return false;
    }
    else {
      return true;
    }
  }
  
  public boolean isDataSteward() {
    // Role checks by exact ref string in the granted roles list.
    List<String> roleRefs = getGrantedRoles();
    return roleRefs.contains("Data Steward");
  }

  public boolean isDataRequestor() {
    List<String> roleRefs = getGrantedRoles();
    return roleRefs.contains("Data Requestor");
  }

  public static final Attribute UPLOAD_STATUS = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("uploadStatus");
    
  public String getUploadStatus() {
    return getUserStatus();
  }

  public void setUploadStatus(String uploadStatus) {
    setValue(UPLOAD_STATUS, uploadStatus, false);
  }

  public static final Attribute SUITE_SYSTEM_USER = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("suiteSystemUser");

  /**
   * @param username
   * @return True if the username is one of the suite system users
   */
  public static boolean isSuiteSystemUser(String username) {
    // Compares the argument, ignoring case, with each listed system account's username. A null
    // argument matches none of them and returns false.
    if (IOUploaderECMUser.getUsername().equalsIgnoreCase(username)
        || SchedulerECMUser.getUsername().equalsIgnoreCase(username)
        || SixPoundSignsECMUser.getUsername().equalsIgnoreCase(username)
        || SourcingAdminECMUser.getUsername().equalsIgnoreCase(username)
        || SystemECMUser.getUsername().equalsIgnoreCase(username)
        || ThirdPartySignAdminECMUser.getUsername().equalsIgnoreCase(username)
        || SLMWSSystemUser.getUsername().equalsIgnoreCase(username)) {
      return true;
    }
    return false;
  }

  /**
   * @param username
   * @return True if the username is the system user or the workflow user
   */
  public static boolean isSystemUsername(String username) {
    // Same comparison against the system user and the workflow user.
    if(SystemSystemUser.getInstance().getUser().getUsername().equalsIgnoreCase(username)
        || WorkflowUser.getInstance().getUser().getUsername().equalsIgnoreCase(username)) {
      return true;
    }
    return false;
  }

  /**
   * Check if the current user is one of the suite system users
   * @return True/False
   */
  public Boolean isSuiteSystemUser() {
    return isSuiteSystemUser(getUsername());    
  }

  /**
   * @param suiteSystemUser the suiteSystemUser to set
   */
  public void setSuiteSystemUser(Boolean suiteSystemUser) {
    setValue(SUITE_SYSTEM_USER, suiteSystemUser, false);
  }

  /**
   * Checks if the current user is the primary contact for the supplier he/she belongs to
   */
  public boolean isPrimaryContactForSupplier() {

    boolean isPrimary = false;

    Supplier supplier = this.getSupplier();
    if (supplier != null) {
      ApplicationUser primaryContact = supplier.getPrimaryContact();
      // Compares ids rather than object identity, so a separately loaded instance of the same user
      // matches. Returns false when there is no supplier or no primary contact.
      if (primaryContact != null && primaryContact.getId().equals(this.getId())) {
        isPrimary = true;
      }
    }

    return isPrimary;
  }

  /**
   * Checks if the passed-in user id can authenticate through the local DB.
   * @param userId {@link String} rmuser id of the user to check
   * @param isExternalUser whether the user to check is an external user
   * @return true if authentication is enabled for the user type, or the user belongs to a group
   *         with the login action enabled
   */
  public static boolean canAuthenticate(String userId, boolean isExternalUser) {
    // Global settings come first: when local authentication is on for the user's side (external or
    // internal), any user of that side may authenticate, even one without an id. Otherwise the
    // user needs membership in a group with the show-login-action property configured as true.
    if ( (isExternalUser && GatewayProperties.shouldAuthenticateExternalUsers())
          || (!isExternalUser && GatewayProperties.shouldAuthenticateInternalUsers())) {
      return true;
    }
    if (userId == null) {
      // If the user doesn't exist in the DB, obviously he/she can't log in
      return false;
    }

    // Counts this user's group memberships whose group has that configured property with current
    // value "true". The id is bound as a query parameter rather than concatenated.
    String countSql = "SELECT COUNT(*) "
                    + "FROM application_user_group "
                    + "WHERE au_id = ? "
                    + "AND group_ref "
                    + "IN ( "
                    + "  SELECT DISTINCT ref "
                    + "  FROM adf_group "
                    + "  WHERE group_id IN ( "
                    + "    SELECT DISTINCT group_id "
                    + "    FROM adf_configured_property "
                    + "    WHERE ref = 'ApplicationUser.EnableShowLoginAction' "
                    + "    AND current_value = 'true' "
                    + "  ) "
                    + ")";

    ResultSet crs = JDBCUtil.executeQuery(countSql, new Object[] {userId});

    // A COUNT query yields one row, and any count above zero grants local authentication.
    if (crs.getRowCount() == 1 && crs.getRow(0).getInt(0) > 0) {
      return true;
    }

    return false;

  }

  // Not persisted; set to true only if authentication is going to be done using the local DB.
  private transient boolean _usesInternalAuth = false;

  /**
   * Checked first by canAuthenticate(), so setting it to true skips the admin and group checks.
   */
  public void setUsesInternalAuth(boolean usesInternalAuth) {
    _usesInternalAuth = usesInternalAuth;
  }

  /**
   * Checks if this user is allowed to authenticate through the local DB or not.
   * @return true if this user can authenticate through the local DB; false otherwise.
   */
  public boolean canAuthenticate() {
    if (_usesInternalAuth) {
      return true;
    }
    if (isAdminUser()) {
      return true;
    }
    // Only External_User counts as external here, so external contacts are checked against the
    // internal-users setting.
    String userId = getId();
    boolean isExternalUser = isExternalUser();

    return canAuthenticate(userId, isExternalUser);
  }

  public String getAuthType() {
    // The result feeds prepareNotificationUrl, which appends it as the kindOfAuth query parameter.
    return canAuthenticate() ? AuthType.Internal.name() : AuthType.External.name();
  }
  
  public String prepareNotificationUrl(String url) {
    return CookieUtil.appendQueryParam(url, "kindOfAuth", this.getAuthType());
  }

  public static final Attribute PASSWORD_SOURCE = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("passwordSource");

  public String getPasswordSource() {
    return (String) getValue(PASSWORD_SOURCE, false);
  }

  public void setPasswordSource(String passwordSource) {
    setValue(PASSWORD_SOURCE, passwordSource, false);
  }

  public Boolean isChangePasswordApplicable() {
    // Each applicability check in this group returns FALSE for users who cannot authenticate
    // locally before consulting the base class.
    if (!canAuthenticate()) {
      return Boolean.FALSE;
    }
    return super.isChangePasswordApplicable();
  }

  public Boolean isResetPasswordApplicable() {
    if (!canAuthenticate()) {
      return Boolean.FALSE;
    }
    return super.isResetPasswordApplicable();
  }

  public Boolean isResetPasswordUponReactivationApplicable() {
    if (!canAuthenticate()) {
      return Boolean.FALSE;
    }
    if (getPassword() != null && !"SSM".equals(getPasswordSource())) {
      // password set, but not by the internal auth process
      return Boolean.FALSE;
    }
    return super.isResetPasswordUponReactivationApplicable();
  }

  public Boolean isSecurityQuestionAndAnswerApplicable() {
    if (!canAuthenticate()) {
      return Boolean.FALSE;
    }
    return super.isSecurityQuestionAndAnswerApplicable();
  }
  
  /**
   * @return the hashed password
   */
  public String getHashedPassword() {
    return getPassword();
  }

  /**
   * @param hashedPassword the hashed password to set
   */
  public void setHashedPassword(String hashedPassword) {
    setPassword(hashedPassword);
  }
  
  public static final Attribute HASHED_PASSWORD = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("hashedPassword");

  protected CloneSetting getCloneSetting(Attribute attribute) {
    // Applications are not copied when this user is cloned. Every other attribute follows the base
    // class clone settings.
    if (attribute == APPLICATIONS) {
      return CloneSetting.DONT_COPY;
    }
    else
      return super.getCloneSetting(attribute);
  }
  
  /**
   * Includes logically deleted records in the category lookup query.
   */
  private void customizeLookupQuery(ObjectQuery<Category> objectQuery ) {
    objectQuery.setShowLogicalDeletes(true);
    objectQuery = objectQuery.and(Category.RECORD_STATE.isEqualTo(0).or(Category.RECORD_STATE.isEqualTo(2)));
  }

  /**
  * returns true if the logged in user is an admin or has one of the user administration roles.
  */
  public Boolean isAdminLoggedIn() {
    // The role checks below read group refs from the Application instance, not from this user
    // object, so the result depends on the current application context.
    boolean isAdminUser = super.isAdminLoggedIn();

    // it possible that logged in user does not have gwadmin role but 
    // it has one of the following admin role
    // 1. Internal User Administrator
    // 2. Contact Administrator
    // 3. External User Administrator
    // 4. Data Steward
    List<String> groupRefs = Application.getInstance().getGroupRefs();
    boolean isInternalAdmin = groupRefs.contains("Roles.Root.Internal User Administrator");
    boolean isContactAdmin = groupRefs.contains("Roles.Root.Contact Administrator"); 
    boolean isExternalUserAdmin = groupRefs.contains("Roles.Root.External User Administrator");  
    boolean isDataStewardRole = groupRefs.contains("Roles.Root.Data Steward");
    
    return isAdminUser || isInternalAdmin || isContactAdmin || isExternalUserAdmin || isDataStewardRole;
  }
  
  public static final Attribute TOU_ACCEPTED = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("touAccepted");
  public static final Attribute TOU_ACCEPTED_DATE = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("touAcceptedDate");
  public static final Attribute ASSIGNED_CATEGORIES = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("assignedCategories");
  public static final Attribute ASSIGNED_GROUPS = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("assignedGroups");
  public static final Attribute ASSIGNED_ROLES = com.jalvolio.model.ApplicationUser.DEFINITION.getAttribute("assignedRoles");

  public Boolean isTouAccepted() {
    return (Boolean)getValue(TOU_ACCEPTED, false);
  }

  public void setTouAccepted(Boolean touAccepted) {
    setValue(TOU_ACCEPTED, touAccepted, false);
  }

  public Date getTouAcceptedDate() {
    return (Date)getValue(TOU_ACCEPTED_DATE, false);
  }

  public void setTouAcceptedDate(Date touAcceptedDate) {
    setValue(TOU_ACCEPTED_DATE, touAcceptedDate, false);
  }

  protected void createIndexBuilderJob(boolean delete) {

    // Removes the search document when a delete is requested or the record state is 1.
    if (delete || getRecordState().doubleValue() == 1.0) {
      EnterpriseSolrSearchServer.getInstance().deleteDocument(this);
    }
    else {
      // skip if running on a server job
      if (Thread.currentThread() instanceof JobThread) {
        return;
      }
      // skip if ApplicationUser last access time and last modified time that are close.
      // That's to avoid updating solr index when ApplicationUser just logged in.
      if ((getLastAccessDate() != null) && (getModificationDate() != null)) {
          long lastAccessTime = getLastAccessDate().getTime();
          long lastModifiedTime = getModificationDate().getTime();
          long difference = Math.abs(lastModifiedTime - lastAccessTime) / 60000L;
  
          if (difference < 1) {
            return;
          }
      }
      EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
    }
  }
  
  /**
   * Creates field tracking for discontinued supplier users or contacts.
   * @throws RMException
   */
  public void createTrackingForDiscontinuedSupplierUserOrContact() throws RMException {
    // Always tracks a change of USER_STATUS from active to suspended, with a reason specific to
    // contacts or users. The entry is saved but not committed here.
    String oldValue = Message.ACTIVE.getUnTranslatedText();
    String newValue = MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText();
    Message description = null;

    if(this.isContactType()) {
      description = MessageVSM.CONTACT_HAS_BEEN_SUSPENDED_BECAUSE_SUPPLIER_DEACTIVATED;
    }
    else {
      description = MessageVSM.USER_HAS_BEEN_SUSPENDED_BECAUSE_SUPPLIER_DEACTIVATED;
    }
    FieldTracking tracking = (FieldTracking) FieldTracking.createTrackingForUpdate(this, USER_STATUS, oldValue, newValue, description);
    PersistenceService.getInstance().saveOrUpdate(tracking);
  }
  
  public String getGroups() {
    // Comma-joins the names of refs that resolve to groups and skips unresolved refs. Returns an
    // empty string when none resolve.
    List<String> groupsRef = this.getGroupRefs(true);
    StringBuilder sb = new StringBuilder();
    for (String groupRef : groupsRef) {
      Group group = GroupManager.getInstance().getGroup(groupRef);
      if (group != null && group.isGroup()) {
        if (sb.length() > 0) {
          sb.append(",");
        }
        sb.append(group.getName());
      }
    }
    return sb.toString();
  }

  public String getRoles() {
    // Same joining rule for roles: only refs that resolve to roles contribute names.
    List<String> rolesRef = this.getRoleRefs(true);
    StringBuilder sb = new StringBuilder();
    for (String roleRef : rolesRef) {
      Group group = GroupManager.getInstance().getRole(roleRef);
      if (group != null && group.isRole()) {
        if (sb.length() > 0) {
          sb.append(",");
        }
        sb.append(group.getName());
      }
    }
    return sb.toString();
  }

  @Override
  public Boolean isActivateUserApplicable() {
    // Starts from the base answer and turns it off for suite system users and for external users
    // whose supplier is discontinued or deleted.
    boolean isActivateUserApplicable = super.isActivateUserApplicable();
    if (isSuiteSystemUser()) {
      isActivateUserApplicable = false;
    }
    if (this.isExternalUser() && (this.getSupplier() != null) && (this.getSupplier().isDiscontinued() || this.getSupplier().isDeleted())) {
      isActivateUserApplicable = false;
    }
    return isActivateUserApplicable;
  }
  
  /**
   * Creates field tracking when an application has been enabled or disabled.
   * 
   * @param appName
   * @param oldEnabled true if the application was previously enabled
   * @param newEnabled true if the application is now enabled, otherwise false
   */
  public void createFieldTrackingForEnabledApplications(String appName, boolean oldEnabled, boolean newEnabled) {
    createFieldTrackingForEnabledApplications(appName, oldEnabled, newEnabled, Message.NONE);
  }
  
  /**
   * Creates field tracking when an application has been enabled or disabled.
   * 
   * @param appName
   * @param oldEnabled
   * @param newEnabled
   * @param description
   */
  public void createFieldTrackingForEnabledApplications(String appName, boolean oldEnabled, boolean newEnabled, Message description) {
    
    // Equal flags record nothing. Otherwise the old and new values are the enabled and disabled
    // texts, in the order that matches the direction of the change.
    if ( oldEnabled == newEnabled ) {
      // no change for tracking
      return;
    }
    
    String oldValue = Message.ENABLED.getUnTranslatedText();
    String newValue = MessageAdministration.DISABLED.getUnTranslatedText();
    String appMsg = MessageVSM.APPLICATION_DISABLED.getUnTranslatedText();
    
    if (newEnabled) {
      oldValue = MessageAdministration.DISABLED.getUnTranslatedText();
      newValue = Message.ENABLED.getUnTranslatedText();
      appMsg = MessageVSM.APPLICATION_ENABLED.getUnTranslatedText();
    }

    Message label = new Message(appName + " " + appMsg.toLowerCase());
    
    try {
    // The tracking entry is committed at once. A persistence failure is only logged and does not
    // reach the caller.
    FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, MessageVSM.APPLICATION_ENABLED,
        oldValue, newValue, description, appName);
    tracking.commit();
    } catch (PersistenceException e) {
      s_log.error("Failed to create change tracking: " + e);
    }    
  }

  /**
   * Returns application user based on uuid
   * @param UUID
   */
  public static ApplicationUser findByUUID(String UUID){
    // Returns the first match, or null when none exists. If several users share the uuid, the one
    // returned depends on the query's row order.
    ObjectList<com.jalvolio.model.ApplicationUser> users = select().where(UU_ID.isEqualTo(UUID)).execute();
    ApplicationUser user =  null;
    if (users != null && !users.isEmpty()){
      user = (ApplicationUser) users.get(0);
    }
    return user;
  }
  
  /**
   * Converts group refs to adf groups
   * @param groupRefs
   * @param type
   */
  private Set<AdfGroup> filterAdfGroups(List<String> groupRefs, Group.GroupType type) {
    // Keeps only groups or roles that are not bound to any application and converts them to their
    // ADF groups. Unresolved refs are skipped, and the set removes duplicates.
    Set<AdfGroup> groups = new HashSet<AdfGroup>();
    
    if (groupRefs == null || groupRefs.isEmpty()) {
      return groups;
    }
    
    for (String groupRef : groupRefs) {
      Group group = (type == Group.GroupType.GROUP ? GroupManager.getInstance().getGroup(groupRef) : GroupManager.getInstance().getRole(groupRef));
      if (group != null && StringUtil.isEmptyString(group.getApplications())) {
        // only return groups that are not bound to an application
        groups.add(group.getAdfGroup());
      }
    }
    
    return groups;
  }
  
  public int getAssignedCategoryCount() {
    return this.getAssignedCategories().size();
  }

  /**
   * Return a set containing the assigned categories
   */
  public Set<Category> getAssignedCategories() {
    // Collects the categories of the cached category links into a new set.
    Set<Category> categories = new HashSet<Category>();
    for(UserCategory userCategory : this.getUserCategories()) {
      categories.add(userCategory.getCategory());
    }
    return categories;
  }

  public int getAssignedGroupCount() {
    return this.getAssignedGroups().size();
  }

  /**
   * Returns a set containing the assigned groups
   */
  public Set<AdfGroup> getAssignedGroups() {
    return filterAdfGroups(this.getGroupRefs(true), Group.GroupType.GROUP);
  }
  
  public int getAssignedRoleCount() {
    return this.getAssignedRoles().size();
  }

  /**
   * Returns a set containing the assigned roles
   */
  public Set<AdfGroup> getAssignedRoles() {
    return filterAdfGroups(this.getRoleRefs(true), Group.GroupType.ROLE);
  }

  public static CategoryAttributes assignedCategories() {
    return ATTRIBUTES.assignedCategories();
  }
  
  public static AdfGroupAttributes assignedGroups() {
    return ATTRIBUTES.assignedGroups();
  }
  
  public static AdfGroupAttributes assignedRoles() {
    return ATTRIBUTES.assignedRoles();
  }

  /**
   * Every typed getter in this class goes through this override.
   */
  public Object getValue(Attribute attribute, boolean invokeMethod) {
    Object value = super.getValue(attribute, invokeMethod);

    // Applies only to supplier data-source attributes with a non-null value. Messages are
    // converted with toString; other values use the attribute's format, if it has one.
    if (value != null && attribute instanceof SupplierDSAttribute) {
      if (value instanceof Message) {
        value = ((Message) value).toString();
      } else {
        Format format = attribute.getFormat();
        if (format != null) {
          value = format.getFormattedValue(value);
        }
      }
      // prefix values of non-master data sources with the data source name
      Object dsName = super.getValue(ApplicationUser.supplier().dataSource().name(), invokeMethod);
      // Values from a source other than "Master" are prefixed with the source name and '|'. For
      // example, 42 from source "ERP" becomes "ERP|42". Master values, and values whose source
      // name is null, have no prefix.
      if (dsName != null && !"Master".equals(dsName)) {
        return new StringBuilder().append(dsName).append('|').append(value).toString();
      }
    }

    return value;
  }
  
  public void createAppTrackingForUser(Message attributeLabel, ArrayList oldValuesList, ArrayList newValuesList, String appName) throws PersistenceException {
    // Remembers the app's display name for later createUserCollectionsTracking calls, then tracks
    // the change. A null appName keeps the previously remembered name.
    if (appName != null) {
      _applicationTrackingName = SuiteApplicationRegistry.getInstance().getApplication(appName).getDisplayName().toString();
    }
    createTrackingForUser(attributeLabel, oldValuesList, newValuesList);
  }
  
  public void createUserCollectionsTracking(Message attributeLabel, String oldValues, String newValues) throws PersistenceException {
    // Saved but not committed. The application name attached is the one remembered by the last
    // createAppTrackingForUser call.
    FieldTracking tracking = FieldTracking.createTrackingForUpdate(this, attributeLabel, oldValues, newValues, Message.NONE, this._applicationTrackingName);
    PersistenceService.getInstance().saveOrUpdate(tracking);
  }

  public ArrayList<AdfGroup> getDynamicallyAssignedRoles() {
    ArrayList<AdfGroup> dynamicRoles = new ArrayList<AdfGroup>();
    List<String> roleRefs = this.getRoleRefs(true);
    for (String roleRef : roleRefs) {
      // Keeps only roles in which this user is a dynamic member, as decided by each role.
      Role role = GroupManager.getInstance().getRole(roleRef);
      if ((role != null) && role.isDynamicMember(this)) {
        dynamicRoles.add(role.getAdfGroup());
      }
    }

    return dynamicRoles;
  }

  public ArrayList<AdfGroup> getDynamicallyAssignedGroups() {
    ArrayList<AdfGroup> dynamicGroups = new ArrayList<AdfGroup>();
    List<String> groupRefs = this.getGroupRefs(true);
    for (String groupRef : groupRefs) {
        Group group = GroupManager.getInstance().getGroup(groupRef);
        // Same filter for groups: only groups that report this user as a dynamic member are
        // returned.
        if ((group != null) && group.isDynamicMember(this)) {
            dynamicGroups.add(group.getAdfGroup());
        }
    }

    return dynamicGroups;
}
}
