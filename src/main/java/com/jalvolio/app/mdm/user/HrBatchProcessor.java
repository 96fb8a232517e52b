package com.jalvolio.app.mdm.user;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.group.sourcing.EventManagerGroup;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.batch.generic.GenericBatchProcessor;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.config.property.system.Sourcing;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.FieldTracking;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.general.DefaultDateFormatPreference;
import com.jalvolio.personalization.general.DefaultNumberFormatPreference;
import com.jalvolio.personalization.general.DefaultPageSizePreference;
import com.jalvolio.personalization.general.SendEmailOnJobCompletionPreference;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.Role;
import com.jalvolio.security.auth.SSMAuthenticationProvider;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HR batch upload processor, which is for uploading users
 * along with contact information. This batch loader can handle updates
 * as well as creates.
 */
public class HrBatchProcessor
    extends GenericInsertUpdateBatchProcessor
{
    /**
     * Each key is the full attribute path of a user attribute; it is the key under which the
     * generic processor's lookup and update maps hold that column's value, so the code here reads,
     * removes or replaces values by these strings.
     */
    protected static final String s_usernameKey = ApplicationUser.USERNAME.getFullName();
    /**
     * Type column key; on create the value must name a known user type, and on update it may only
     * change an unaffiliated contact into an internal or external contact.
     */
    protected static final String s_userTypeKey = com.jalvolio.model.mdm.ApplicationUser.TYPE.getFullName();
    /**
     * The activate/suspend value is taken out of the update map in validateCreateOrUpdate so the
     * generic save does not write it, then applied after the row is saved in
     * processAdditionalAttributesPostUpload.
     */
    static final String s_uploadStatusKey = com.jalvolio.model.mdm.ApplicationUser.UPLOAD_STATUS.getFullName();
    /**
     * Hashed password and password source are accepted only on create, where both are checked
     * together; they are always removed from the lookup map and, on update, from the update map.
     */
    protected static final String s_hashedPasswordKey = com.jalvolio.model.mdm.ApplicationUser.HASHED_PASSWORD.getFullName();
    protected static final String s_passwordSourceKey = com.jalvolio.model.mdm.ApplicationUser.PASSWORD_SOURCE.getFullName();
    /**
     * Package-private so other classes in this package can refer to the user supplier key.
     */
    static final String s_supplierKey = com.jalvolio.model.mdm.ApplicationUser.SUPPLIER.getFullName();
    /**
     * Organization id path; unlike the configurable organization code key, this one is fixed.
     */
    static final  String s_organizationIdKey = com.jalvolio.model.mdm.ApplicationUser.organization().id().getFullName();
    /**
     * Top-level roles and groups keys; processRoles and processGroups write a comma-separated list
     * of refs under them, and the post-upload step checks their presence before creating tracking.
     */
    protected static final String s_userRolesKey = ApplicationUser.ROLES.getFullName();
    protected static final String s_userGroupsKey = ApplicationUser.GROUPS.getFullName();
    /**
     * Linked categories key: processCategories renames the categories column to this attribute,
     * drops any update value under it and stores the resolved code list for the post-upload step
     * instead.
     */
    protected static final String s_linkedCategoriesKey = com.jalvolio.model.mdm.ApplicationUser.LINKED_CATEGORIES.getFullName();
    /**
     * Linked child orgs key, shared by business units and associated organizations.
     */
    public static final String s_linkedChildOrgsKey = com.jalvolio.model.mdm.ApplicationUser.LINKED_CHILD_ORGS.getFullName();

    //User preference keys
    public static final String s_languageKey = ApplicationUser.LANGUAGE.getFullName();
    /**
     * Date, number, time zone and language preferences are all in the list of preferences that
     * ignore blank cells, so an empty cell keeps the current value.
     */
    public static final String s_dateFormatKey = ApplicationUser.DATE_FORMAT.getFullName();
    public static final String s_numberFormatKey = ApplicationUser.NUMBER_FORMAT.getFullName();
    public static final String s_timeZoneKey = ApplicationUser.TIME_ZONE.getFullName();
    /**
     * Currency is the only preference that accepts a blank cell, which clears the stored currency
     * preference.
     */
    public static final String s_currencyKey = com.jalvolio.model.mdm.ApplicationUser.currencyPreference().currencyCode().getFullName();
    /**
     * Notification and row-count flags are parsed from text into Boolean values in
     * validatePreferences.
     */
    public static final String s_enableNotificationsKey = com.jalvolio.model.mdm.ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM.getFullName();
    public static final String s_emailJobCompletionKey = ApplicationUser.SEND_EMAIL_ON_COMPLETION_STATUS.getFullName();
    /**
     * Landing application is removed from the update map in validateCreateOrUpdate and applied
     * later through postProcessPreferences.
     */
    public static final String s_landingApplicationKey = com.jalvolio.model.mdm.ApplicationUser.LANDING_APPLICATION.getFullName();
    public static final String s_calculateRowCountsKey = ApplicationUser.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS.getFullName();
    public static final String s_defaultPageSizeKey = ApplicationUser.DEFAULT_PAGE_SIZE.getFullName();
    /**
     * Language and time zone display values are replaced by the id of the matching record under
     * these id keys before the user is saved.
     */
    public static final String s_languageIdKey = com.jalvolio.model.mdm.ApplicationUser.language().id().getFullName();
    public static final String s_timeZoneIdKey = com.jalvolio.model.mdm.ApplicationUser.timeZone().id().getFullName();

    // Application keys
    public static final String s_applicationKey = SuiteApplication.NAME.getFullName();
    /**
     * Application keys are relative to SuiteApplication; validateCollections reads them from the
     * per-application value map, not from the user's update map.
     */
    public static final String s_applicationEnabledKey = SuiteApplication.ENABLED.getFullName();
    /**
     * validateCollections stores a Supplier object, not an identifier, under this key.
     */
    private static final String s_applicationSupplierKey = SuiteApplication.supplier().getFullName();
    /**
     * The organization id is stored as a string, or null when the application has no organization.
     */
    private static final String s_applicationOrganizationIdKey = SuiteApplication.organization().id().getFullName();
    /**
     * Application groups and roles are kept only for the applications the business rules in
     * validateCollections allow.
     */
    public static final String s_applicationGroupsKey = SuiteApplication.GROUPS.getFullName();
    public static final String s_applicationRolesKey = SuiteApplication.ROLES.getFullName();
    public static final String s_applicationAssociatedOrgsKey = SuiteApplication.ASSOCIATED_ORGANIZATIONS.getFullName();
    public static final String s_applicationBusinessUnitsKey = SuiteApplication.BUSINESS_UNITS.getFullName();
    /**
     * First day of the week only survives for the SLM application and is stored as the Integer
     * returned by DateUtil.
     */
    public static final String s_applicationFirstDayOfTheWeekKey = SuiteApplication.FIRST_DAY_OF_THE_WEEK_PREF.getFullName();
    public static final String s_applicationLandingPageKey = SuiteApplication.LANDING_PAGE.getFullName();
    public static final String s_applicationLanguageKey = SuiteApplication.LANGUAGE.getFullName();
    public static final String s_applicationHomepageKey = SuiteApplication.HOMEPAGE.getFullName();
    public static final String s_applicationDefaultWizardModeKey = SuiteApplication.DEFAULT_WIZARD_MODE.getFullName();
    /**
     * Module visibility only survives for ESP and is stored as a comma-separated list of module
     * enum names.
     */
    public static final String s_applicationVisibilityModulesKey = SuiteApplication.ORGANIZATION_MODULE.getFullName();
    public static final String s_applicationDateFormatKey = SuiteApplication.DATE_FORMAT.getFullName();
    public static final String s_applicationNumberFormatKey = SuiteApplication.NUMBER_FORMAT.getFullName();

    /**
     * Used only by revertAttributeName, and only when debug logging is enabled.
     */
    private static final Logger s_log = Logger.getLogger(HrBatchProcessor.class.getName());

    /**
     * Country and state keys reach into the user's contact; the state short name is replaced by
     * the state id under the id key once the state is resolved against the country.
     */
    protected static final String s_countryKey = com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.countryObject().countryCode()).getFullName();
    protected static final String s_stateKey = com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.stateObject().shortName()).getFullName();
    protected static final String s_stateIdKey = com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.stateObject().id()).getFullName();

    /**
     * Union of both preference lists, built in the static block and then copied into the user-only
     * columns.
     */
    private static final List<String> s_preferenceColumns = new ArrayList<String>();
    /** These are preferences that do not accept blanks to be entered in the CSV, and once they are set, will not be able to be reset to blank. */
    protected static final List<String> s_preferenceColumnsThatDontAcceptNull = new ArrayList<String>();
    /** These DO accept blanks to be entered in the CSV, and these preferences will be reset to null if left blank. */
    private static final List<String> s_preferenceColumnsThatAcceptNull = new ArrayList<String>();
    
    /**
     * Maps each application preference key to its label message; filled once in the static block
     * and shared by every instance.
     */
    protected static Map<String, Message> APPLICATION_PREFERENCE_MAP = new HashMap<String, Message>();
    
    // values that are processed after the row is uploaded; reset for each upload row
	protected Map<String, Object> _updateAdditionalAttributesPostUpload;

	// this is for keeping the old Attribute name of a column
	// first we will change the attribute name of the columns to be able to use it after they are processed in super.create
	// then deep in the callstack we will change back the current attribute name to be the original one
	private Map<BatchUploadColumnDefinition, String> _modifiedBatchUploadColumnDefinition;

    // Columns that only apply to the user itself.
    static final List<String> s_userOnlyColumns = new ArrayList<String>();

    /** Attributes that are hidden in the HR batch upload. */
    protected static final List<String> s_attributesToHideInHRBatch = new ArrayList<String>();
	    
    /**
     * Order matters here: both preference lists must be filled before they are merged into the
     * full preference list, and that list must be complete before it is copied into the user-only
     * columns; reordering would leave the unions short.
     */
    static
    {
      // Nine preferences refuse blanks, which handleEmptyColumns enforces by removing blank values
      // for these keys.
      s_preferenceColumnsThatDontAcceptNull.add(s_languageKey);
      s_preferenceColumnsThatDontAcceptNull.add(s_dateFormatKey);
      s_preferenceColumnsThatDontAcceptNull.add(s_numberFormatKey);
      s_preferenceColumnsThatDontAcceptNull.add(s_timeZoneKey);
      s_preferenceColumnsThatDontAcceptNull.add(s_landingApplicationKey);
      s_preferenceColumnsThatDontAcceptNull.add(s_enableNotificationsKey);
      s_preferenceColumnsThatDontAcceptNull.add(s_emailJobCompletionKey);
      s_preferenceColumnsThatDontAcceptNull.add(s_calculateRowCountsKey);
      s_preferenceColumnsThatDontAcceptNull.add(s_defaultPageSizeKey);
      
      // Currency is the sole member of the blank-accepting list, so a blank currency cell is
      // turned into null and clears the preference.
      s_preferenceColumnsThatAcceptNull.add(s_currencyKey); //Currency by default is not set in the system therefore in the CSV you can leave it blank if you'd like.
                    
      // After these two calls the full preference list holds ten keys.
      s_preferenceColumns.addAll(s_preferenceColumnsThatDontAcceptNull);
      s_preferenceColumns.addAll(s_preferenceColumnsThatAcceptNull);
      
      //Application Preferences
      APPLICATION_PREFERENCE_MAP.put(s_applicationLanguageKey, Message.LANGUAGE);
      APPLICATION_PREFERENCE_MAP.put(s_applicationHomepageKey, MessageVSM.HOMEPAGE);
      APPLICATION_PREFERENCE_MAP.put(s_applicationDefaultWizardModeKey, MessageVSM.DEFAULT_WIZARD_MODE);
      APPLICATION_PREFERENCE_MAP.put(s_applicationLandingPageKey, MessageVSM.LANDING_PAGE);
      APPLICATION_PREFERENCE_MAP.put(s_applicationDateFormatKey, MessageAdministration.DATE_FORMAT);
      APPLICATION_PREFERENCE_MAP.put(s_applicationNumberFormatKey, MessageAdministration.NUMBER_FORMAT);
      
      // User-only columns are the ten preferences plus password, source, roles, groups, linked
      // categories and linked child orgs.
      s_userOnlyColumns.addAll(s_preferenceColumns);
      s_userOnlyColumns.add(s_hashedPasswordKey);
      s_userOnlyColumns.add(s_passwordSourceKey);
      s_userOnlyColumns.add(s_userRolesKey);
      s_userOnlyColumns.add(s_userGroupsKey);
      s_userOnlyColumns.add(s_linkedCategoriesKey);
      s_userOnlyColumns.add(s_linkedChildOrgsKey);

      //also hide attribs the custom code takes care of
      s_attributesToHideInHRBatch.add(ApplicationUser.USER_STATUS.getFullName());
      s_attributesToHideInHRBatch.add(ApplicationUser.BLUE_ID_USERNAME.getFullName());
    }
    /**
     * Stateless helper shared by all instances for flag parsing and user, supplier and
     * organization checks.
     */
    protected static final HrBatchProcessorValidatorHelper s_validatorHelper = HrBatchProcessorValidatorHelper.getInstance();

    /**
     * Holds one entry per row identifier seen in the current batch; isIncludedInCurrentBatch
     * relies on add returning false for a duplicate.
     */
    private final Set<GenericBatchProcessor.LookupBatchCacheEntry> userLookupBatchCache = new HashSet<GenericBatchProcessor.LookupBatchCacheEntry>();
    /**
     * Lower-cased usernames of users saved in the current batch, filled in
     * processAdditionalAttributesPostUpload; a row whose manager is listed here is kept out of the
     * batch.
     */
    private final Set<String> modifiedUsersUserNamesCache = new HashSet<String>();

    /** Indicates whether the system needs to use its own authentication mechanism
     * to save the user */
    private boolean usesInternalAuth = false;
    /**
     * Class-wide count of running HR uploads offset by one: -1 means none is running, 0 means one
     * is, 1 means two. Guarded by the class lock because every instance shares it.
     */
    private static int _hrBatchJobCount = -1;
    
    /**
     * Set when the user of the current row was suspended by this batch job,
     * so that the new applications of the user get disabled as well.
     */
    boolean _userSuspendedThisBatchJob = false;
    /**
     * Role and group objects accepted for the current row by validateRoles and validateGroups;
     * uploadRow replaces both lists so tracking only sees the row's own changes.
     */
    List<AdfGroup> _newRoleRefs = new ArrayList<AdfGroup>();
    List<AdfGroup> _newGroupRefs = new ArrayList<AdfGroup>();
    /**
     * Id of the data source named "Master", loaded on first use by getMasterDataSourceId and then
     * kept for the life of the instance.
     */
    private Long _masterDataSourceId = null;
    /**
     * Snapshot of the user's group and role assignments taken before the row is saved, so tracking
     * can compare old against new; cleared at the start of every row.
     */
    private List<ApplicationUserGroup> _allUserGroups;

    /**
     * Turns on the superclass's batch update mode for this processor.
     */
    public HrBatchProcessor()
    {
        setSupportBatchUpdates(true);
    }
 
    /**
     * Fixed batch size of 100 rows.
     */
    protected int getBatchSize() 
    {
    	return 100;
    }

    /**
     * Over-ridden so that we don't get caught in the middle of a data source rule job, which is a very intensive process
     * 
     * @param batchUpload
     * @throws UploadException
     */
    @Override
    public void upload(BatchUpload batchUpload)
        throws UploadException
    {
      // Ensure that only a single HR batch job is running at a time, unless the admin has overridden this
      if ( !GatewayProperties.allowMultipleJobs() )
      {
        // The class, not the instance, is locked because the job counter is static and shared by
        // every processor instance.
        synchronized (HrBatchProcessor.class)
        {
          // A value of 0 or more means another HR upload holds the slot, so this one is refused
          // before any row is read.
          if (_hrBatchJobCount >= 0)
          {
            throw new UploadException(MessageVSM.BATCHUPLOAD_JOB_SUBMIT_ERROR);
          }
          else if( BatchJobUtil.isDataSourceRulesJobRunning() )
          {
            // Also refused while a data source rules job is running.
            throw new UploadException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);
          }
          // Raises the count from -1 to 0 and claims the single slot.
          _hrBatchJobCount++;
        }
      }
      else
      {
        // With multiple jobs allowed the count is still kept, so a later upload made under the
        // single-job rule still sees the running jobs.
        synchronized (HrBatchProcessor.class)
        {
          _hrBatchJobCount++;
        }
      }

      // Everything from here on runs under the raised counter, so the finally block must always
      // lower it.
      try
      {
        // The counter was raised just before try, so the finally block always lowers it again,
        // even when the upload throws.
        // Lookup the column definitions
        ObjectList<BatchUploadColumnDefinition> columnDefinitions = BatchUploadColumnDefinition.select().where(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION.isEqualTo(batchUpload.getUploadDefinition())).orderBy(BatchUploadColumnDefinition.COLUMN_POSITION).execute();

        // Must run before the definition check, because it is what counts the supplier columns
        // that validateBatchUploadDefinition inspects.
        initializeInstanceVariables(columnDefinitions);
        // Fails the whole upload when the definition has more than one active supplier column.
        validateBatchUploadDefinition(columnDefinitions, batchUpload);

        // The thread-local cache lives only for this upload and is cleared in finally even when
        // the upload throws.
        PersistenceService.enableThreadLocalCache();
        // The superclass reads and processes the rows.
        super.upload(batchUpload);
      }
      finally
      {
        PersistenceService.clearThreadLocalCache();
        // Lowers the count back, for example from 0 to -1, releasing the slot.
        synchronized (HrBatchProcessor.class)
        {
          _hrBatchJobCount--;
        }
      }
    }

    /**
     * Scans the column definitions once per upload to find which columns hold the user supplier,
     * user organization, manager and per-application supplier and organization, storing each
     * column's attribute name and looked-up attribute in the i_ fields, then fills defaults for
     * every application that had no such column.
     */
    protected void initializeInstanceVariables(List<BatchUploadColumnDefinition> columnDefinitions)
        throws UploadException
    {
      // Columns are processed in order, so when two columns match the same role, the first one
      // wins.
      for (BatchUploadColumnDefinition columnDefinition : columnDefinitions)
      {
        String columnUsage = columnDefinition.getColumnUsage();
        String attributeName = columnDefinition.getAttributeName();
        String columnLabel = columnDefinition.getColumnLabel();
        // Resolves the column's attribute path on the user definition.
        Attribute attribute = ApplicationUser.DEFINITION.getAttribute(attributeName);

        // Paths that do not pass through the user's applications describe the user itself; the
        // else branch handles application columns.
        if (!ApplicationUser.DEFINITION.isAttributeOfType(attribute, SuiteApplication.DEFINITION))
        {
          // user supplier attribute
          Attribute supplierAttribute = ApplicationUser.DEFINITION.getSubAttributeOfType(attribute, Supplier.DEFINITION);
          // A non-null result means the column looks a supplier up through one of its attributes.
          if (supplierAttribute != null)
          {
            // Columns marked ignore do not count towards the limit of one supplier column.
            if (!"ignore".equals(columnUsage)) //TODO: TO revisit once multi org users is implemented.
            {
              supplierAttributeCount++;
            }
            
            // Only the first supplier column is remembered; a later supplier column is still
            // counted but falls through to the organization and manager checks.
            if (i_supplierAttribute == null)
            {
              i_supplierKey = attributeName;
              i_supplierAttribute = supplierAttribute;
              continue; // skip rest of attributes
            }
          }
          
          // check user org attribute
          Attribute organizationAttribute = ApplicationUser.DEFINITION.getSubAttributeOfType(attribute, com.jalvolio.model.org.Organization.DEFINITION);
          // The same first-wins rule applies to the user organization column.
          if (organizationAttribute != null)
          {
            if (!"ignore".equals(columnUsage)) //TODO: TO revisit once multi org users is implemented.
            {
              organizationAttributeCount++;
            }
            
            if (i_organizationAttribute == null)
            {
               i_organizationKey = attributeName;
               i_organizationAttribute = organizationAttribute;
               continue; // skip rest of attributes
            }
          }
          
          // The manager column is found by its label matching the translated Manager message, so a
          // renamed label is not treated as the manager column.
          if (columnLabel.equals(MessageVSM.MANAGER.getTranslatedText()))
          {
        	  // when there is a simple manager column, then just use the username
    		  i_managerKey = attributeName;
              // The user-typed sub-attribute of the path becomes the manager lookup attribute,
              // replacing the default username attribute.
              i_managerAttribute = ApplicationUser.DEFINITION.getSubAttributeOfType(attribute, ApplicationUser.DEFINITION);
          }
        }
        else
        {
          // check application supplier attribute
          Attribute supplierAttribute = ApplicationUser.DEFINITION.getSubAttributeOfType(attribute, Supplier.DEFINITION);
          // Application supplier columns are tied to an application through their label; default
          // labels have the form "<application>.<app name>.<field>".
          if (supplierAttribute != null)
          {
            // The first application whose name appears between dots in the label, and which has no
            // supplier column yet, gets this column.
            for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
            {
              // For example the label "Application.ESP.Supplier" contains ".ESP." and is assigned
              // to ESP.
              if (columnLabel.indexOf("." + appName + ".") != -1
                  && i_applicationSupplierAttributes.get(appName) == null)
              {
                // The key drops everything up to the first dot of the attribute name, making it
                // relative to the application, as in "a.b.c" becoming "b.c".
                i_applicationSupplierKeys.put(appName, attributeName.substring(attributeName.indexOf(".") + 1));
                i_applicationSupplierAttributes.put(appName, supplierAttribute);
                break;
              }
            }
            // Skips the organization check even when no application matched the label.
            continue; // skip rest of attributes
          }

          // check application org attribute
          Attribute organizationAttribute = ApplicationUser.DEFINITION.getSubAttributeOfType(attribute, com.jalvolio.model.org.Organization.DEFINITION);
          // Business unit columns also end in an organization but are handled separately, so they
          // are kept out of the application organization mapping.
          if (organizationAttribute != null && !attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().businessUnits().getFullName()))
          {
            for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
            {
              if (columnLabel.indexOf("." + appName + ".") != -1
                  && i_applicationOrganizationAttributes.get(appName) == null)
              {
                // The key is made relative to the application in the same way as for suppliers.
                i_applicationOrganizationKeys.put(appName, attributeName.substring(attributeName.indexOf(".") + 1));
                i_applicationOrganizationAttributes.put(appName, organizationAttribute);
                break;
              }
            }
          }
        }
      }
      
      // define default supplier and organization attribute key and attribute
      // TODO: use the mandatory flag once we can fully support multi-supplier/organization users
      for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
      {
        // Every application without its own column falls back to supplier company name and
        // organization code lookups, so the maps always have an entry for every suite application
        // name.
        if (i_applicationSupplierKeys.get(appName) == null)
        {
          i_applicationSupplierKeys.put(appName, SuiteApplication.supplier().companyName().getFullName());
        }
        if (i_applicationSupplierAttributes.get(appName) == null)
        {
          i_applicationSupplierAttributes.put(appName, Supplier.COMPANY_NAME);
        }
        if (i_applicationOrganizationKeys.get(appName) == null)
        {
          i_applicationOrganizationKeys.put(appName, SuiteApplication.organization().code().getFullName());
        }
        if (i_applicationOrganizationAttributes.get(appName) == null)
        {
          i_applicationOrganizationAttributes.put(appName, com.jalvolio.model.org.Organization.CODE);
        }
      }
    }

    /**
     * Validates the column definitions of the batch upload.
     * @param columnDefinitions list of BatchUploadColumnDefinition
     * @param batchUpload
     * @throws UploadException
     */
    protected void validateBatchUploadDefinition(
      ObjectList<BatchUploadColumnDefinition> columnDefinitions, BatchUpload batchUpload)
      throws UploadException
    {
      // Errors are collected first so that all definition problems are saved on the upload at
      // once.
      List<Message> errorMessageList = new ArrayList<Message>();

      // prevent multiple supplier attributes in one batch definition
      if (supplierAttributeCount > 1 && batchUpload != null)
      {
        // Fires when more than one non-ignored supplier column was counted by
        // initializeInstanceVariables.
        errorMessageList.add(MessageVSM.MORE_THAN_ONE_SUPPLIER_ATTRIBUTES_FOUND);
      }

      //If there are any errorMessages send Exception
      if (errorMessageList.size() > 0)
      {
        // The messages are saved on the upload record before throwing, so they stay visible on the
        // upload after the job ends.
        batchUpload.setErrorMessage(errorMessageList);

        // A failure to save is wrapped in an UploadException and replaces the validation error.
        try
        {
          PersistenceService.getInstance().saveOrUpdate(batchUpload);
        }
        catch (PersistenceException e)
        {
          // Persistence failures surface as an upload failure.
          throw new UploadException(e);
        }

        // The thrown message is the string form of the whole message list.
        throw new UploadException(new Message(errorMessageList.toString()));
      }
    }


    /**
     * Runs after a row (user) has been uploaded.
     * @param uploadRow
     */
    @Override
    protected void processAdditionalAttributesPostUpload(UploadRow uploadRow)
    {
      // Rows without a key are skipped entirely; nothing below runs for them.
      if (uploadRow.getKey() != null)
      {
        try
        {
          // The user is loaded again by key so the changes below apply to the saved record.
          com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser)
              PersistenceService.getInstance().load(com.jalvolio.model.mdm.ApplicationUser.class, uploadRow.getKey().toString());

          // Carries the flag that validateRoles set for this row when a role allows the show-login
          // action.
          user.setUsesInternalAuth(usesInternalAuth);

          // The group steps run only when a groups column supplied values for this row.
          if(getUpdateValuesByAttributeName().containsKey(s_userGroupsKey))
          {
        	  // A user with exactly one group gets it as the primary application group; with zero
        	  // or several, the primary group is left as it is.
        	  List<String> groupRefs = user.getGroupRefs();
        	  if ( groupRefs!=null && groupRefs.size() == 1 )
        	  {
        		  // Resolves the ref through the group manager to its application group.
        		  user.setPrimaryApplicationGroup(GroupManager.getInstance().getGroup(groupRefs.get(0)).getApplicationGroup() );
        	  }
        	  
        	  // now create a trackings for the user groups
        	  if ( uploadRow.wasUpdated() )
        	  {
        		  // note : user level groups have appName == null
        		  createTrackingForRolesOrGroups(user,null,Group.GroupType.GROUP,_newGroupRefs);
        	  }
          }

          // Role tracking is created only for updated rows, like group tracking above.
          if(getUpdateValuesByAttributeName().containsKey(s_userRolesKey))
          {
        	  // now create a trackings for the user roles
        	  if ( uploadRow.wasUpdated() )
        	  {
        		  // A null application name means user-level roles.
        		  createTrackingForRolesOrGroups(user,null,Group.GroupType.ROLE,_newRoleRefs);
        	  }
          }

          // For username case-sensitive change. The username comes from the user's object
          String lowerCaseUserName = user.getUsername();
          // Lower-casing lets isIncludedInCurrentBatch match managers regardless of case; a user
          // without a username adds null to the cache.
          lowerCaseUserName = (lowerCaseUserName == null ? null : lowerCaseUserName.toLowerCase());
          // Marks this user as saved in the current batch, so later rows that name it as manager
          // are held back.
          modifiedUsersUserNamesCache.add(lowerCaseUserName);

          // Set only when processCategories resolved a categories column for this row.
          if (_updateAdditionalAttributesPostUpload.containsKey(s_linkedCategoriesKey))
          {
            user.setLinkedCategories((List<String>) _updateAdditionalAttributesPostUpload.get(s_linkedCategoriesKey));
            // Categories are committed separately, before the status handling below.
            user.commit();
          }

          // The value removed from the update map in validateCreateOrUpdate; null when the column
          // was blank or the type was invalid.
          Object activateFlagValue = _updateAdditionalAttributesPostUpload.get(s_uploadStatusKey);
          // the status of the admin user is never changed by a batch job
          if (user.isAdminUser())
          {
            // Clearing the value skips both activation and suspension for the admin user.
            activateFlagValue = null;
          }          
          // Check whether the user is already suspended or active
          String currentUserStatus = user.getUserStatus();
          // A status of "None" counts as active, so such a user can be suspended but is never
          // re-activated.
          boolean userCurrentlyActive = ApplicationUser.ACTIVE.equals(currentUserStatus) ||
        		                        ( "None".equals(currentUserStatus) );
           // Reset for every row so that validateCollections only disables new applications of
           // users suspended in this very row.
           _userSuspendedThisBatchJob = false;
          // Nothing changes when the status column is empty.
          if( activateFlagValue != null )
          {
            // Normalizes the raw cell text; it is compared with the active, none, suspended and
            // inactive values while the raw text is tested for true and false.
            String activateFlag = s_validatorHelper.getActivateFlagValue( activateFlagValue.toString() );
            // activate the user.
            if (s_validatorHelper.isTrue( activateFlagValue.toString() ) ||
                ApplicationUser.ACTIVE.equalsIgnoreCase(activateFlag) ||
                "None".equalsIgnoreCase(activateFlag))
            {
                // Only need to update if currently suspended
                if ( !userCurrentlyActive )
                {
                  // Activates without the sync done later in uploadRow.
                  user.activateNoSync();
                  // Updated so the password reset check below sees the new state.
                  userCurrentlyActive = true;
                  // field tracking for user activation
                  createFieldTrackingForUserActions(uploadRow, user, ApplicationUser.USER_STATUS, Message.ACTIVATE_USER,  MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText(), Message.ACTIVE.getUnTranslatedText(), getActivateSuspendMessage(user, userCurrentlyActive));
                }
            }
            else  if (s_validatorHelper.isFalse(activateFlagValue.toString()) ||
                    ApplicationUser.SUSPENDED.equalsIgnoreCase(activateFlag) ||
                    com.jalvolio.model.mdm.ApplicationUser.INACTIVE.equalsIgnoreCase(activateFlag))
            {
            	// Suspension only happens for an active user; an already suspended user gets no
            	// second tracking entry.
            	if ( userCurrentlyActive )
            	{
                  // Suspends the user.
                  user.suspend();
                  userCurrentlyActive = false;
                  // field tracking for user suspension
                  _userSuspendedThisBatchJob = true;
                  // Tracking records old value Active and new value Suspended;
                  // getActivateSuspendMessage receives false and picks a suspend message.
                  createFieldTrackingForUserActions(uploadRow, user, ApplicationUser.USER_STATUS, Message.SUSPEND_USER,  Message.ACTIVE.getUnTranslatedText(), MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText(), getActivateSuspendMessage(user, userCurrentlyActive));
            	}
             }
          }
          // since its not a sync() check whether the user password has to be reset
          if(usesInternalAuth && userCurrentlyActive && StringUtil.isEmptyString( user.getPassword() ))
          {
            // A user who is active, uses internal authentication and has no password gets one
            // reset here.
            user.resetPassword();
          }

          // Saves the status and flag changes made above.
          user.saveOrUpdate(); // For the flag
        }
        catch (PersistenceException e)
        {
          // Failures are shown in a dialog and not rethrown, so the upload continues with the next
          // row.
          new MessageDialog(Message.ACTIVATE_USER, e.getReason(), Buttons.OK).setVisible(true);
        }
        catch (RMException rme)
        {
          new MessageDialog(Message.ACTIVATE_USER, rme.getReason(), Buttons.OK).setVisible(true);
        }
      }
    }

    /**
     * Picks one of four messages: contacts get the unsuspended or suspended contact messages,
     * other users get activated or suspended; activate true selects the first of each pair.
     */
    private Message getActivateSuspendMessage(com.jalvolio.model.mdm.ApplicationUser user, boolean activate)
    {
      boolean isContact = user.isContactType();
      if( isContact)
      {
        if (activate)
        {
          return MessageVSM.CONTACT_HAS_BEEN_UNSUSPENDED;
        }
        else
        {
          return MessageVSM.CONTACT_HAS_BEEN_SUSPENDED;
        }
      }
      else
      {
        if (activate)
        {
          return MessageAdministration.USER_HAS_BEEN_ACTIVATED;
        }
        else
        {
          return Message.USER_HAS_BEEN_SUSPENDED;
        }
      }
    }

	
    /**
     * Records the application name for a collection row of the user's applications, taking the
     * text after the first dot, so "x.ESP" gives "ESP"; validateCollections reads it back under
     * the application name key.
     */
    protected void setCollectionAttributeName(String parentEntityWithNameOrIndex, Attribute parentAttribute,
                                              HashMap<String, Object> updateCollectionValuesByAttributeName)
    {
        // Other parent attributes are left untouched.
        if(com.jalvolio.model.mdm.ApplicationUser.APPLICATIONS.equals(parentAttribute))
        {
            // There should only be a single application name column defined in the batch upload.
            updateCollectionValuesByAttributeName.put(s_applicationKey, parentEntityWithNameOrIndex.substring(parentEntityWithNameOrIndex.indexOf(".") + 1));
        }
    }

    /**
     * Rewrites application-level role, group and module visibility columns into the form the
     * generic collection processing expects before handing over: roles and groups become
     * comma-separated refs, modules become an enum-name string. Errors from all columns are
     * gathered and thrown together before the superclass runs, and preferences are committed after
     * it.
     */
    @Override
    protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes,
                                               Persistent uploadedObject)
        throws UploadRowErrorException
    {
        // One list for all columns, so the row reports every bad value at once.
        List<Message> errors = new ArrayList<Message>();
        com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser) uploadedObject;

        // iterate over a copy of the keys
        for (String columnKey : new HashSet<String>(collectionAttributes.keySet()))
        {
            // The map is copied for the loop because values are removed and put back while
            // iterating.
            BatchUploadColumnDefinition columnDefinition = collectionAttributes.get(columnKey);
            String columnUsage = columnDefinition.getColumnUsage();
            String attributeName = columnDefinition.getAttributeName();

            // The first branch covers every column except module visibility and organization
            // modules.
            if (!attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().organizationModule().getFullName()) &&
                !attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().moduleVisibility().getFullName()))
            {
                // application roles and groups
                Attribute lookupAttribute = null;
                Group.GroupType groupType = null;
                // Default role and group columns look up by name.
                if (attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().roles().getFullName()))
                {
                    groupType = Group.GroupType.ROLE;
                    lookupAttribute = AdfGroup.NAME;
                }
                else if (attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().groups().getFullName()))
                {
                    groupType = Group.GroupType.GROUP;
                    lookupAttribute = AdfGroup.NAME;
                }
                else if (attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().assignedRoles().getFullName()))
                {
                    groupType = Group.GroupType.ROLE;
                    // For assigned roles or groups the lookup attribute is the last attribute of the
                    // column's attribute path (whose right side is the path "assignedRoles.name"),
                    // for example the name or another group field.
                    AttributePath attributePath = (AttributePath)_bod.getAttribute(attributeName);
                    // The lookup attribute is the last attribute of the column's path, so any
                    // group field can be used as identifier.
                    lookupAttribute = _bod.getAttributeDefinition(attributePath);
                }
                else if (attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().assignedGroups().getFullName()))
                {
                    groupType = Group.GroupType.GROUP;
                    AttributePath attributePath = (AttributePath)_bod.getAttribute(attributeName);
                    lookupAttribute = _bod.getAttributeDefinition(attributePath);
                }
                else
                {
                    // Other collection columns are not rewritten; only those marked ignore lose
                    // their value so nothing is changed.
                    if ("ignore".equals(columnUsage))
                    {
                        getValuesByIndexOrLabel().remove(columnKey);
                    }
                    // Moves on without touching the column.
                    continue;
                }

                // Username and external flag feed the role and group checks and their error
                // messages.
                String username = user.getUsername();
                boolean isExternal = user.isExternal();
                // The raw value is taken out here and a transformed value put back below, or not
                // at all.
                String adfGroupsString = (String) getValuesByIndexOrLabel().remove(columnKey);
                // True makes processAdfGroups find the application from the column label and use
                // that application's current roles or groups for add and remove.
                List<String> adfGroupRefs = processAdfGroups(columnDefinition, true, groupType, adfGroupsString,
                                                             lookupAttribute, user, username, isExternal, errors);

                // Every kind of role column is renamed to the application roles path and every
                // group column to the application groups path; uploadRow restores the original
                // name after the row.
                attributeName = (groupType == Group.GroupType.ROLE
                                 ? com.jalvolio.model.mdm.ApplicationUser.applications().roles().getFullName()
                                 : com.jalvolio.model.mdm.ApplicationUser.applications().groups().getFullName());
                // The old name is recorded so revertAttributeName can restore it.
                setAttributeName(columnDefinition, attributeName);

                // No change is made when the column was ignored or unparseable (null list), or
                // when replace produced an empty list, so existing assignments stay.
                if (adfGroupRefs == null || (ObjectUtil.equals(columnUsage, "replace") && adfGroupRefs.isEmpty()) || "ignore".equals(columnUsage))
                {
                    getValuesByIndexOrLabel().remove(columnKey);
                }
                else if (adfGroupRefs.isEmpty() && ObjectUtil.equals(columnUsage, "remove"))
                {
                    // A remove that leaves nothing stores a single comma rather than an empty
                    // value.
                    getValuesByIndexOrLabel().put(columnKey, ",");
                }
                else if (adfGroupRefs.isEmpty() && ObjectUtil.equals(columnUsage, "update"))
                {
                    // An update with no refs stores null.
                    getValuesByIndexOrLabel().put(columnKey, null);
                }
                else
                {
                    // Otherwise the refs are joined into an escaped comma-separated string, for
                    // example refs X and Y give "X,Y".
                    getValuesByIndexOrLabel().put(columnKey, StringUtil.getCsvEscapedStringFromList(adfGroupRefs));
                }
            }
            else
            {
                // module visibility
                String modulesString = (String) getValuesByIndexOrLabel().remove(columnKey);
                // Both module columns end up under the organization module path.
                setAttributeName(columnDefinition, com.jalvolio.model.mdm.ApplicationUser.applications().organizationModule().getFullName());

                // An empty organization module column is skipped; its value was already removed
                // above.
                if (attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().organizationModule().getFullName()) &&
                    modulesString == null)
                {
                    continue;
                }

                // Ignore, or replace with an empty cell, keeps the existing visibility.
                if (("replace".equals(columnUsage) && StringUtil.isEmptyString(modulesString)) || "ignore".equals(columnUsage))
                {
                    getValuesByIndexOrLabel().remove(columnKey);
                    continue;
                }

                // Splits the escaped CSV cell and trims each entry.
                List<String> modules = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(modulesString));
                // Unknown module names add errors instead of failing here.
                Set<SourcingVisibilityModuleEnum> goodModules = SourcingVisibilityModuleEnum.getGoodModulesForBatchUpload(modules, errors);
                // Ordered set of the modules the user can already see, used only by add and
                // remove.
                Set<SourcingVisibilityModuleEnum> moduleSet = new LinkedHashSet<SourcingVisibilityModuleEnum>();
                // Add and remove start from the current ESP module visibility; replace and update
                // start from an empty set.
                if ("remove".equals(columnUsage) || "add".equals(columnUsage))
                {
                    // start from the modules the user can currently see
                    SuiteApplication application = user.getSuiteApplication("ESP");
                    // A user without an ESP application starts from no modules.
                    if (application != null)
                    {
                        // Stored module names are matched to enum names ignoring case; unmatched
                        // names are dropped.
                        for (String module : application.getModuleVisibility())
                        {
                            for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values())
                            {
                                if (module.equalsIgnoreCase(visEnum.name()))
                                {
                                    moduleSet.add(visEnum);
                                    break;
                                }
                            }
                        }
                    }
                }

                // The final module string is built from the usage, the accepted modules and the
                // starting set.
                getValuesByIndexOrLabel().put(columnKey,
                                              SourcingVisibilityModuleEnum.buildModuleStringForBatch(columnUsage, goodModules, moduleSet));
            }
        }

        // Any error aborts the row before the superclass applies anything.
        if (errors.size() > 0)
        {
            throw new UploadRowErrorException(new ValidationException(errors));
        }

        // The superclass processes the rewritten values.
        super.processCollectionAttributes(collectionAttributes, uploadedObject);
        // Preferences are committed after the collections.
        postProcessPreferences(user);
    }

    /**
     * Applies the landing application chosen in validateCreateOrUpdate and commits the user's
     * preferences; a null landing application leaves the current one.
     */
    protected void postProcessPreferences(com.jalvolio.model.mdm.ApplicationUser user)
        throws UploadRowErrorException
    {
        // Null both when the column was absent and for contact users.
        if (i_landingAppPreference != null)
        {
            user.setLandingApplication(i_landingAppPreference);
        }
        // Preferences are committed even when no landing application was given.
        user.commitPreferences();
    }

    /**
     * Changes the attribute name of a column, remembering the old one so it can be reverted after the row.
     */
    protected void setAttributeName(BatchUploadColumnDefinition batchUploadColumnDefinition, String newAttributeName)
    {
        // Remembers the current name before overwriting it; the map is recreated for every row in
        // uploadRow.
        _modifiedBatchUploadColumnDefinition.put(batchUploadColumnDefinition, batchUploadColumnDefinition.getAttributeName());
        batchUploadColumnDefinition.setAttributeName(newAttributeName);
    }
    
    /**
     * Per-application supplier and organization keys and lookup attributes, keyed by application
     * name and filled by initializeInstanceVariables.
     */
    protected Map<String, String> i_applicationSupplierKeys = new HashMap<String, String>();
    protected Map<String, Attribute> i_applicationSupplierAttributes = new HashMap<String, Attribute>();

    /**
     * User organization key defaults to the organization code path and is replaced by the first
     * organization column found.
     */
    protected String i_organizationKey = com.jalvolio.model.mdm.ApplicationUser.organization().code().getFullName();
    protected com.jalvolio.metadata.Attribute i_organizationAttribute = null;
    
    /**
     * Application organization keys and attributes follow the same per-application pattern as the
     * supplier maps.
     */
    protected Map<String, String> i_applicationOrganizationKeys = new HashMap<String, String>();
    protected Map<String, Attribute> i_applicationOrganizationAttributes = new HashMap<String, Attribute>();

    /**
     * Manager defaults to a lookup by username; a column labelled Manager overrides both fields.
     */
    protected String i_managerKey = com.jalvolio.model.mdm.ApplicationUser.manager().username().getFullName();
    protected com.jalvolio.metadata.Attribute i_managerAttribute = ApplicationUser.USERNAME;
    
    /**
     * Counts of non-ignored supplier and organization columns; only the supplier count is checked,
     * and more than one fails the upload.
     */
    protected int supplierAttributeCount = 0;
    protected int organizationAttributeCount = 0;

    /**
     * Returns the name of the batch processor

     */
    public Message getName()
    {
        // Display name of this batch processor.
        return MessageAdministration.HR_BATCH;
    }

    /**
     * Returns a new instance of the batch upload definition form.
     * @return A new instance of the batch upload definition form.
     */
    public BatchUploadDefinitionForm createUploadDefinitionForm()
    {
        // Definition form type used by this processor.
        return new com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm();
    }

    /**
     * Returns a new instance of the batch upload form.
     * @return A new instance of the batch upload form.
     */
    public BatchUploadForm createUploadForm()
    {
        return new com.jalvolio.app.admin.batchupload.BatchUploadForm();
    }

    /**
     * @return The business object definition 
     */
    public BusinessObjectDefinition getBusinessObjectDefinition()
    {
        // Rows are read and saved as application users.
        return ApplicationUser.DEFINITION;
    }


    /**
     * Limits attribute selection to the HR batch upload mode.
     */
    @Override
    public AttributeSelectionMode getAttributeSelectionMode()
    {
        return AttributeSelectionMode.HR_BATCH_UPLOAD;
    }

    /**
     * Returns the default columns for this batch uploader.
     * @return The default columns for this batch uploader.
     */
    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        // Builds the default column layout: fixed user, contact and preference columns, then per
        // installed application an enabled column and the extra columns that application supports.
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();

        // The username column is the lookup column that decides create versus update.
        addColumn(columns, Message.USERNAME.getTranslatedText(), ApplicationUser.USERNAME, "lookup");
        // Status column whose value is applied after the row is saved.
        addColumn(columns, MessageVSM.ACTIVATE_UNSUSPEND.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.UPLOAD_STATUS);

        // Type, given name, surname, display name and email labels carry a leading asterisk.
        addColumn(columns,"* " + Message.TYPE.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.TYPE);
        addColumn(columns, MessageVSM.SUPPLIER.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.supplier().companyName());
        addColumn(columns, MessageVSM.ORGANIZATION.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.organization().code());

        addColumn(columns, MessageVSM.CONTACT_SALUTATION.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.SALUTATION));
        addColumn(columns, MessageVSM.CONTACT_TITLE.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().title());
        // Label matches MessageVSM.MANAGER, so initializeInstanceVariables recognizes this column
        // as the manager column.
        addColumn(columns, MessageVSM.MANAGER.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.manager().username());
        addColumn(columns,"* " + MessageVSM.USER_GIVEN_NAME.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().firstName());
        addColumn(columns, MessageVSM.USER_MIDDLE_NAME.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.MIDDLE_NAME));
        addColumn(columns,"* " + MessageVSM.USER_SURNAME.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().lastName());
        addColumn(columns,"* " + MessageVSM.USER_DISPLAY_NAME.getTranslatedText(), ApplicationUser.DISPLAY_NAME);
        addColumn(columns, MessageVSM.EXTERNAL_SOURCE_NAME.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.EXTERNAL_SOURCE_NAME);
        addColumn(columns, MessageVSM.EXTERNAL_SOURCE_ID.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.EXTERNAL_SOURCE_ID);
        addColumn(columns, MessageVSM.IDENTIFIER.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.USER_IDENTIFIER);
        addColumn(columns,"* " + MessageVSM.CONTACT_EMAIL.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().email());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_EMAIL.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().alternateEmail());
        addColumn(columns, MessageVSM.CONTACT_STREET_LINE1.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().addressLine1());
        addColumn(columns, MessageVSM.CONTACT_STREET_LINE2.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().addressLine2());
        addColumn(columns, MessageVSM.CONTACT_CITY.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().city());
        addColumn(columns, MessageVSM.CONTACT_STATE.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.stateObject().shortName()));
        addColumn(columns, MessageVSM.CONTACT_POSTAL_CODE.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().postalCode());
        addColumn(columns, MessageVSM.CONTACT_COUNTRY.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.countryObject().countryCode()));
        addColumn(columns, MessageVSM.CONTACT_PO_BOX.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.PO_BOX_NUMBER));
        addColumn(columns, MessageVSM.CONTACT_PO_CITY.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.PO_CITY));
        addColumn(columns, MessageVSM.CONTACT_PO_ZIP.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().append(Contact.PO_ZIP));
        addColumn(columns, MessageVSM.CONTACT_PHONE.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().phone());
        addColumn(columns, MessageVSM.CONTACT_PHONE_EXT.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().phoneExt());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_PHONE.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().alternatePhone());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_PHONE_EXT.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().alternatePhoneExt());
        addColumn(columns, MessageAdministration.MOBILE_PHONE.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().mobilePhone());
        addColumn(columns, MessageVSM.CONTACT_FAX.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().fax());
        addColumn(columns, MessageVSM.CONTACT_PAGER.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.contact().pager());
        // Preference columns; blank cells keep the current value except for currency.
        addColumn(columns, MessageAdministration.DATE_FORMAT.getTranslatedText(), ApplicationUser.DATE_FORMAT);
        addColumn(columns, MessageAdministration.NUMBER_FORMAT.getTranslatedText(), ApplicationUser.NUMBER_FORMAT);
        addColumn(columns, Message.LANGUAGE.getTranslatedText(), ApplicationUser.LANGUAGE);
        addColumn(columns, MessageAdministration.TIME_ZONE.getTranslatedText(), ApplicationUser.TIME_ZONE);
        // Currency, the one preference that a blank cell clears.
        addColumn(columns, Message.CURRENCY.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.currencyPreference().currencyCode());
        addColumn(columns, MessageAdministration.JOB_EMAIL_PREFERENCE.getTranslatedText(), ApplicationUser.SEND_EMAIL_ON_COMPLETION_STATUS);
        addColumn(columns, Message.SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM);
        addColumn(columns, Message.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS.getTranslatedText(), ApplicationUser.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS);
        addColumn(columns, Message.DEFAULT_PAGE_SIZE.getTranslatedText(), ApplicationUser.DEFAULT_PAGE_SIZE);
        addColumn(columns, MessageVSM.LANDING_APPLICATION.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.LANDING_APPLICATION);
        // Roles, groups and categories default to replace, which keeps the current values when the
        // cell is empty.
        addColumn(columns, Message.ROLES.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.assignedRoles().name(), "replace");
        addColumn(columns, Message.GROUPS.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.assignedGroups().name(), "replace");
        addColumn(columns, MessageVSM.CATEGORIES.getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.assignedCategories().code(), "replace");

        // Only installed applications get columns.
        List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
        // Each label has the form "<Application>.<app>.<field>", which is what the label parsing
        // in initializeInstanceVariables and processAdfGroups searches for.
        for (String appName : installedAppNames)
        {
            // TODO Must make sure English message is used for app name
            addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, Message.ENABLED}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().enabled());
            // Supplier and organization columns only for applications that use them.
            if (SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(appName))
            {
                addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.SUPPLIER}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().supplier().companyName());
            }
            if (SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(appName))
            {
                addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.ORGANIZATION}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().organization().code());
            }

            // SLM gets first day of the week; ECM gets landing page and associated organizations.
            if ("SLM".equals(appName))
            {
                addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.FIRST_DAY_OF_THE_WEEK}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().firstDayOfTheWeekPref());
            }
            else if ("ECM".equals(appName))
            {
                // Landing page for ECM; validateCollections later forces it to My Tasks.
                addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.LANDING_PAGE}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().landingPage());
                addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.ASSOCIATED_ORGANIZATIONS}).getTranslatedText(),
                          com.jalvolio.model.mdm.ApplicationUser.applications().associatedOrganizations().code(), "replace");
            }
            // ESP gets language, homepage, wizard mode, formats, sourcing role, business units and
            // module visibility; every other application gets an assigned groups column.
            if ("ESP".equals(appName))
            {
                addColumn(columns,  new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, Message.LANGUAGE}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().language());
                addColumn(columns,  new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.HOMEPAGE}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().homepage());
                addColumn(columns,  new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.DEFAULT_WIZARD_MODE}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().defaultWizardMode());
                addColumn(columns,  new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageAdministration.DATE_FORMAT}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().dateFormat());
                addColumn(columns,  new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageAdministration.NUMBER_FORMAT}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().numberFormat());
                // The ESP sourcing role column uses the groups path and is validated by
                // validateSourcingRole.
                addColumn(columns,  new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.ASSIGNED_ROLE}).getTranslatedText(), com.jalvolio.model.mdm.ApplicationUser.applications().groups());
                // user can be associated to multiple business units
                addColumn(columns,  new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.BUSINESS_UNITS}).getTranslatedText(),
                          com.jalvolio.model.mdm.ApplicationUser.applications().businessUnits().code(), "replace");
                // Module visibility defaults to replace, so an empty cell keeps the current
                // modules.
                addColumn(columns,  new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.SOURCING_MODULE_VISIBILITY}).getTranslatedText(),
                          com.jalvolio.model.mdm.ApplicationUser.applications().moduleVisibility(), "replace");
            }
            else
            {
                // Non-ESP applications get assigned groups in replace mode.
                addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, Message.ASSIGNED_GROUPS}).getTranslatedText(),
                          com.jalvolio.model.mdm.ApplicationUser.applications().assignedGroups().name(), "replace");
            }
            // PGM additionally gets assigned roles; validateCollections drops roles for every
            // other application.
            if ("PGM".equals(appName))
            {
                addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, Message.ASSIGNED_ROLES}).getTranslatedText(),
                          com.jalvolio.model.mdm.ApplicationUser.applications().assignedRoles().name(), "replace");
            }
        }

        // Column order follows the calls above.
        return columns;
    }


    /**
     * User supplier key defaults to the company name path; the first supplier column found
     * replaces both fields.
     */
    protected String i_supplierKey = com.jalvolio.model.mdm.ApplicationUser.supplier().companyName().getFullName();
    protected Attribute i_supplierAttribute = null;	

    /**
     * Validates and reshapes the values of one user application after the superclass checks: the
     * application name must be an installed app, every application value is first removed from the
     * map, business rules null out values the user type or application does not support, and only
     * validated values are put back.
     */
    @Override
    protected void validateCollections(HashMap<BusinessObjectDefinition, Boolean> processedBods,
                                       BusinessObjectDefinition bod, Persistent uploadedObject,
                                       Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName,
                                       AbstractFormService<Persistent> abstractFormService) throws ValidationException
    {
        List<Message> errors = new ArrayList<Message>();
        // Superclass errors are kept and merged with the checks below instead of stopping the
        // method.
        try
        {
            super.validateCollections(processedBods, bod, uploadedObject, parentAttribute, updateCollectionValuesByAttributeName, abstractFormService);
        }
        catch (ValidationException e)
        {
            // Collected so all problems of the application are reported together.
            errors.addAll(e.getReasons());
        }

        // Only user applications get the checks below; other collections keep the superclass
        // behavior.
        if (com.jalvolio.model.mdm.ApplicationUser.APPLICATIONS.equals(parentAttribute))
        {
            // There should only be a single application name column defined in the batch upload.
            Object applicationNameValue = updateCollectionValuesByAttributeName.get(s_applicationKey);
            // A missing name becomes null, which validateApplication rejects without adding an
            // error.
            String applicationName = applicationNameValue == null ? null : String.valueOf(applicationNameValue);

            // Ensure valid application name
            if (!validateApplication(applicationName, errors))
            {
                // Nothing below can run without a valid application, since the keys depend on its
                // name.
                throw new ValidationException(errors);
            }

            // Keys computed per application by initializeInstanceVariables, defaulting to supplier
            // company name and organization code.
            String i_applicationSupplierKey = i_applicationSupplierKeys.get(applicationName);
            String i_applicationOrganizationKey = i_applicationOrganizationKeys.get(applicationName);

            com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser) uploadedObject;

            // Every application value is removed from the map first, so only what is put back
            // below reaches the saved application.
            Object applicationEnabledValue = updateCollectionValuesByAttributeName.remove(s_applicationEnabledKey);
            Object applicationSupplierIdentifierValue = updateCollectionValuesByAttributeName.remove(i_applicationSupplierKey);
            Object applicationOrganizationIdentifierValue = updateCollectionValuesByAttributeName.remove(i_applicationOrganizationKey);

            // Groups and roles of the application.
            Object applicationGroupsValue = updateCollectionValuesByAttributeName.remove(s_applicationGroupsKey);
            Object applicationRolesValue = updateCollectionValuesByAttributeName.remove(s_applicationRolesKey);

            // Preferences
            Object applicationFirstDayOfTheWeekValue = updateCollectionValuesByAttributeName.remove(s_applicationFirstDayOfTheWeekKey);
            Object applicationLandingPageValue = updateCollectionValuesByAttributeName.remove(s_applicationLandingPageKey);
            Object applicationLanguageValue = updateCollectionValuesByAttributeName.remove(s_applicationLanguageKey);
            Object applicationHomepageValue = updateCollectionValuesByAttributeName.remove(s_applicationHomepageKey);
            Object applicationDefaultWizardModeValue = updateCollectionValuesByAttributeName.remove(s_applicationDefaultWizardModeKey);
            // Module visibility of the application.
            Object applicationVisibilityModulesValue = updateCollectionValuesByAttributeName.remove(s_applicationVisibilityModulesKey);
            Object applicationDateFormatValue = updateCollectionValuesByAttributeName.remove(s_applicationDateFormatKey);
            Object applicationNumberFormatValue = updateCollectionValuesByAttributeName.remove(s_applicationNumberFormatKey);

            // The application does not apply to this user type, so nothing is put back and it is
            // left unchanged.
            if (!SuiteApplication.isApplicableForUserType(applicationName, user))
            {
                // Early return without errors.
                return;
            }
            
            // Internal users never carry an application supplier, external users never an
            // application organization.
            if (user.isInternal())
            {
              applicationSupplierIdentifierValue = null;
            }
            // External user: drop the organization value.
            if (user.isExternal())
            {
              applicationOrganizationIdentifierValue = null;
            }
            // Contacts get no groups, roles or ESP formats.
            if ( user.isContactType() )
            {
              applicationGroupsValue = null;
              applicationRolesValue = null;
              applicationDateFormatValue = null;
              applicationNumberFormatValue = null;
            }

            //only PGM apps can have assigned roles
            if(!"PGM".equals(applicationName))
            {
                // Roles are dropped for every application except PGM.
                applicationRolesValue = null;
            }

            //---------- Business Rules --------------
            // Only SLM
            if (!"SLM".equals(applicationName))
            {
                // First day of the week only for SLM.
                applicationFirstDayOfTheWeekValue = null;
            }
            // Only ECM
            if (!"ECM".equals(applicationName))
            {
                // Landing page only for ECM.
                applicationLandingPageValue = null;
            }
            // Only ESP
            if (!"ESP".equals(applicationName))
            {
                // Language, homepage, wizard mode, modules and formats only for ESP.
                applicationLanguageValue = null;
                applicationHomepageValue = null;
                applicationDefaultWizardModeValue = null;
                applicationVisibilityModulesValue = null;
                applicationDateFormatValue = null;
                applicationNumberFormatValue = null;
            }

            // for ECM, set landing page to MyTasks automatically since it could not be changed
            if ("ECM".equals(applicationName) && applicationLandingPageValue != null
                && !applicationLandingPageValue.equals(MessagePGM.MY_TASKS.getTranslatedText()))
            {
                // Any other ECM landing page value is replaced by the translated My Tasks text; an
                // empty value stays empty.
                applicationLandingPageValue = MessagePGM.MY_TASKS.getTranslatedText();
            }

            // Every surviving value is turned into a string for the emptiness check and the
            // validations below.
            String applicationEnabled = applicationEnabledValue == null ? null : String.valueOf(applicationEnabledValue);
            String applicationSupplierIdentifier = applicationSupplierIdentifierValue == null ? null : String.valueOf(applicationSupplierIdentifierValue);
            String applicationOrganizationIdentifier = applicationOrganizationIdentifierValue == null ? null : String.valueOf(applicationOrganizationIdentifierValue);

            String applicationGroups = applicationGroupsValue == null ? null : String.valueOf(applicationGroupsValue);
            String applicationRoles = applicationRolesValue == null ? null : String.valueOf(applicationRolesValue);

            String applicationFirstDayOfTheWeek = applicationFirstDayOfTheWeekValue == null ? null : String.valueOf(applicationFirstDayOfTheWeekValue);
            String applicationLandingPage = applicationLandingPageValue == null ? null : String.valueOf(applicationLandingPageValue);
            String applicationLanguage = applicationLanguageValue == null ? null : String.valueOf(applicationLanguageValue);
            String applicationHomepage = applicationHomepageValue == null ? null : String.valueOf(applicationHomepageValue);
            String applicationDefaultWizardMode = applicationDefaultWizardModeValue == null ? null : String.valueOf(applicationDefaultWizardModeValue);
            String applicationVisibilityModules = applicationVisibilityModulesValue == null ? null : String.valueOf(applicationVisibilityModulesValue);
            String applicationDateFormat = applicationDateFormatValue == null ? null : String.valueOf(applicationDateFormatValue);
            String applicationNumberFormat = applicationNumberFormatValue == null ? null : String.valueOf(applicationNumberFormatValue);

            // True only when every application cell is empty after the business rules.
            boolean nothingEntered = StringUtil.isEmptyString(applicationEnabled) &&
                                     StringUtil.isEmptyString(applicationSupplierIdentifier) &&
                                     StringUtil.isEmptyString(applicationOrganizationIdentifier) &&
                                     StringUtil.isEmptyString(applicationGroups) &&
                                     StringUtil.isEmptyString(applicationRoles) &&
                                     StringUtil.isEmptyString(applicationFirstDayOfTheWeek) &&
                                     StringUtil.isEmptyString(applicationLandingPage) &&
                                     StringUtil.isEmptyString(applicationLanguage) &&
                                     StringUtil.isEmptyString(applicationHomepage) &&
                                     StringUtil.isEmptyString(applicationDefaultWizardMode) &&
                                     StringUtil.isEmptyString(applicationVisibilityModules) &&
                                     StringUtil.isEmptyString(applicationDateFormat) &&
                                     StringUtil.isEmptyString(applicationNumberFormat);

            // An application row with no values does not create or change the user's application.
            if (nothingEntered)
            {
                // Leave existing application records on the user unchanged
                return;
            }

            // If we make it this far, we've found something in the upload that pertains
            // to the application so now we need to create or modify the user application

            SuiteApplication suiteApp = user.getSuiteApplication(applicationName);

            // Determine desired user app enablement state based on values in upload
            if (applicationEnabled != null && !s_validatorHelper.isTrue(applicationEnabled) && !s_validatorHelper.isFalse(applicationEnabled))
            {
                // An enabled value that is neither true nor false is an error.
                errors.add(Message.INVALID_OBJECT_VALUE.args(Message.ENABLED, applicationEnabled));
            }
            // Any value isTrue does not accept disables the application; the result is always put
            // back as a Boolean.
            boolean isAppEnabled = s_validatorHelper.isTrue(applicationEnabled);
            // The enabled flag is always written back, as true or false.
            updateCollectionValuesByAttributeName.put(s_applicationEnabledKey, isAppEnabled);

            // Application supplier checks only apply to external users of supplier applications.
            if (user.isExternal() && SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(applicationName))
            {
                // validate supplier
                Supplier suiteAppSupplier = (suiteApp == null ? null : suiteApp.getSupplier());
                // With no supplier given, an existing application supplier is kept, and an enabled
                // application without one gets a supplier derived from the user's supplier.
                if (StringUtil.isEmptyString(applicationSupplierIdentifier))
                {
                    // Keeps the supplier already linked to the application.
                    if (suiteAppSupplier != null)
                    {
                        updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, suiteAppSupplier);
                    }
                    else if (isAppEnabled)
                    {
                        // We can find a valid supplier reference from the user supplier
                        findSupplierForApplication(applicationName, user, updateCollectionValuesByAttributeName, errors);
                    }
                }
                else
                {
                    // A given supplier must resolve and match the user's supplier.
                    Supplier appSupplier = validateApplicationSupplier(applicationName, applicationSupplierIdentifier, user, errors);
                    if (appSupplier != null)
                    {
                        Long appSupplierId = appSupplier.getId();
                        // An application already linked to another supplier cannot be moved to
                        // this one.
                        if (suiteAppSupplier != null && !ObjectUtil.equals(appSupplierId, suiteAppSupplier.getId()))
                        {
                            errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(SuiteApplication.SUPPLIER));
                        }
                        else
                        {
                            // Stores the supplier object for the save.
                            updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, appSupplier);
                        }
                    }
                }
            }

            // validate sourcing role
            boolean isSystemSourcingRole = false;
            // ESP needs a sourcing role, checked against the user's current role.
            if ("ESP".equals(applicationName))
            {
                try
                {
                    // Returns the role to store, the existing role when none is given and the app
                    // is enabled, or null when the app is disabled and no role was given.
                    Group sourcingRole = validateSourcingRole(applicationGroups, user, isAppEnabled);
                    if (sourcingRole != null)
                    {
                        // Cast through Object because Group and BaseApplicationGroup are checked
                        // this way here.
                        if ((Object) sourcingRole instanceof BaseApplicationGroup)
                        {
                            isSystemSourcingRole = ((BaseApplicationGroup) (Object) sourcingRole).isSystemGroup();
                        }
                        // Stores the part of the ref after "Default.Root.", so "Default.Root.X"
                        // becomes "X".
                        updateCollectionValuesByAttributeName.put(s_applicationGroupsKey, sourcingRole.getRef().split("Default.Root.")[1]);
                    }
                }
                catch (ValidationException e)
                {
                    // Sourcing role errors join the other application errors.
                    errors.addAll(e.getReasons());
                }
            }

            // Reset for every application so codes from an earlier application are not applied to
            // this one.
            i_businessUnitOrgCodes = null;
            i_associatedOrgsCodes = null;

            // Organization rules only for internal users of organization applications.
            if (user.isInternal() && SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(applicationName))
            {
                // Validate application org
                Organization suiteAppOrganization = (suiteApp == null ? null : suiteApp.getOrganization());
                // Null until an organization value resolves.
                Organization appOrganization = null;
                // Only a non-empty identifier is looked up; lookup errors are collected.
                if (!StringUtil.isEmptyString(applicationOrganizationIdentifier))
                {
                    try
                    {
                        // Throws unless exactly one organization matches.
                        appOrganization = validateApplicationOrganization(applicationName, applicationOrganizationIdentifier);
                    }
                    catch (ValidationException e)
                    {
                        errors.addAll(e.getReasons());
                    }
                }

                // ESP: organization, module visibility and business units.
                if ("ESP".equals(applicationName))
                {
                    // A system sourcing role has no organization, so any given organization is
                    // discarded and the stored id is cleared.
                    if (isSystemSourcingRole)
                    {
                        appOrganization = null;
                        // Null clears the organization id.
                        updateCollectionValuesByAttributeName.put(s_applicationOrganizationIdKey, null);
                    }

                    // Falls back to the current application organization; an enabled ESP with a
                    // non-system role and no organization is an error.
                    if (appOrganization == null)
                    {
                        if (suiteAppOrganization != null)
                        {
                            appOrganization = suiteAppOrganization;
                        }
                        else if (isAppEnabled && !isSystemSourcingRole)
                        {
                            // Organization required for an enabled application.
                            errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(SuiteApplication.ORGANIZATION, applicationName));
                        }
                    }
                    
                    // Checks and stores the organization, then validates modules and business
                    // units against it.
                    if (appOrganization != null)
                    {
                        Long appOrganizationId = appOrganization.getId();
                        // The organization of an existing application cannot change; the old one
                        // is kept so the checks below use it.
                        if (suiteAppOrganization != null && !ObjectUtil.equals(appOrganizationId, suiteAppOrganization.getId()))
                        {
                            errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(SuiteApplication.ORGANIZATION));
                            // Continue with the current organization.
                            appOrganization = suiteAppOrganization;
                        }
                        else if (isAppEnabled)
                        {
                            // The id is stored only for enabled applications.
                            updateCollectionValuesByAttributeName.put(s_applicationOrganizationIdKey, String.valueOf(appOrganizationId));
                        }
                        
                        // Modules offered by the top-level organization; requested modules must be
                        // among them.
                        List<String> orgModules = appOrganization.getTopLevelOrgModules();

                        // validate modules
                        if (applicationVisibilityModules != null)
                        {
                            try
                            {
                                // Replaced by the validated enum names; invalid ones add errors.
                                updateCollectionValuesByAttributeName.put(s_applicationVisibilityModulesKey, validateApplicationVisibilityModules(applicationVisibilityModules, orgModules));
                            }
                            catch (ValidationException e)
                            {
                                errors.addAll(e.getReasons());
                            }
                        }

                        // Without a business unit map there are no business units to set.
                        if (i_businessUnitOrgIdentMap == null)
                        {
                          // An empty list later clears the ESP business units.
                          i_businessUnitOrgCodes = Organization.EMPTY_LIST;
                        }
                        else
                        {
                          // Keeps only units under the primary organization, dropping units
                          // covered by another listed unit.
                          i_businessUnitOrgCodes = validateBusinessUnits(i_businessUnitOrgIdentMap, appOrganization, errors);
                        }
                    }
                } 
                else
                {
                    // ECM: associated organizations instead of an application organization lookup.
                    if ("ECM".equals(applicationName))
                    {
                        // A null map gives an empty list, clearing the ECM associated
                        // organizations.
                        if (i_associatedOrgsIdentMap == null)
                        {
                          i_associatedOrgsCodes = Organization.EMPTY_LIST;
                        }
                        else
                        {
                          // The primary organization may be null here for ECM.
                          i_associatedOrgsCodes = validateAssociatedOrgs(i_associatedOrgsIdentMap, appOrganization, errors);
                        }
                    } 
                    else
                    {
                        // Other applications fall back to the current application organization,
                        // then to the user's own organization when its top-level org offers this
                        // application.
                        if (appOrganization == null)
                        {
                            if (suiteAppOrganization != null)
                            {
                                appOrganization = suiteAppOrganization;
                            }
                            else
                            {
                                // fall back to the user org if it has the application
                                Organization userOrg = user.getOrganization();
                                // The user organization is used only if its top-level org has the
                                // application.
                                if (userOrg != null && userOrg.getTopLevelOrgApps().contains(applicationName))
                                {
                                    appOrganization = userOrg;
                                }
                            }
                        }

                        // Organization required for an enabled application.
                        if (appOrganization == null && isAppEnabled) 
                        {
                            errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(SuiteApplication.ORGANIZATION, applicationName));
                        }
                    }

                    // Stores the id string, or null.
                    updateCollectionValuesByAttributeName.put(s_applicationOrganizationIdKey, (appOrganization == null ? null : String.valueOf(appOrganization.getId())));
                }
            } 

            // Validate preferences
            validateFirstDayOfTheWeek(applicationFirstDayOfTheWeek, updateCollectionValuesByAttributeName, errors);
            // Language, homepage, wizard mode and landing page: empty values are removed, so the
            // stored preference stays.
            setApplicationPreference(applicationLanguage, s_applicationLanguageKey, updateCollectionValuesByAttributeName);
            setApplicationPreference(applicationHomepage, s_applicationHomepageKey, updateCollectionValuesByAttributeName);
            setApplicationPreference(applicationDefaultWizardMode, s_applicationDefaultWizardModeKey, updateCollectionValuesByAttributeName);
            setApplicationPreference(applicationLandingPage, s_applicationLandingPageKey, updateCollectionValuesByAttributeName);
            // ESP formats fall back to the saved or user-derived value.
            validateApplicationDateFormat(applicationDateFormat, updateCollectionValuesByAttributeName, user, applicationName, suiteApp);
            validateApplicationNumberFormat(applicationNumberFormat, updateCollectionValuesByAttributeName, user, applicationName, suiteApp);

            // Non-ESP groups go back in unchanged; ESP groups were already replaced by the
            // sourcing role.
            if (!"ESP".equals(applicationName) && applicationGroups!=null )
            {
	            updateCollectionValuesByAttributeName.put(s_applicationGroupsKey, applicationGroups);
            }

  	        // Roles are only written back for PGM.
  	        if ( "PGM".equals(applicationName) && applicationRoles!=null )
            {
	            updateCollectionValuesByAttributeName.put(s_applicationRolesKey, applicationRoles);
            }

            // Save everything in java types (i.e. values not display-equivalents)
            BusinessObjectDefinition<Persistent> userBod = getBusinessObjectDefinition();
            // Display values are converted against the application definition, so the definition
            // is swapped for the call and restored afterwards.
            setBusinessObjectDefinition(SuiteApplication.DEFINITION);
            try
            {
                // Turns display values into stored code values; failures add errors.
                changeDisplayValuesToCodeValues(updateCollectionValuesByAttributeName);
            }
            catch (ValidationException ve)
            {
                errors.addAll(ve.getReasons());
            }
            // Restores the user definition for the rest of the row.
            setBusinessObjectDefinition(userBod);

            // Any error stops the application from being saved.
            if (!errors.isEmpty())
            {
                throw new ValidationException(errors);
            }
            
            // suspend new application
            if ( user.isSuspended() && 
                ( !user.hasNeverBeenSuspended() || _userSuspendedThisBatchJob || user.isContactType() ) )
            {
              // disable the application of a suspended user
              updateCollectionValuesByAttributeName.put(s_applicationEnabledKey, Boolean.FALSE);
            }
        }
    }
    
    /**
     * Business units read from the row by preProcessBusinessUnits, keyed by identifier; null when
     * there is nothing to process.
     */
    private Map<String, Organization> i_businessUnitOrgIdentMap = null;

    /**
     * Validated ESP business unit codes; set in validateCollections and consumed and cleared in
     * processEachCollectionObject.
     */
    private List<String> i_businessUnitOrgCodes = null;
    
    /**
     * Returns the codes of business units that belong under the primary organization, dropping any
     * unit that is a descendant of another listed unit, and adds errors for units of other
     * top-level organizations or equal to the primary organization.
     */
    protected List<String> validateBusinessUnits(Map<String, Organization> businessUnitIdentMap,
                                                 Organization primaryOrg,
                                                 List<Message> errors)
    {
        // Units kept so far.
        Set<Organization> validBusinessUnits = new HashSet<Organization>();
        Set<Organization> implicitBusinessUnits = new HashSet<Organization>();
        List<String> inValidBusinessUnits = new ArrayList<String>();

        // Identifiers come from the map, so each is seen once.
        for (String businessUnitIdent : businessUnitIdentMap.keySet())
        {
            Organization businessUnit = businessUnitIdentMap.get(businessUnitIdent);

            // Already kept, or covered by a kept unit.
            if (validBusinessUnits.contains(businessUnit) ||
                implicitBusinessUnits.contains(businessUnit))
            {
                continue;
            }

            // A unit under a different top-level organization is invalid.
            if (!ObjectUtil.equals(primaryOrg, businessUnit.getTopLevelOrg()))
            {
                inValidBusinessUnits.add(businessUnit.getCode());
            }
            else if (primaryOrg.equals(businessUnit))
            {
                // The primary organization cannot be its own business unit.
                errors.add(MessageVSM.BUSINESS_UNIT_CANNOT_BE_SAME_AS_PRIMARY_ORG.args(businessUnitIdent));
            }
            else
            {
                // Kept, and every descendant marked as implicit.
                validBusinessUnits.add(businessUnit);
                // With primary P, unit A under P and unit B under A, B is implicit through A; in
                // either order B ends up removed and only A is returned.
                implicitBusinessUnits.addAll(businessUnit.getDescendants());
            }
        }

        // Invalid units are reported in one message.
        if (!inValidBusinessUnits.isEmpty())
        {
            errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.BUSINESS_UNITS, inValidBusinessUnits));
        }

        // remove implicit business units
        validBusinessUnits.removeAll(implicitBusinessUnits);

        // Codes of the remaining units; order follows the hash set and is not fixed.
        List<String> validBusinessUnitCodes = new ArrayList<String>();
        for (Organization org : validBusinessUnits)
        {
          validBusinessUnitCodes.add(org.getCode());
        }

        // An empty list clears the business units.
        return validBusinessUnitCodes;
    }

    /**
     * Associated organizations read from the row by preProcessAssociatedOrganizations; null when
     * there is nothing to process.
     */
    private Map<String, Organization> i_associatedOrgsIdentMap = null;

    /**
     * Validated ECM associated organization codes, applied in processEachCollectionObject.
     */
    private List<String> i_associatedOrgsCodes = null;
    
    /**
     * Returns the codes of associated organizations that are public, or restricted with ECM
     * assigned at their top level; the primary ECM organization is rejected and other
     * organizations are reported as invalid.
     */
    protected List<String> validateAssociatedOrgs(Map<String, Organization> associatedOrgIdentMap,
                                                  Organization primaryOrg,
                                                  List<Message> errors)
    {
        Set<Organization> validAssociatedOrgs = new HashSet<Organization>();
        List<String> invalidAssociatedOrgs = new ArrayList<String>();

        for (String associatedOrgIdent : associatedOrgIdentMap.keySet())
        {
            Organization associatedOrg = associatedOrgIdentMap.get(associatedOrgIdent);

            // Duplicates are skipped.
            if (validAssociatedOrgs.contains(associatedOrg))
            {
                continue;
            }

            // The primary organization cannot be associated.
            if (primaryOrg != null && primaryOrg.equals(associatedOrg))
            {
                errors.add(MessageVSM.PRIMARY_ECM_ORG_CANNOT_BE_ADDED_AS_ASSOCIATED_ORG);
            }
            else if (associatedOrg.isPublic() ||
                     (associatedOrg.isRestricted() && associatedOrg.getTopLevelOrgDetails().getAssignedOrganizationApplications().contains("ECM")))
            {
              // Public or ECM-enabled restricted organization.
              validAssociatedOrgs.add(associatedOrg);
            }
            else
            {
              // Any other organization is invalid.
              invalidAssociatedOrgs.add(associatedOrg.getCode());
            }
        }

        if (!invalidAssociatedOrgs.isEmpty())
        {
            errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.ASSOCIATED_ORGANIZATIONS,
                                                         invalidAssociatedOrgs));
        }

        List<String> validAssociatedOrganizationCodes = new ArrayList<String>();
        for (Organization org : validAssociatedOrgs)
        {
            validAssociatedOrganizationCodes.add(org.getCode());
        }

        // Order follows the hash set.
        return validAssociatedOrganizationCodes;
    }

    /**
     * Accepts module names or their translated labels, case-insensitively, and returns the enum
     * names of those offered by the organization, joined by commas without spaces; if any entry is
     * unknown or not offered, throws one error listing those entries.
     */
    private String validateApplicationVisibilityModules(String modules, List<String> orgModules)
        throws ValidationException
    {
        // Splits the escaped CSV and trims each entry.
        List<String> userModules = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(modules));

        // Built up as "A,B"; the bad list uses ", " as separator.
        StringBuilder goodModules = new StringBuilder();
        boolean firstGood = true;
        StringBuilder badModules = new StringBuilder();
        boolean firstBad = true;

        for (String userModule : userModules)
        {
            // Need to be able to accept translated or untranslated values for Modules
            boolean match = false;
            for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values())
            {
                // Name or translated label.
                if (userModule.equalsIgnoreCase(visEnum.name()) || userModule.equalsIgnoreCase(visEnum.getMessage().getTranslatedText()))
                {
                    // Untranslated -- if available in org modules
                    if (orgModules.contains(visEnum.name()))
                    {
                        // The first good module is written without a comma.
                        if (firstGood)
                        {
                            firstGood = false;
                        }
                        else
                        {
                            goodModules.append(",");
                        }
                        // Stores the untranslated enum name.
                        goodModules.append(visEnum.name());
                        match = true;
                    }
                    // Stops at the first enum that matches; a module not offered by the
                    // organization stays unmatched and is reported as bad.
                    break;
                }
            }

            // Unknown or not offered.
            if (!match)
            {
                // User module is bad in any language
                if (firstBad)
                {
                    firstBad = false;
                }
                else
                {
                    badModules.append(", ");
                }
                badModules.append(userModule);
            }
        }

        // Any bad entry fails the whole value.
        if (badModules.length() > 0)
        {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(MessageVSM.SOURCING_MODULE_VISIBILITY , badModules.toString()));
        }

        // An empty input gives an empty string.
        return goodModules.toString();
    }

    /**
     * Sets the ESP date format: the column value, else the saved application value, else a default
     * derived from the user's date format in this row or the user's current one.
     */
    private void validateApplicationDateFormat(String sourcingDateFormat, HashMap<String, Object> updateCollectionValuesByAttributeName,
                                               com.jalvolio.model.mdm.ApplicationUser user, String appName, SuiteApplication suiteApp)
    {
        if (!"ESP".equals(appName))
        {
            return; // only available in ESP
        }

        // Empty means fall back.
        String dateFormat = sourcingDateFormat;
        if (StringUtil.isEmptyString(dateFormat))
        {
            // The saved application value wins over the user preference.
            if (suiteApp != null && suiteApp.getDateFormat() != null)
            {
                // already saved
                dateFormat = suiteApp.getDateFormat();
            }
            else
            {
                // determine based on preference
                String userDateFormat = (String) getUpdateValuesByAttributeName().get(s_dateFormatKey);
                // A blank date format in the row falls back to the user's stored one.
                if (StringUtil.isEmptyString(userDateFormat))
                {
                    userDateFormat = user.getDateFormat();
                }

                // Called with the still-empty column value and the user format.
                dateFormat = Sourcing.getDefaultDateFormat(dateFormat, userDateFormat);
            }
        }

        // An empty result removes the key.
        setApplicationPreference(dateFormat, s_applicationDateFormatKey, updateCollectionValuesByAttributeName);
    }

    /**
     * Same fallback order as the date format, for the ESP number format.
     */
    private void validateApplicationNumberFormat(String sourcingNumberFormat, HashMap<String, Object> updateCollectionValuesByAttributeName,
                                                 com.jalvolio.model.mdm.ApplicationUser user, String appName, SuiteApplication suiteApp)
    {
        if (!"ESP".equals(appName))
        {
            return; // only available in ESP
        }

        String numberFormat = sourcingNumberFormat;
        // Empty means fall back.
        if (StringUtil.isEmptyString(numberFormat))
        {
            if (suiteApp != null && suiteApp.getNumberFormat() != null)
            {
                // already saved
                numberFormat = suiteApp.getNumberFormat();
            }
            else
            {
                // determine based on preference
                String userNumberFormat = (String) getUpdateValuesByAttributeName().get(s_numberFormatKey);
                if (StringUtil.isEmptyString(userNumberFormat))
                {
                    userNumberFormat = user.getNumberFormat();
                }
                // Called with the still-empty column value and the user format.
                numberFormat = Sourcing.getDefaultNumberFormat(numberFormat, userNumberFormat);
            }
        }

        // An empty result removes the key.
        setApplicationPreference(numberFormat, s_applicationNumberFormatKey, updateCollectionValuesByAttributeName);
    }

    // TODO: I am making an assumption here that the object to update does not change inside of the multiple rows of a single transaction
    @Override
    protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException
    {
    	// Validates and normalizes the user-level values of a row: blank cells, type, password,
    	// status flag, username, supplier, organization, manager, landing app, contact data,
    	// categories, roles, groups, linked organizations, country, state and preferences. Errors
    	// are collected and thrown together, except for system users, where validation stops at
    	// once.
    	super.validateCreateOrUpdate(isCreateOrUpdate);
        boolean isCreate = (isCreateOrUpdate == CREATE);
        boolean isUpdate = (isCreateOrUpdate == UPDATE);

        // Blank cells are normalized before any check, so later code sees null or no entry instead
        // of whitespace.
        handleEmptyColumns();

        // Both maps are changed in place, which the generic save then uses.
        HashMap<String, Object> lookupMap = getLookupValuesByAttributeName();
        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();

        // Reset for the row; validateRoles sets it again when a role allows the show-login action.
        usesInternalAuth = false;

        com.jalvolio.model.mdm.ApplicationUser user = null;
        // Only an update has a saved user; on create the user stays null and every check below
        // handles null.
        if (isUpdate)
        {
            user = (com.jalvolio.model.mdm.ApplicationUser) getSavedObject();
        }

        // Errors collected across all checks.
        List<Message> errors = new ArrayList<Message>();
        // Validate user/contact field only no app stuff.
        Object userTypeValue = updateMap.get(s_userTypeKey);
        // Null when the type column is blank or absent.
        String userType = (userTypeValue == null ? null : String.valueOf(userTypeValue));

        // Most checks below run only with a valid type.
        boolean isTypeValid = false;
        lookupMap.remove(s_hashedPasswordKey);  // Not allowed on user lookup but should not cause a problem if present
        lookupMap.remove(s_passwordSourceKey);  // Not allowed on user lookup but should not cause a problem if present

        // Create: the type must be given and known.
        if (isCreate)
        {
          // A new user without a type is an error.
          if ( StringUtil.isEmptyString(userType) )
          {
            errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.TYPE));
          }
          // validate user type
          else if (com.jalvolio.model.mdm.ApplicationUser.getUserTypeEnum(userType) == null)
          {
            errors.add(Message.INVALID_OBJECT_VALUE.args(Message.TYPE, userType));
          } 
          else 
          {
            isTypeValid = true;
          }
          
          // additional checks for suite users
          Object hashedPasswordValue = updateMap.get(s_hashedPasswordKey);
          Object passwordSourceValue = updateMap.get(s_passwordSourceKey);
          // Both values may be null.
          String hashedPassword = (hashedPasswordValue == null ? null : String.valueOf(hashedPasswordValue));
          String passwordSource = (passwordSourceValue == null ? null : String.valueOf(passwordSourceValue));


          // Checks hash and source together; the codes map to errors below.
          int resultCode = SSMAuthenticationProvider.validatePasswordFields(hashedPassword, passwordSource);
          // Code 1 means one of the pair is missing, 2 an invalid hash, 3 or 4 an invalid source;
          // any other code adds no error.
          switch (resultCode)
          {
            // hashed password and source must be given together
            case 1:
              errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(com.jalvolio.model.mdm.ApplicationUser.HASHED_PASSWORD,
                                                                    com.jalvolio.model.mdm.ApplicationUser.PASSWORD_SOURCE));
              break;
            // Invalid hash.
            case 2:
              errors.add(Message.INVALID_OBJECT_VALUE.args(com.jalvolio.model.mdm.ApplicationUser.HASHED_PASSWORD,
                                                           hashedPassword));
              break;
            // Invalid source.
            case 3:
            case 4:
              errors.add(Message.INVALID_OBJECT_VALUE.args(com.jalvolio.model.mdm.ApplicationUser.PASSWORD_SOURCE,
                                                           passwordSource));
              break;
          }  
        }
        else if (isUpdate)
        {
          updateMap.remove(s_hashedPasswordKey);  // Not allowed on update but should not cause a problem if present
          updateMap.remove(s_passwordSourceKey);  // Not allowed on update but should not cause a problem if present

          // Type rules on update.
          if (user != null)
          {
            // Current and requested types as enums; the requested one is null for an unknown type.
            com.jalvolio.model.mdm.ApplicationUser.UserType userTypeEnum = com.jalvolio.model.mdm.ApplicationUser.getUserTypeEnum(user.getType());
            com.jalvolio.model.mdm.ApplicationUser.UserType newUserTypeEnum = com.jalvolio.model.mdm.ApplicationUser.getUserTypeEnum(userType);
            // An unknown type is an error.
            if ( userType!=null && newUserTypeEnum == null)
            {
              errors.add(Message.INVALID_OBJECT_VALUE.args(Message.TYPE, userType));
            }
            else if ( newUserTypeEnum != null && !ObjectUtil.equals(userTypeEnum, newUserTypeEnum))
            {
              // A real change of type is an error except for the one conversion allowed below.
              boolean isError = true;
              // allow unaffiliated contacts to be converted to internal or external contacts.
              if (user.isUnaffiliatedContact() && 
                  (newUserTypeEnum.equals(com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_Contact) ||
                   newUserTypeEnum.equals(com.jalvolio.model.mdm.ApplicationUser.UserType.External_Contact)))
                
              {
                isError = false;
              }
              if (isError)
              {
                errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(com.jalvolio.model.mdm.ApplicationUser.TYPE));
              }
              else
              {
                isTypeValid = true;
              }
            } 
            else
            {
              userType = user.getType();// since the user didnt specify a type, still use the type from the db for the rest of the validation.
              isTypeValid = true;
            }
          }
        }

        // Evaluated even with an invalid type.
        boolean isUser = s_validatorHelper.isUser( userType );
        String usernameValueStr = null;
        // Kept for the username-change check at the end.
        if (isTypeValid)
        {
          boolean isInternal = s_validatorHelper.isInternal(userType);
          boolean isExternal = s_validatorHelper.isExternal(userType);
          boolean isContact = s_validatorHelper.isContact(userType);

          // Taken out so the generic save does not write it.
          Object activateFlagValue = updateMap.remove(s_uploadStatusKey);
          // Stored for processAdditionalAttributesPostUpload; may be null.
          _updateAdditionalAttributesPostUpload.put(s_uploadStatusKey, activateFlagValue);
          // A value the helper does not accept is an error.
          if( activateFlagValue != null && !s_validatorHelper.validateActivateFlag(activateFlagValue.toString()))
          {
            errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.ACTIVATE_UNSUSPEND, activateFlagValue));
          }
          
          // Username from this row; null if blank.
          Object usernameValue = updateMap.get(s_usernameKey);
          String username = (usernameValue == null ? null : String.valueOf(usernameValue));
          // Changing the username of an existing user is refused unless the user allows username
          // edits.
          if ( isUser && isUpdate && user != null && user.getUsername() != null &&
              !user.getUsername().equals( username )&& !user.isUsernameEditable())
          {
            errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(Message.USERNAME));
          }
          
          // Check for admin user. Suite system  user edit not allowed
          if (com.jalvolio.model.mdm.ApplicationUser.isSuiteSystemUser(username))
          {
            // Suite system users cannot be edited, so this adds the error and throws with the
            // errors gathered so far.
            errors.add(MessageVSM.THIS_SYSTEM_USER_CANNOT_BE_EDITED);
            throw new ValidationException(errors);  // no point in validating further
          }

          // External users never keep an organization value; their supplier value is removed and
          // handed to the helper.
          if (isExternal)
          {
            // i_organizationKey is guaranteed not to be included
            // but just to be double sure, we'll clean up here...
            updateMap.remove(i_organizationKey);
            
            // Removed; the helper may put back a resolved value.
            Object supplierIdentifierValue = updateMap.remove(i_supplierKey);
            
            // Validates the external user's supplier, and may update the maps.
            s_validatorHelper.validateExternalUser(supplierIdentifierValue, i_supplierAttribute, user, errors, 
                updateMap, _updateAdditionalAttributesPostUpload, isCreate);
          }

          // Landing app differs for Contact type (null)
          i_landingAppPreference = null;
          // Landing app is always removed from the map; contacts get none, others a validated
          // value.
          if (updateMap.containsKey(s_landingApplicationKey))
          {
            // Validate against installed applications
            Object landingApp = updateMap.remove(s_landingApplicationKey);
            // Contacts ignore the landing app.
            if(!isContact)
            {
              // Validated against installed applications; errors are collected.
              i_landingAppPreference = s_validatorHelper.getLandingApplication(landingApp, errors);
            }
          }
          // Contact data checks.
          if (isContact)
          {
            // The helper receives this processor and may change both maps.
            s_validatorHelper.validateContactUser(this, username, userType, lookupMap, updateMap, _updateAdditionalAttributesPostUpload);
          }
          
          // and then place the new manager's username in the attribute under processing
          s_validatorHelper.validateManager(user, isExternal, isInternal, errors, updateMap, i_managerKey, i_managerAttribute);

          // Internal users never keep a supplier value.
          if (isInternal)
          {
            // i_supplierKey is guaranteed not to be included
            // but just to be double sure, we'll clean up here...
            updateMap.remove(i_supplierKey);

            // Kept in the map and validated by the helper.
            Object organizationIdentifierValue = updateMap.get(i_organizationKey);

            // Validates the internal user's organization.
            s_validatorHelper.validateInternalUser(
                    organizationIdentifierValue, i_organizationAttribute, user,
                    errors, updateMap, isCreate);
          }
          // Check the username length
          Object usernameValueObject = updateMap.get(s_usernameKey);
          // Username again, after the helpers may have changed it.
          usernameValueStr = (usernameValueObject == null ? null : String.valueOf(usernameValueObject));
          // Checks length against the attribute size.
          if( !StringUtil.isEmptyString (usernameValueStr))
          {
            // With a size of 50 and a 60-character username, the error carries 60 and 50.
            int maxSize = ApplicationUser.DEFINITION.getAttribute(s_usernameKey).getSize();
            int actualSize = usernameValueStr.length();
            // Too long.
            if (actualSize > maxSize)
            {
                errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(s_usernameKey, actualSize, maxSize));
            }
          }
          else if (!isContact)
          {
            // Users must have a username; contacts may be blank.
            errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.USERNAME));
          }
          
          // Canonicalize collections
          processCategories(user, errors);
          // Must run before the row is saved, so tracking can compare with the groups the user had
          // before.
          setUserCurrentGroupsAndRoles(user);
          // Roles and groups are turned into ref lists in the update map.
          processRoles(user, username, isExternal, errors);
          processGroups(user, username, isExternal, errors);
          // Reads business units and associated organizations from the row for
          // validateCollections.
          preProcessLinkedChildOrgs(user, errors);
        }

        // form works different here
        Object countryValue = updateMap.get(s_countryKey);
        // Null when blank.
        String countryString = (countryValue == null ? null : String.valueOf(countryValue));

        Object stateValue = updateMap.get(s_stateKey);
        String stateString = (stateValue == null ? null : String.valueOf(stateValue));

        // The country used to look up the state.
        Country country = null;
        Country oldCountry = null;
        // On update the current country is the fallback.
        if (isUpdate && user != null)
        {
          oldCountry = ((Contact) user.getContact()).getCountryObject();
        }
        // No country value: keep the old country for the state lookup.
        if (!updateMap.containsKey(s_countryKey))
        {
          country = oldCountry;
        }
        else
        {
          try
          {
            // Looks up the country; a failure keeps the old one and records the error.
            country = Country.getCountry(countryString);
            if (country != null)
            {
              updateMap.put(s_countryKey, country.getCountryCode());
            }
            else
            {
              // An unknown country clears it.
              updateMap.put(s_countryKey, null);
            }
          }
          catch (RMException e)
          {
            // Reset country to old
            country = oldCountry;
            // Lookup error recorded.
            errors.add(e.getReason());
          }
        }

        // State is replaced by its id.
        if (updateMap.containsKey(s_stateKey))
        {
          // The short name is removed and the id put instead.
          updateMap.remove(s_stateKey);

          // A state needs a country.
          if (country == null && !StringUtil.isEmptyString(stateString))
          {
            errors.add(MessageVSM.STATE_REQUIRES_COUNTRY.args(stateString));
          }
          else
          {
            try
            {
              // Resolved within the country.
              State state = State.getState(country, stateString);
              if (state != null)
              {
                // Stores the state id as a string.
                updateMap.put(s_stateIdKey, String.valueOf(state.getId()));
              }
              else
              {
                // An unresolved state clears it.
                updateMap.put(s_stateIdKey, null);
              }
            }
            catch (RMException e)
            {
              errors.add(e.getReason());
            }
          }
        }

        // Validate Preferences
        errors.addAll(validatePreferences(updateMap));

        // All collected errors fail the row.
        if (!errors.isEmpty())
        {
          throw new ValidationException(errors);
        }

        // Runs on update of a user whose username is changing.
        if( isUpdate && isUser && updateMap.containsKey(ApplicationUser.USERNAME.getName()) &&
            !StringUtil.isEmptyString(user.getUsername()) && !ObjectUtil.equals(user.getUsername(), usernameValueStr) )
        {
          // the personal group has to follow a changed username
          PersonalGroup.getInstance(user, false);
        }
    }



    /**
     * Snapshots the user's group and role assignments before the row changes them, for tracking;
     * skipped in batch mode and for new users.
     */
    private void setUserCurrentGroupsAndRoles(com.jalvolio.model.mdm.ApplicationUser  user)
    {
      // Skipped in batch mode; createTrackingForRolesOrGroups then loads the assignments later.
      if (! PersistenceService.isBatchMode() && user != null)
      {
        _allUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.user().id().isEqualTo(user.getId())).execute();
      }      

    }



    /**
     * Validates and converts the user preference values in the map, replacing language and time
     * zone by ids and flags by Boolean values, and returns the errors instead of throwing.
     */
    public List<Message> validatePreferences( Map<String, Object> updateMap )
    {
    	List<Message> errors = new ArrayList<Message>();
        // User preferences validations
        Object languageValue = updateMap.remove(s_languageKey);
        // Language removed, replaced by its id below.
        String languageString = (languageValue == null ? null : String.valueOf(languageValue));
        // Blank languages are skipped.
        if (!StringUtil.isEmptyString(languageString))
        {
            Language language = null;
            try
            {
                // Tries name, code and translated name; throws if none or several match.
                language = findLanguage(languageString);
            }
            catch (RMException e)
            {
                errors.add(e.getReason());
            }

            // Set the language value to one that was found after doing some fuzzy logic.
            if (language != null)
            {
                // Stores the found language's id.
                updateMap.put(s_languageIdKey, String.valueOf(language.getId()));
            }
        }

        // Date and number formats stay in the map as given; only their validity is checked.
        try 
        {
	        Object dateFormatValue = updateMap.get(s_dateFormatKey);
	        String dateFormat = (dateFormatValue == null ? null : String.valueOf(dateFormatValue));
	
	        // Also called with null when the column was absent.
	        DefaultDateFormatPreference.validateValue(dateFormat);
        } 
        catch (ValidationException e)
		{
        	errors.addAll(e.getReasons());
		}
        
        try
        {
	    	Object numberFormatValue = updateMap.get(s_numberFormatKey);
            String numberFormat = (numberFormatValue == null ? null : String.valueOf(numberFormatValue));
	        // Number format check.
	        DefaultNumberFormatPreference.validateValue(numberFormat);
        } 
        catch (ValidationException e)
        {
		    errors.addAll(e.getReasons());
		}

        // Time zone removed, replaced by its id.
        Object timeZoneValue = updateMap.remove(s_timeZoneKey);
        String timeZoneString = (timeZoneValue == null ? null : String.valueOf(timeZoneValue));
        if (!StringUtil.isEmptyString(timeZoneString))
        {
            // An unknown time zone gives null.
            TimeZone timeZone = TimeZone.valueOf(timeZoneString);
            if (timeZone == null)
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageAdministration.TIME_ZONE, timeZoneString));
            }
            else
            {
              // Stores the time zone id.
              updateMap.put(s_timeZoneIdKey, String.valueOf(timeZone.getId()));
            }
        }

        // The currency code stays in the map; only its validity is checked.
        Object currencyCodeValue = updateMap.get(s_currencyKey);
        String currencyCodeString = (currencyCodeValue == null ? null : String.valueOf(currencyCodeValue));
        if (!StringUtil.isEmptyString(currencyCodeString))
        {
            try
            {
                // An unknown code gives null or throws; both add the same error.
                Currency currency = Currency.findByKey(currencyCodeString);
                if (currency == null)
                {
                    errors.add(Message.INVALID_OBJECT_VALUE.args(Message.CURRENCY, currencyCodeString));
                }
                else if ( ((com.jalvolio.model.mdm.Currency)currency).isInactive() )
                {
                    // An inactive currency is rejected.
                    errors.add(MessageVSM.INACTIVE_CURRENCY.args(currencyCodeString));
                }
            }
            catch (NoSuchObjectException e)
            {
                // Not found.
                errors.add(Message.INVALID_OBJECT_VALUE.args(Message.CURRENCY, currencyCodeString));
            }
        }

        // Inbox notification flag parsed to Boolean.
        Object enableNotificationsValue = updateMap.get(s_enableNotificationsKey);
        String enableNotificationsString = (enableNotificationsValue == null ? null : String.valueOf(enableNotificationsValue));
        if (!StringUtil.isEmptyString(enableNotificationsString))
        {
            // True or false text; anything else is an error.
            if (s_validatorHelper.isTrue(enableNotificationsString))
            {
                updateMap.put(s_enableNotificationsKey, Boolean.TRUE);
            }
            else if (s_validatorHelper.isFalse(enableNotificationsString))
            {
                updateMap.put(s_enableNotificationsKey, Boolean.FALSE);
            }
            else
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(Message.SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES, enableNotificationsString));
            }
        }

        // Job completion preference stored as its status.
        Object emailJobCompletionValue = updateMap.get(s_emailJobCompletionKey);
        String emailJobCompletionString = (emailJobCompletionValue == null ? null : String.valueOf(emailJobCompletionValue));
        if (!StringUtil.isEmptyString(emailJobCompletionString))
        {
            try
            {
                // Validated, then converted.
                SendEmailOnJobCompletionPreference.validateValue(emailJobCompletionString);
                // Stores the status value.
                updateMap.put(s_emailJobCompletionKey, SendEmailOnJobCompletionPreference.getStatus(emailJobCompletionString));
            }
            catch(ValidationException v)
            {
                errors.addAll(v.getReasons());
            }
        }

        // Row count flag parsed to Boolean.
        Object calculateRowCountsValue = updateMap.get(s_calculateRowCountsKey);
        String calculateRowCountsString = (calculateRowCountsValue == null ? null : String.valueOf(calculateRowCountsValue));
        if (!StringUtil.isEmptyString(calculateRowCountsString))
        {
            if (s_validatorHelper.isTrue(calculateRowCountsString))
            {
                updateMap.put(s_calculateRowCountsKey, Boolean.TRUE);
            }
            else if (s_validatorHelper.isFalse(calculateRowCountsString))
            {
                updateMap.put(s_calculateRowCountsKey, Boolean.FALSE);
            }
            else
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(Message.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS, calculateRowCountsString));
            }
        }

        // Page size only validated.
        Object defaultPageSizeValue = updateMap.get(s_defaultPageSizeKey);
        String defaultPageSizString = (defaultPageSizeValue == null ? null : String.valueOf(defaultPageSizeValue));

        if (!StringUtil.isEmptyString(defaultPageSizString))
        {
            try
            {
                // Left as text.
                DefaultPageSizePreference.validateValue(defaultPageSizString);
            }
            catch (ValidationException e)
            {
                errors.addAll(e.getReasons());
            }
        }


        // Default module check.
        errors.addAll(validateDefaultModule(updateMap));
        
        return errors;
    }

    /**
     * Checks the default module value against the modules the application allows, returning any
     * error instead of throwing.
     */
    private List<Message> validateDefaultModule(Map<String, Object> values)
    {
        // The default module value needs to match an allowed module name
        
        List<Message> errors = new ArrayList<Message>();
        
        // Absent means no check.
        if(values.containsKey(ApplicationUser.DEFAULT_MODULE.getFullName()))
        {
            // The value is expected as a string.
            String defaultModule = (String) values.get(ApplicationUser.DEFAULT_MODULE.getFullName());
            // Null is accepted.
            if(defaultModule == null)
            {   
                return errors;
            }
            else
            {
                // The default label clears the stored module.
                if(Message.DEFAULT_WITHOUT_BRACKETS.getUnTranslatedText().equals(defaultModule))
                {
                    // Stores null.
                    values.put(ApplicationUser.DEFAULT_MODULE.getFullName(), null);
                    return errors;
                }
                else if(Message.MOST_RECENT_MODULE.getUnTranslatedText().equals(defaultModule))
                {
                    // Most recent is stored as given.
                    return errors;
                }
                else
                {
                    // Empty unless the application has modules.
                    List<Module> allowedModules = new ArrayList<Module>();
                    
                    // Allowed modules come from the running application.
                    Application app = Application.getInstance();
                    if(app instanceof ApplicationWithModules)
                    {
                        allowedModules.addAll(((ApplicationWithModules) app).getAllowedModules());
                    }
                    
                    boolean validModule = false;
                    for(Module module : allowedModules)
                    {
                        // Matched exactly against untranslated labels.
                        if(defaultModule.equals(module.getLabel().getUnTranslatedText()))
                        {
                            validModule = true;
                            break;
                        }
                    }
                    
                    // No match, including when there are no modules.
                    if(!validModule)
                    {
                        errors.add(MessageVSM.VALIDATION_INVALID_DEFAULT_MODULE.args(defaultModule));
                    }
                }
            }
        }

        return errors;
    }
    
    /**
     * Returns the key of the first collection column whose attribute path starts with the
     * attribute's full name, or null; with several such columns the one found first in the map is
     * used.
     */
    private String getCollectionAttributeColumnKey(Attribute attribute)
    {
        BatchUploadColumnDefinition columnDefinition;
        // The map may change between rows, since columns are removed from it.
        for (String columnKey : getCollectionAttributes().keySet())
        {
            columnDefinition = getCollectionAttributes().get(columnKey);

            String attributeName = columnDefinition.getAttributeName();

            // Prefix match, so nested paths count.
            if (attributeName.startsWith(attribute.getFullName()))
            {
                return columnKey;
            }
        }

        // Null when no such column exists.
        return null;
    }

    /**
     * Same prefix search over all columns by label or index.
     */
    private String getAttributeColumnKey(Attribute attribute)
    {
        BatchUploadColumnDefinition columnDefinition;
        for (String columnKey : getColumnsByLabelOrIndex().keySet())
        {
            columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
            String attributeName = columnDefinition.getAttributeName();

            if (attributeName.startsWith(attribute.getFullName()))
            {
                return columnKey;
            }
        }

        return null;
    }


    /**
     * Runs both linked organization steps for the row.
     */
    protected void preProcessLinkedChildOrgs(com.jalvolio.model.mdm.ApplicationUser user,
                                             List<Message> errors)
    {
        // Business units first, then associated organizations.
        preProcessBusinessUnits(user, errors);
        preProcessAssociatedOrganizations(user, errors);
    }


    /**
     * Reads the business unit column into the map used by validateCollections.
     */
    protected void preProcessBusinessUnits(com.jalvolio.model.mdm.ApplicationUser user,
                                           List<Message> errors)
    {
        // Reset first so a failure does not leave the previous row's units.
        i_businessUnitOrgIdentMap=null;
        // Application business unit column, else a top-level linked child orgs column.
        String businessUnitsColumnKey = getCollectionAttributeColumnKey(com.jalvolio.model.mdm.ApplicationUser.applications().businessUnits() );
        // Fallback column.
        if (businessUnitsColumnKey == null)
        {
          businessUnitsColumnKey = getAttributeColumnKey(com.jalvolio.model.mdm.ApplicationUser.LINKED_CHILD_ORGS);
        }
        // Null map means nothing to process.
        Map<String, Organization>businessUnitMap = preProcessLinkedChildOrgs(user, businessUnitsColumnKey, "ESP", errors);
        // The generic processor must not handle these values.
        getUpdateValuesByAttributeName().remove(s_applicationBusinessUnitsKey);
        // Removing the column keeps the superclass from processing it.
        getCollectionAttributes().remove(businessUnitsColumnKey);

        // Read later by validateCollections.
        i_businessUnitOrgIdentMap = businessUnitMap;

    }
    
    /**
     * Reads the ECM associated organization column into the map used by validateCollections.
     */
    protected void preProcessAssociatedOrganizations(com.jalvolio.model.mdm.ApplicationUser user,
                                                    List<Message> errors)
    {
        // Reset first so a failure does not leave the previous row's organizations.
        i_associatedOrgsIdentMap=null;
        // No top-level fallback for associated organizations.
        String associatedOrgsColumnKey = getCollectionAttributeColumnKey(com.jalvolio.model.mdm.ApplicationUser.applications().associatedOrganizations() );
        // Null map means nothing to process.
        Map<String, Organization> associatedOrgsMap = preProcessLinkedChildOrgs(user, associatedOrgsColumnKey, "ECM", errors);
        getUpdateValuesByAttributeName().remove(s_applicationAssociatedOrgsKey);
        // The superclass skips the column.
        getCollectionAttributes().remove(associatedOrgsColumnKey);
        i_associatedOrgsIdentMap = associatedOrgsMap;
    }

    /**
     * Builds a map from identifier to organization for one application's linked organizations:
     * existing ones from the user, then the row's values added or removed according to the column
     * usage.
     */
    private Map<String, Organization> preProcessLinkedChildOrgs(com.jalvolio.model.mdm.ApplicationUser user,
                                                               String columnKey, String appName, List<Message> errors)
    {
        // No column: an existing user keeps its current organizations, keyed by code; a new user
        // gets null.
        if (columnKey == null)
        {
            // Existing user.
            if (user != null)
            {
                // create default map based on user's data
                LinkedHashMap<String, Organization> childOrgMap = new LinkedHashMap<String, Organization>();
                // Current organizations of the application.
                List<Organization> userChildOrgs = user.getUserChildOrgsAsList(appName);
                for (Organization childOrg : userChildOrgs)
                {
                    String childOrgIdent = childOrg.getCode();
                    childOrgMap.put(childOrgIdent, childOrg);
                }
                // The map keeps the current organizations.
                return childOrgMap;
            }
            else
            {
                // nothing new to preprocess
                return null;
            }
        }

        // Lookup path for the column.
        AttributePath attributePath = null;
        BatchUploadColumnDefinition columnDefinition;
        // a top level linked child orgs column is looked up using the businessUnits() accessor
        if ((columnDefinition=getCollectionAttributes().get(columnKey)) == null && 
            columnKey.equals(getAttributeColumnKey(com.jalvolio.model.mdm.ApplicationUser.LINKED_CHILD_ORGS)))
        {
          // A top-level linked child orgs column uses the business unit code path for lookup.
          columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
          // Resolved from the user definition.
          attributePath = (AttributePath)_bod
              .getAttribute(com.jalvolio.model.mdm.ApplicationUser.applications().businessUnits().code().getFullName());
        }
        else
        {
          // The column's own path.
          String attributeName = columnDefinition.getAttributeName();
          attributePath = (AttributePath)_bod.getAttribute(attributeName);
        }
        // The part of the path under the application.
        Attribute subAttribute = ApplicationUser.DEFINITION.getSubAttributeOfType(attributePath, SuiteApplication.DEFINITION);

        // The organization attribute used as identifier.
        Attribute lookupAttribute = ApplicationUser.DEFINITION.getSubAttributeOfType(subAttribute, Organization.DEFINITION);

        // Removed so the superclass does not see it.
        String childOrgsString = (String) getValuesByIndexOrLabel().remove(columnKey);
        String columnUsage = columnDefinition.getColumnUsage();
        // Ignore, or replace with an empty cell, keeps the current organizations by behaving as an
        // add of nothing.
        if ("ignore".equals(columnUsage) ||
            ("replace".equals(columnUsage) && StringUtil.isEmptyString(childOrgsString)))
        {
            // Retain existing orgs
            childOrgsString = null;
            // Add with no values keeps the existing list.
            columnUsage = "add";
        }
        
        // Escaped CSV split and trimmed; a null string gives an empty list.
        List<String> childOrgIdents = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(childOrgsString));
        
        // Unknown identifiers add errors.
        List<Organization> childOrgs = resolveOrganizations(appName, childOrgIdents, lookupAttribute, errors);

        Map<String, Organization> childOrgIdentMap = new LinkedHashMap<String, Organization>();
        // Add and remove start from the user's current organizations.
        if (("remove".equals(columnUsage) || "add".equals(columnUsage)) && user != null)
        {
            // add existing
            Set<UserChildOrg> userChildOrgs = user.getUserChildOrgs(appName);
            for (UserChildOrg userChildOrg : userChildOrgs)
            {
                Organization childOrg = userChildOrg.getChildOrg();
              // Keyed by the organization's own value, not the cell text, so case differences do
              // not create duplicates.
              String childOrgIdent = String.valueOf(childOrg.getValue(lookupAttribute));
              childOrgIdentMap.put(childOrgIdent, childOrg);
            }
        }

        // With existing A and B, remove and the cell "b" resolve B, whose key "B" is removed,
        // leaving A.
        for (Organization childOrg : childOrgs)
        {
            String childOrgIdent = String.valueOf(childOrg.getValue(lookupAttribute));
            // Remove deletes, anything else adds or overwrites.
            if ("remove".equals(columnUsage))
            {
                childOrgIdentMap.remove(childOrgIdent);
            }
            else
            {
                childOrgIdentMap.put(childOrgIdent, childOrg);
            }
        }

        // Insertion order kept.
        return childOrgIdentMap;
    }

    /**
     * Looks the identifiers up case-insensitively and returns every organization found, reporting
     * identifiers without a match under business units for ESP and associated organizations
     * otherwise.
     */
    private List<Organization> resolveOrganizations(String appName,
                                                    List<String> organizationIdents,
                                                    Attribute lookupAttr,
                                                    List<Message> errors)
    {
        // One query for all identifiers.
        ObjectQuery query = Organization.select().where(QueryUtil.createInIgnoreCaseClause(lookupAttr, organizationIdents));

        ObjectList<Organization> organizationObjects = query.execute();

        // Map keyed by the upper-cased lookup value.
        Map<String, Organization> organizationIdentMap = new HashMap<String, Organization>();
        for (Organization organization : organizationObjects)
        {
            // Upper-casing on both sides makes the match case-insensitive.
            organizationIdentMap.put(String.valueOf(organization.getValue(lookupAttr)).toUpperCase(),
                                     organization);
        }

        List<String> invalidOrganizationIdents = new ArrayList<String>();
        // Each identifier must match one organization.
        for (String organizationIdent : organizationIdents)
        {
            // Not found.
            Organization organization = organizationIdentMap.get(organizationIdent.toUpperCase());
            if (organization == null)
            {
                invalidOrganizationIdents.add(organizationIdent);
            }
        }

        // One error for all unmatched identifiers.
        if (!invalidOrganizationIdents.isEmpty())
        {
            // ESP means business units.
            if (appName.equals("ESP"))
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.BUSINESS_UNITS, invalidOrganizationIdents));
            }
            else
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.ASSOCIATED_ORGANIZATIONS, invalidOrganizationIdents));
            }
        }

        // The query result, not the map.
        return organizationObjects;
    }

    /**
     * Resolves the categories column for the row into a list of category codes, keeping only the
     * topmost ones, and stores it for the post-upload step rather than the update map.
     */
    private void processCategories(com.jalvolio.model.mdm.ApplicationUser user,
                                   List<Message> errors)
    {
        BatchUploadColumnDefinition columnDefinition = null;
        Attribute lookupAttribute = null;
        // Assigned categories column first, with the column's path deciding the lookup attribute.
        String columnKey = getAttributeColumnKey(com.jalvolio.model.mdm.ApplicationUser.ASSIGNED_CATEGORIES);
        if (columnKey != null)
        {
            columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
            String attributeName = columnDefinition.getAttributeName();
            //it is legal to refer to an attribute that is between this object and the attribute path.
            //i.e. it is legal to create an AttributePath where the right side is not immediately related to the left side.
            AttributePath attributePath = (AttributePath)_bod.getAttribute(attributeName);
            // Lookup attribute from the right side of the path.
            lookupAttribute = attributePath.getRight();
            // Removed so the superclass does not process it.
            getCollectionAttributes().remove(columnKey);
        }
        else
        {
            // Otherwise a linked categories column, looked up by code.
            columnKey = getAttributeColumnKey(com.jalvolio.model.mdm.ApplicationUser.LINKED_CATEGORIES);
            if (columnKey == null)
            {
                //simply not present - so skip
                return;
            }
            columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
            // Codes.
            lookupAttribute = Category.CODE;
        }

        // Removed from the row values.
        String categoriesString = (String) getValuesByIndexOrLabel().remove(columnKey);
        String columnUsage = columnDefinition.getColumnUsage();
        // Ignore, or replace with an empty cell, keeps the current categories.
        if ("ignore".equals(columnUsage) ||
            ("replace".equals(columnUsage) && StringUtil.isEmptyString(categoriesString)))
        {
            // Retain existing categories
            return;
        }

        // Escaped CSV split and trimmed.
        List<String> categoryIdents = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(categoriesString));

        // Only master data source categories; unknown ones add errors.
        List<Category> categories = resolveCategories(categoryIdents, lookupAttribute, errors);

        // Code to category, in insertion order.
        Map<String, Category> categoryMap = new LinkedHashMap<String, Category>();
        // Add and remove start from the current categories.
        if (("remove".equals(columnUsage) || "add".equals(columnUsage)) && user != null)
        {
            Set<UserCategory> userCategories = user.getUserCategories();
            for (UserCategory userCategory : userCategories)
            {
                Category category = userCategory.getCategory();
                String categoryCode = category.getCode();
                categoryMap.put(categoryCode, category);
            }
        }

        // Remove deletes, anything else adds.
        for (Category category : categories)
        {
            String categoryCode = category.getCode();
            if ("remove".equals(columnUsage))
            {
                categoryMap.remove(categoryCode);
            }
            else
            {
                categoryMap.put(categoryCode, category);
            }
        }

        // keep only the top most categories
        List<String> categoryCodeList = new ArrayList<String>();
        // Codes removed once the current category turns out to be their ancestor.
        List<String> redundantCategories = new ArrayList<String>();
        // With C under P, in order C then P, C is added, then P finds C below it, drops C and is
        // added; in order P then C, C is skipped. Either way only P remains.
        for (String categoryCode : categoryMap.keySet())
        {
            boolean add = true;
            Category category = categoryMap.get(categoryCode);
            // Compares against each kept code.
            for (String code : categoryCodeList)
            {
                Category categoryObj = categoryMap.get(code);
                // Below a kept category: skip.
                if (category.isDescendant(categoryObj))
                {
                    add = false;
                    break;
                }

                // Above a kept category: that one is dropped.
                if (categoryObj.isDescendant(category))
                {
                    redundantCategories.add(code);
                }
            }
            // Removed after the inner loop, not during it.
            if (!redundantCategories.isEmpty())
            {
                categoryCodeList.removeAll(redundantCategories);
                redundantCategories.clear();
            }
            // Kept.
            if (add)
            {
                categoryCodeList.add(categoryCode);
            }
        }
            
        // The column is renamed to linked categories for the rest of the row and restored in
        // uploadRow.
        setAttributeName(columnDefinition, s_linkedCategoriesKey);
        // The superclass does not write categories; the post-upload step does.
        getUpdateValuesByAttributeName().remove(s_linkedCategoriesKey);

        
        // Read by processAdditionalAttributesPostUpload.
        _updateAdditionalAttributesPostUpload.put(s_linkedCategoriesKey, categoryCodeList);
        
    }

     /**
     * Customizes a lookup query before it is executed.
     * Category query should be able to look up inactive categories.
     * @param objectQuery The "template" query.
     */
    private void customizeLookupQuery( ObjectQuery<Category> objectQuery )
    {
        // Allow inactive categories to be edited
        objectQuery.setShowLogicalDeletes(true);
        
        objectQuery = objectQuery.and(Category.RECORD_STATE.isEqualTo(0)
                                      .or(Category.RECORD_STATE.isEqualTo(Category.RECORD_STATE_DISCONTINUED)));
    }
    
    /**
     * Resolves category identifiers case-insensitively within the master data source and returns
     * the found categories, reporting identifiers without a match.
     */
    private List<Category> resolveCategories(List<String> categoryIdents,
                                             Attribute lookupAttr,
                                             List<Message> errors)
    {
        // Always use master data source
        
        ObjectQuery query = Category.select()
            .where(QueryUtil.createInIgnoreCaseClause(lookupAttr, categoryIdents))
            .and(Category.dataSource().id().isEqualTo(getMasterDataSourceId()));
        // Includes logically deleted categories in the lookup.
        customizeLookupQuery(query);
        
        ObjectList<Category> categoryObjects = query.execute();
        
        // Map keyed by the upper-cased lookup value.
        Map<String, Category> categoryIdentMap = new HashMap<String, Category>();
        for (Category category : categoryObjects)
        {
            categoryIdentMap.put(String.valueOf(category.getValue(lookupAttr)).toUpperCase(),
                                 category);
        }

        // Each identifier must match.
        List<String> invalidCategoryIdents = new ArrayList<String>();
        for (String categoryIdent : categoryIdents)
        {
            Category category = categoryIdentMap.get(categoryIdent.toUpperCase());
            if (category == null)
            {
                invalidCategoryIdents.add(categoryIdent);
            }
        }

        if (!invalidCategoryIdents.isEmpty())
        {
            errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.CATEGORIES, invalidCategoryIdents));
        }

        // The query result.
        return categoryObjects;
    }

    /**
     * Returns the id of the data source named "Master", querying it once and caching it.
     */
    private Long getMasterDataSourceId()
    {
        // Loaded on first use.
        if (_masterDataSourceId == null)
        {
            // Selects only the id.
            AttributeList masterDSList = DataSource.select(DataSource.ID).where(DataSource.NAME.isEqualTo("Master")).execute();
            _masterDataSourceId = (Long) masterDSList.get(0);
        }
        return _masterDataSourceId;
    }


    /**
     * Resolves the top-level roles column into ref names in the update map, keeping the admin
     * user's System Administrator role.
     */
    private void processRoles(com.jalvolio.model.mdm.ApplicationUser user,
                              String username, boolean isExternal,
                              List<Message> errors)
    {
        BatchUploadColumnDefinition columnDefinition = null;
        Attribute lookupAttribute = null;
        // Assigned roles column first, looked up through its path.
        String columnKey = getAttributeColumnKey(com.jalvolio.model.mdm.ApplicationUser.ASSIGNED_ROLES);
        if (columnKey != null)
        {
            columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
            String attributeName = columnDefinition.getAttributeName();
            //it is legal to refer to an attribute that is between this object and the attribute path.
            //i.e. it is legal to create an AttributePath where the right side is not immediately related to the left side.
            AttributePath attributePath = (AttributePath)_bod.getAttribute(attributeName);
            // Lookup attribute from the path.
            lookupAttribute = attributePath.getRight();
            // Removed so the superclass does not process it.
            getCollectionAttributes().remove(columnKey);
        }
        else
        {
            // Otherwise a plain roles column looked up by name.
            columnKey = getAttributeColumnKey(ApplicationUser.ROLES);
            if (columnKey == null)
            {
                //simply not present - so skip
                return;
            }
            columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
            // By name.
            lookupAttribute = AdfGroup.NAME;
        }

        // Removed from the row values.
        String adfGroupsString = (String) getValuesByIndexOrLabel().remove(columnKey);
        
        // Null means leave roles as they are.
        List<String> adfGroupRefs = processAdfGroups(columnDefinition, false, Group.GroupType.ROLE, adfGroupsString,
                                                     lookupAttribute, user, username, isExternal, errors);
        // the admin user always keeps the system administrator role
        if (user != null && user.isAdminUser() && adfGroupRefs != null)
        {
          // Added only when roles are being set, so the admin keeps it.
          if (! adfGroupRefs.contains("System Administrator"))
          {
            adfGroupRefs.add("System Administrator");
          }
        }
            
        // The column is renamed to the roles path and restored after the row.
        setAttributeName(columnDefinition, s_userRolesKey);
        if (adfGroupRefs != null && adfGroupRefs.isEmpty() &&
            ObjectUtil.equals("replace", columnDefinition.getColumnUsage()) )
        {
            // an empty replace keeps the current roles
            adfGroupRefs = null;
        }
        // Stored as an escaped comma-separated string.
        if (adfGroupRefs != null)
        {
          getUpdateValuesByAttributeName().put(s_userRolesKey,
                                             StringUtil.getCsvEscapedStringFromList(adfGroupRefs));
        }

    }

    /**
     * Resolves the top-level groups column into ref names in the update map, refusing to drop the
     * user's primary group.
     */
    private void processGroups(com.jalvolio.model.mdm.ApplicationUser user,
                               String username, boolean isExternal,
                               List<Message> errors)
    {
        BatchUploadColumnDefinition columnDefinition = null;
        Attribute lookupAttribute = null;
        String columnKey = getAttributeColumnKey(
            com.jalvolio.model.mdm.ApplicationUser.ASSIGNED_GROUPS);
        if (columnKey != null)
        {
            columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
            String attributeName = columnDefinition.getAttributeName();
            //it is legal to refer to an attribute that is between this object and the attribute path.
            //i.e. it is legal to create an AttributePath where the right side is not immediately related to the left side.
            AttributePath attributePath = (AttributePath)_bod.getAttribute(attributeName);
            lookupAttribute = attributePath.getRight();
            getCollectionAttributes().remove(columnKey);
        }
        else
        {
            columnKey = getAttributeColumnKey(ApplicationUser.GROUPS);

            if (columnKey == null)
            {
                //simply not present - so skip
                return;
            }
            columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
            lookupAttribute = AdfGroup.NAME;
        }

        // Removed from the row values.
        String adfGroupsString = (String) getValuesByIndexOrLabel().remove(columnKey);
        // Null means leave groups as they are.
        List<String> adfGroupRefs = processAdfGroups(columnDefinition, false, Group.GroupType.GROUP, adfGroupsString,
                                                     lookupAttribute, user, username, isExternal, errors);

        // Primary group check on update.
        if (user != null && adfGroupRefs != null)
        {
            ApplicationGroup primaryApplicationGroup = user.getPrimaryApplicationGroup();

            //verify that the primary group remains in the collection of groups
            if (primaryApplicationGroup != null && primaryApplicationGroup.getAdfGroup() != null)
            {
            	// Name for the message and ref for the check.
            	String primaryApplicationGroupName = primaryApplicationGroup.getAdfGroup().getName();
                String primaryApplicationGroupRef = primaryApplicationGroup.getAdfGroup().getRef();
               
                // The default group is exempt.
                if(!ObjectUtil.equals(primaryApplicationGroupName, DefaultGroup.getInstance().getName()))
                {
                    // Compares by the part of the ref after "Default.Root.", which is the form
                    // validateGroups returns.
                    if( ! adfGroupRefs.contains(primaryApplicationGroupRef.split("Default.Root.")[1]))
                    {
                        errors.add(MessageVSM.USER_PRIMARY_GROUP_CANT_BE_REMOVED_FROM_GROUPS.args(primaryApplicationGroupName));
                    }
                }
            }
        }
        
        // The column is renamed to the groups path and restored after the row.
        setAttributeName(columnDefinition, s_userGroupsKey);
        if (adfGroupRefs != null && adfGroupRefs.isEmpty() &&
            ObjectUtil.equals("replace", columnDefinition.getColumnUsage()) )
        {
            // an empty replace keeps the current groups
            adfGroupRefs = null;
        }
        // Stored as an escaped comma-separated string.
        if (adfGroupRefs != null)
        {
            getUpdateValuesByAttributeName().put(s_userGroupsKey,
                                             StringUtil.getCsvEscapedStringFromList(adfGroupRefs));
        }
    }

    /**
     *
     * @param isAppSpecific If true, the column label determines the application
     * @param lookupAttribute
     */
    private List<String> processAdfGroups(BatchUploadColumnDefinition columnDefinition,
                                          boolean isAppSpecific,
                                          Group.GroupType type,
                                          String adfGroupsString,
                                          Attribute lookupAttribute,
                                          com.jalvolio.model.mdm.ApplicationUser user,
                                          String username, boolean isExternal,
                                          List<Message> errors)
    {
        // Returns null for ignore or an application that cannot be read from the label, otherwise
        // the list of refs after add, remove or replace, with dynamically assigned roles or groups
        // removed and each remaining entry checked for the user and application.
        String columnUsage = columnDefinition.getColumnUsage();

        // Ignore keeps the current groups.
        if ("ignore".equals(columnUsage))
        {
            // Retain existing groups
            return null;
        }
        
        // inventory existing groups, if not replace.
        String applicationName = null;
        SuiteApplication suiteApplication = null;
        // App-specific columns read the application from the label.
        if (isAppSpecific)
        {
            String columnLabel = columnDefinition.getColumnLabel();
            // First application whose name appears between dots.
            for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
            {
                // "Application.PGM.Roles" gives PGM.
                if (columnLabel.indexOf("." + appName + ".") != -1)
                {
                    applicationName = appName;
                    break;
                }
            }

            // No match adds an error and stops.
            if (StringUtil.isEmptyString(applicationName))
            {
                errors.add(new Message("Error parsing application name from column label: " + columnLabel));
                return null;
            }
            // The user's application, null for new users.
            if (user != null)
            {
            	 suiteApplication = user.getSuiteApplication(applicationName);
            }
        }

        // Escaped CSV split and trimmed.
        List<String> adfGroupIdents = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(adfGroupsString));

        // Unknown names add errors.
        List<AdfGroup> adfGroups = resolveAdfGroups(adfGroupIdents, lookupAttribute, type, errors);

        // Ref to group, in insertion order.
        Map<String, AdfGroup> adfGroupMap = new LinkedHashMap<String, AdfGroup>();
        // Add and remove start from the current roles or groups.
        if (("remove".equals(columnUsage) || "add".equals(columnUsage)) && user != null)
        {
            Set<AdfGroup> existingGroups = null;
            // User-level roles or groups, or the application's.
            if (!isAppSpecific)
            {
                // Get top-level attributes and process
                existingGroups = (type == Group.GroupType.ROLE ? user.getAssignedRoles() : user.getAssignedGroups() );
            }
            else
            {
                // Get application attributes and process
                if (suiteApplication != null)
                {
                	// Null when the user lacks the application.
                	existingGroups = (type == Group.GroupType.ROLE ? suiteApplication.getAssignedRoles() : suiteApplication.getAssignedGroups());
                }
            }

            // Missing sets are treated as empty.
            if (existingGroups == null)
            {
                existingGroups = Collections.emptySet();
            }
            
            // Keyed by ref.
            for (AdfGroup adfGroup : existingGroups)
            {
                adfGroupMap.put(adfGroup.getRef(), adfGroup);
            }
        }

        // Remove deletes by ref, anything else adds.
        for (AdfGroup adfGroup : adfGroups)
        {
            String adfGroupRef = adfGroup.getRef();
            if ("remove".equals(columnUsage))
            {
                adfGroupMap.remove(adfGroupRef);
            }
            else
            {
                adfGroupMap.put(adfGroupRef, adfGroup);
            }
        }
        // The combined list.
        adfGroups = new ArrayList<AdfGroup>(adfGroupMap.values());

        // Replaced by the validated list.
        List<String> adfGroupRefs = new ArrayList<String>();
        // Roles and groups are validated separately.
        if (type == Group.GroupType.ROLE)
        {
            // do not assign dynamically assigned roles again
            if(user != null)
            {
                // Dynamically assigned roles are not assigned again.
                adfGroups.removeAll(user.getDynamicallyAssignedRoles());       
            }
            // Returns the ref names; bad ones add errors.
            adfGroupRefs = validateRoles(adfGroups, username, applicationName, isExternal, errors);
        }
        else
        {
            // do not assign dynamically assigned groups again
            if(user != null)
            {
                adfGroups.removeAll(user.getDynamicallyAssignedGroups());       
            }
        
            // Same for groups.
            adfGroupRefs = validateGroups(adfGroups, username, applicationName, isExternal, errors);
        }

        return adfGroupRefs;
    }

    /**
     * Resolves group/role names into corresponding adfGroup objects
     */
    private List<AdfGroup> resolveAdfGroups(List<String> groupIdents,
                                            Attribute lookupAttr,
                                            Group.GroupType type,
                                            List<Message> errors)
    {
        // Turns identifiers into group objects: names through the group manager's cache, other
        // attributes through a query limited to the role or group ref prefix; identifiers without
        // a match are reported together.
        int groupIdentCount = groupIdents.size();

        //hack to use translated role names for special case -- TODO: remove this hack!
        if(Group.GroupType.ROLE == type && ObjectUtil.equals(lookupAttr, AdfGroup.NAME))
        {
            // Translated Data Requestor and Data Observer names are turned into their untranslated
            // names before lookup.
            int i = groupIdentCount;
            // Walks backwards from the last index.
            while( i-- > 0 )
            {
                String groupIdent = groupIdents.get(i);

                if(MessageVSM.DATA_REQUESTOR.getTranslatedText().equalsIgnoreCase(groupIdent))
                {
                    groupIdent = "Data Requestor";
                    // Changes the caller's list in place.
                    groupIdents.set(i, groupIdent);
                }
                else if(MessageVSM.DATA_OBSERVER.getTranslatedText().equalsIgnoreCase(groupIdent))
                {
                    groupIdent = "Data Observer";
                    groupIdents.set(i, groupIdent);
                }
            }
        }

        ObjectList<AdfGroup> adfGroupList = null;

        // Identifiers without a match.
        List<String> invalidGroups = new ArrayList<String>();

        // Name lookups use the cache instead of a query.
        if(ObjectUtil.equals(lookupAttr, AdfGroup.NAME))
        {
            adfGroupList = new DefaultObjectList<AdfGroup>();
   
            // look the groups up in the group manager instead of doing a db query
            for(String groupIdent : groupIdents)
            {
                // Matches name or translated name exactly.
                Group group = getAdfGroupFromCache(groupIdent, type);
                if (group == null)
                {
                    // does not exist
                    invalidGroups.add(groupIdent);
                }
                else
                {
                    // Found.
                    adfGroupList.add(group.getAdfGroup());
                }
            }
        }
        else 
        {
        	// Roles have refs starting "Roles.Root.", groups "Default.Root.".
        	String refPrefix = (type == Group.GroupType.ROLE ? "Roles.Root." : "Default.Root.");
            // Case-insensitive query within the prefix.
            adfGroupList = AdfGroup.select().where(AdfGroup.REF.startsWith(refPrefix)).and(QueryUtil.createInIgnoreCaseClause(lookupAttr, groupIdents)).execute();
            Map<String, AdfGroup> groupIdentMap = new HashMap<String, AdfGroup>();
            for (AdfGroup adfGroup : adfGroupList)
            {
                // Map keyed by the upper-cased lookup value.
                groupIdentMap.put(String.valueOf(adfGroup.getValue(lookupAttr)).toUpperCase(), adfGroup);
            }

           for (String groupIdent : groupIdents)
           {
              // Identifiers absent from the result.
              if (!groupIdentMap.containsKey(groupIdent.toUpperCase()))
              {
                  invalidGroups.add(groupIdent);
              }
           }
        }

        // One error for all.
        if (!invalidGroups.isEmpty())
        {
            errors.add(Message.INVALID_OBJECT_VALUE.args( (type == Group.GroupType.ROLE ? Message.ROLES : Message.GROUPS),
                                                           invalidGroups));
        }

        // A group found twice appears twice.
        return adfGroupList;
    }

    /**
     * Returns the first group or role whose name or translated name equals the given text exactly,
     * case included, or null.
     */
    private Group getAdfGroupFromCache(String name, Group.GroupType type)
    {
    	// Groups and roles are searched in separate lists.
    	if (type == Group.GroupType.GROUP)
    	{
    		List<Group> groups = GroupManager.getInstance().getGroups();
    		for (Group group : groups)
    		{
		   		// Exact comparison.
		   		if(group.getName().equals(name) || group.getTranslatedName().equals(name))
		    		{
		    			return group;
		    		}
    		}
    	}
    	else
    	{
            // Roles list.
            List<Role> roles = GroupManager.getInstance().getRoles();
            for(Role role : roles)
            {
                if(role.getName().equals(name) || role.getTranslatedName().equals(name))
                {
                    return role;
                }
            }
        }
    	// Nothing found.
    	return null;
    }


    /**
     * Returns the ref names of the given groups without the "Default.Root." prefix, skipping
     * default groups; groups not meant for the user or application add an error but are still
     * returned, and each is added to the row's new groups.
     */
    private List<String> validateGroups(List<AdfGroup> adfGroups, String username,
                                        String application, boolean isExternal,
                                        List<Message> errors)
    {
         List<String> groupRefList = new ArrayList<String>();
         for (AdfGroup adfGroup : adfGroups)
         {
             // Default groups are not assigned.
             if (adfGroup.isDefault())
             {
                 continue;
             }

             // Wrong application or external flag.
             if (!isCorrectGroupForUser(adfGroup, isExternal, application))
             {
                 // Message without an application for user-level groups.
                 if (application == null)
                 {
                     errors.add(MessageVSM.INVALID_GROUP_FOR_USER.args(adfGroup.getName(),
                                                                       username));
                 }
                 else
                 {
                     errors.add(MessageVSM.INVALID_GROUP_FOR_USER_FOR_APPLICATION.args(adfGroup.getName(),
                         username, application));
                 }
             }

             // "Default.Root.X" gives "X".
             groupRefList.add(adfGroup.getRef().split("Default.Root.")[1]);
             // Kept for tracking.
             _newGroupRefs.add(adfGroup);
         }
         return groupRefList;
    }


    /**
     * Returns the ref names of the given roles without the "Roles.Root." prefix, skipping default,
     * Internal User and External User roles; wrong roles add errors but are still returned, and a
     * role that allows the show-login action turns on internal authentication.
     */
    private List<String> validateRoles(List<AdfGroup> adfGroups, String username,
                                       String application, boolean isExternal,
                                       List<Message> errors)
    {
      List<String> roleRefList = new ArrayList<String>();
      for (AdfGroup adfGroup : adfGroups)
      {
          // These roles are not assigned.
          if (adfGroup.isDefault() || 
              adfGroup.getName().equals("Internal User") ||
              adfGroup.getName().equals("External User"))
          {
              continue;
          }

          // Wrong application or external flag.
          if (!isCorrectRoleForUser(adfGroup, isExternal, application))
          {
              if (application == null)
              {
                  errors.add(MessageVSM.INVALID_ROLE_FOR_USER.args(adfGroup.getName(),
                                                                    username));
              }
              else
              {
                  errors.add(MessageVSM.INVALID_ROLE_FOR_USER_FOR_APPLICATION.args(adfGroup.getName(),
                      username, application));
              }
          }

          // The role's allowed setting for the show-login action.
          AdfConfiguredProperty enableShowLoginActionAllowed = adfGroup.getProperty(new EnableShowLoginAction().getRef(),
              DataAction.ALLOWED.getName());
          // A true value turns on internal authentication.
          if (enableShowLoginActionAllowed != null &&
              Boolean.parseBoolean(enableShowLoginActionAllowed.getCurrentValue()) )
          {
            // Cleared again at the end of the row.
            usesInternalAuth = true;
          }

          // "Roles.Root.X" gives "X".
          roleRefList.add(adfGroup.getRef().split("Roles.Root.")[1]);
          // Kept for tracking.
          _newRoleRefs.add(adfGroup);
      }
      return roleRefList;
    }


    /**
     * This returns the ESP sourcing role to store. Null is returned only when no role is given and
     * the application is disabled. The user's ESP application groups (getUserApplicationGroups)
     * hold Group objects; the role is read and returned as one.
     */
    private Group validateSourcingRole(String roleRef, com.jalvolio.model.mdm.ApplicationUser user, boolean isAppEnabled)
      throws ValidationException
    {
        // External flag, compared with the role's.
        boolean isExternal = user.isExternal();

        Group group = null;
        Group existingRole = null;
        
        // The first entry of the user's ESP groups counts as the current role.
        List userSourcingRoles = user.getUserApplicationGroups("ESP");
        // Empty or null means no current role.
        if (userSourcingRoles != null && !userSourcingRoles.isEmpty())
        {
        	// The first entry.
        	Group role = (Group) userSourcingRoles.get(0);  // this is the default role;
        	if ( role != null )
        	{
        		existingRole  = role;
        	}
        }
        
        // A given role must exist and match the user's external flag.
        if (!StringUtil.isEmptyString(roleRef))
        {
        	// Refs are prefixed with "Default.Root.".
        	Group role = GroupManager.getInstance().getGroup("Default.Root." + roleRef );
        	AdfGroup adfGroup = role.getAdfGroup();
            // A custom value of "Y" marks an external group.
            boolean isExternalGroup = "Y".equals(adfGroup.getCustomValue("EXTERNAL"));
            // Accepted only if the flags agree.
            if (isExternalGroup == isExternal)
            {
            	group = role;
            }
            
            // Mismatch: thrown at once.
            if (group == null)
            {
              throw new ValidationException(MessageVSM.INVALID_ROLE_FOR_USER_FOR_APPLICATION.args(role.getName(),
                                                                                                  user.getUsername(),
                                                                                                  "ESP"));
            }
        }

        // No role given for an enabled application: keep the current role, or fail when there is
        // none.
        if (group == null && isAppEnabled)
        {
        	// Current role kept.
        	if (existingRole!= null)
        		return existingRole;
        	else
        		throw new ValidationException(MessageVSM.SOURCING_ROLE_HAS_TO_BE_SPECIFIED);
        }
        
        // Changing a role is limited when there is a current one.
        if ( group!=null && existingRole != null )
        {
	      	boolean isSourcingRoleSystemGroup = false;
	      	boolean isExistingRoleSystemGroup = false;
	        // System flag of the new role.
	        if (group instanceof BaseApplicationGroup)
	        {
	            isSourcingRoleSystemGroup = ((BaseApplicationGroup) group).isSystemGroup();
	        }
	                  
	        // System flag of the current role.
	        if ( (Object) existingRole instanceof BaseApplicationGroup)
	        {
	        	isExistingRoleSystemGroup = ((BaseApplicationGroup) (Object) existingRole).isSystemGroup();
	        }
	        
	        // Cannot move between system and non-system roles.
	        if ( isSourcingRoleSystemGroup !=isExistingRoleSystemGroup )
	        {
	          throw new ValidationException(MessageVSM.CANNOT_CHANGE_SOURCING_ROLE_LEVEL);
	        }
	        
	        // A system role cannot change class, except the event manager role.
	        if ( isExistingRoleSystemGroup && !((Object) existingRole instanceof EventManagerGroup) &&
	             ((Object) existingRole).getClass() != ((Object) group).getClass() )
	        {
	        	throw new ValidationException(MessageVSM.SYSTEM_SOURCING_ROLE_CANNOT_BE_CHANGED);
	        }
      
        }
        // Null only when no role was given and the app is disabled.
        return group;
    }

    /**
     * True when the role belongs to the given application, null for user-level, and its external
     * flag matches the user's; a custom value of "Y" or the external role names mark it external.
     */
    private boolean isCorrectRoleForUser(AdfGroup adfGroup, boolean isExternal, String applicationName )
    {
        // Prevent from the return of a role with a different application component
        Role role = GroupManager.getInstance().getRole( adfGroup.getRef() );
        // Different application.
        if (!ObjectUtil.equals(role.getApplications(), applicationName))
        {
          return false;
        }

          // External by flag or name.
          boolean isExternalRole = "Y".equals(adfGroup.getCustomValue("EXTERNAL")) ||
        	  "External User Administrator".equals(role.getName()) ||
        	  "External User".equals(role.getName());
          // Flags must agree.
          if (isExternal == isExternalRole)
          {
            return true;
          }


      // Otherwise false.
      return false;
    }

    /**
     * Same rule for groups, external only by custom value.
     */
    private boolean isCorrectGroupForUser(AdfGroup adfGroup, boolean isExternal, String applicationName )
    {
        // Prevent from the return of a group with a different application component
        Group group = GroupManager.getInstance().getGroup( adfGroup.getRef() );
        // Different application.
        if (!ObjectUtil.equals(group.getApplications(), applicationName))
        {
          return false;
        }

          // External by flag.
          boolean isExternalGroup = "Y".equals(adfGroup.getCustomValue("EXTERNAL"));
          if (isExternalGroup == isExternal)
          {
            return true;
          }


      return false;
    }

    /**
     * Convenience method to be re-used by any string attribute that shouldn't accept blank values.
     */
    private void handleEmptyColumns()
    {
        // Normalizes blank cells in the update map: preferences that refuse blanks lose their
        // entry so the current value stays, every other blank becomes null and clears the field.
        // For example a blank language cell is removed, a blank currency cell becomes null.
        Map<String,Object> valueMap = getUpdateValuesByAttributeName();
        
        // Collected first because removing keys while iterating the key set of a HashMap throws
        // ConcurrentModificationException.
        List<String> keysToRemove = new ArrayList<String>();

        // Putting a new value for an existing key does not change the map's structure, so the loop
        // can do it.
        for (String key: valueMap.keySet())
        {
            Object value = valueMap.get(key);
            // Whitespace-only values count as blank.
            String trimValue = value == null ? null : String.valueOf(value).trim();

            //If the string is empty, preferences that don't accept null are left unchanged,
            //every other value is set to null.
            if (StringUtil.isEmptyString(trimValue))
            {
                // Removed after the loop.
                if (isPreferenceColumnThatDoesntAcceptNull(key))
                {
                    keysToRemove.add(key);
                }
                else
                {
                    // Blank becomes null.
                    valueMap.put(key, null);
                }
            }
        }

        // Removes the refused blanks.
        for (String keyToRemove: keysToRemove)
        {
            valueMap.remove(keyToRemove);
        }
    }

    /**
     * True for the nine preferences that ignore blank cells.
     */
    private boolean isPreferenceColumnThatDoesntAcceptNull(String key)
    {
        return s_preferenceColumnsThatDontAcceptNull.contains(key);
    }


    /**
     * Retrieve a Language object given the search value, by translated name
     * @param languageSearchValue
     * @return
     */
    private Language findLanguageByTranslatedName(String languageSearchValue)
    {
      // Null in, null out.
      if (languageSearchValue == null)
      {
        return null;
      }
      // Leading and trailing spaces are ignored.
      languageSearchValue = languageSearchValue.trim();
      // Only enabled languages.
      ObjectList<Language> activeLanguages = Language.select().where(Language.ENABLED.isEqualTo(true)).execute();
      for (Language language : activeLanguages)
      {
        // Compares with each language name's translated text, ignoring case.
        Message languageDisplay = new Message(language.getName());
        // First match wins.
        if (languageSearchValue.equalsIgnoreCase(languageDisplay.getTranslatedText()))
        {
          return language;
        }
      }
      return null;
    }

    /**
     * Retrieve a Language object given the search value.
     *
     * @param languageSearchValue The value to match against a Language object's
     *        ISO 639-1 Language Code, ISO Country Code or name.
     *
     * @return The matching Language object.
     *
     * @throws RMException if no language or more than one language is found for the given string.
     */
    private Language findLanguage(String languageSearchValue) throws RMException
    {
        // Tries, in order: language name, then language code alone or code and country joined by
        // "_", then translated name; throws when nothing matches or a match is ambiguous and the
        // translated name does not resolve it.
        Language language = null;

        // Blank input returns null.
        if (   (languageSearchValue != null)
            && (languageSearchValue.trim().length() > 0)
           )
        {
            // Is the value equivalent to the name of a language within the system?
            Expression expression = Language.ENABLED.isEqualTo(true).and(
                Language.NAME.isEqualToIgnoreCase(languageSearchValue));
            // Exact name, ignoring case.
            ObjectQuery query = Language.select().where(expression);
            ObjectList<Language> languages = query.execute();
            // No name match: try codes.
            if (   (languages == null)
                || languages.isEmpty()
               )
            {
                // If not, check to see if the value was quoted in ISO 639-1
                // language code format, possibly along with an ISO country code
                String [] args = languageSearchValue.split("\\_");
                // "fr_CA" splits in two, giving code "fr" and country "CA"; any other number of
                // parts is matched as a whole code.
                if (args.length == 2)
                {
                    // Code and country.
                    expression = Language.ENABLED.isEqualTo(true).and(
                                 Language.LANGUAGE_CODE.isEqualToIgnoreCase(args[0]).and(
                                 Language.COUNTRY_CODE.isEqualToIgnoreCase(args[1])));
                }
                else
                {
                    // Whole value as code.
                    expression = Language.ENABLED.isEqualTo(true).and(
                                 Language.LANGUAGE_CODE.isEqualToIgnoreCase(languageSearchValue));
                }
                // Second query.
                query = Language.select().where(expression);
                languages = query.execute();
                // Still none: try the translated name.
                if (   (languages == null)
                    || languages.isEmpty()
                   )
                {
                    // If not, check to see if the value was quoted in translated language name
                    language = findLanguageByTranslatedName(languageSearchValue);
                    if(language == null)
                    {
                        // Nothing matched.
                        throw new RMException(Message.INVALID_OBJECT_VALUE.args(Message.LANGUAGE, languageSearchValue));
                    }
                    // Found by translated name.
                    return language;
                }
            }

            // Several matches from either query are ambiguous unless the translated name picks
            // one.
            if (languages.size() > 1)
            {
                // If no direct result for translated language search, we're still ambiguous
                language = findLanguageByTranslatedName(languageSearchValue);
                if(language == null)
                {
                    // Ambiguous.
                    throw new RMException(MessageVSM.AMBIGUOUS_OBJECT.args(Language.DEFINITION, languageSearchValue));
                }
            }
            else
            {
                // If the search resulted in a single language, associate the singular language object.
                language = languages.get(0);
            }

        }

        // Null only for blank input.
        return language;
    }

    //---------------- Application Properties ----------------

    private String i_landingAppPreference = null;


    /**
     * User applications are processed without a form; everything else keeps the superclass
     * behavior.
     */
    @Override
    protected boolean useFormForProcessingParentAttribute(Attribute parentAttribute)
    {
      // Applications handled in validateCollections.
      if (com.jalvolio.model.mdm.ApplicationUser.APPLICATIONS.equals(parentAttribute))
      {
        return false;
      }

      return super.useFormForProcessingParentAttribute(parentAttribute);
    }

    /**
     * Parses the first day of the week into the Integer from DateUtil; an unparseable value adds
     * an error, and an empty one leaves nothing in the map.
     */
    private void validateFirstDayOfTheWeek(String firstDayOfTheWeek,
                                           Map<String, Object> updateCollectionValuesByAttributeName,
                                           List<Message> errors)
    {
        // Empty means no change.
        if (!StringUtil.isEmptyString(firstDayOfTheWeek))
        {
            // Null when the text is not a day.
            Integer dayOfTheWeek = DateUtil.getDayOfTheWeekByString(firstDayOfTheWeek);
            if (dayOfTheWeek == null)
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.FIRST_DAY_OF_THE_WEEK, firstDayOfTheWeek));
            }
            else
            {
                // Stored as Integer.
                updateCollectionValuesByAttributeName.put(s_applicationFirstDayOfTheWeekKey, dayOfTheWeek);
            }
        }
    }

    /**
     * Puts a non-empty value under the key; an empty value removes the key so the stored
     * preference is kept.
     */
    private void setApplicationPreference(String value, String preferenceKey,
                                          Map<String, Object> updateCollectionValuesByAttributeName)
    {
        // empty values leave the preference unchanged
        if (StringUtil.isEmptyString(value))
        {
            updateCollectionValuesByAttributeName.remove(preferenceKey);
        }
        else
        {
            updateCollectionValuesByAttributeName.put(preferenceKey, value);
        }
    }

    /**
     * Creates field tracking comparing the roles or groups originally assigned to the user
     * with the ones assigned by this upload.
     */
    private void createTrackingForRolesOrGroups(com.jalvolio.model.mdm.ApplicationUser user, String appName,
                                                Group.GroupType type, List<AdfGroup> adfGroups)
        throws PersistenceException
    {
        // Records field tracking for a user's roles or groups: the new refs of the row, limited to
        // the given application, against those the user had, and passes both name lists to the
        // user's tracking method.
        ApplicationUserService userService = new ApplicationUserService(user);

        // Names after the upload.
        ArrayList<String> currentlyAssignedRolesOrGroups = new ArrayList<String>();
        // Refs of the row's new roles or groups.
        if (adfGroups != null && adfGroups.size() > 0)
        {
            Collection<String> entryRefs = new HashSet<String>();
            for (AdfGroup eachEntry : adfGroups)
            {
                entryRefs.add(eachEntry.getRef());
            }
            // Deduplicated refs as a list.
            entryRefs = Arrays.asList(entryRefs.toArray(new String[entryRefs.size()]));
            // Only refs whose application equals the given one.
            List<String> filteredRefs = AdfGroup.select(AdfGroup.REF)
                .where(AdfGroup.REF.isContainedIn(entryRefs).and(AdfGroup.APPLICATIONS.isEqualTo(appName)))
                .execute();
            for (String ref : filteredRefs)
            {
                // Display name per ref.
                currentlyAssignedRolesOrGroups.add(userService.getGroupName(type, ref));
            }
        }

        // Names before the upload.
        ArrayList<String> originallyAssignedRolesOrGroups = new ArrayList<String>();
        // Uses the snapshot when taken, else queries now.
        if (_allUserGroups == null)
        {
            _allUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.user().id().isEqualTo(user.getId())).execute();
        }
        // Assignments of the given type.
        List<ApplicationUserGroup> appUserGroups = userService.getListOfAssignedGroups(_allUserGroups, type);
        if (appUserGroups != null && appUserGroups.size() > 0)
        {
            Collection<String> entryRefs = new HashSet<String>();
            for (ApplicationUserGroup appUserGroup : appUserGroups)
            {
                entryRefs.add(appUserGroup.getGroupRef());
            }
            // The default group is left out of the original list.
            String defaultWithoutBracketsGroupName = Message.DEFAULT_WITHOUT_BRACKETS.toString();
            entryRefs = Arrays.asList(entryRefs.toArray(new String[entryRefs.size()]));
            List<String> filteredRefs = AdfGroup.select(AdfGroup.REF)
                .where(AdfGroup.REF.isContainedIn(entryRefs).and(AdfGroup.APPLICATIONS.isEqualTo(appName)))
                .execute();
            for (String ref : filteredRefs)
            {
                String groupName = userService.getGroupName(type, ref);
                // Skips the default group.
                if (!defaultWithoutBracketsGroupName.equals(groupName))
                {
                    originallyAssignedRolesOrGroups.add(groupName);
                }
            }
        }

        // Label by type.
        Message attributeLabel = null;
        if (type.equals(Group.GroupType.GROUP))
        {
            attributeLabel = new Message(ApplicationUser.GROUPS.toString());
        }
        else
        {
            attributeLabel = new Message(ApplicationUser.ROLES.toString());
        }
        // Creates the tracking entry.
        user.createAppTrackingForUser(attributeLabel, originallyAssignedRolesOrGroups, currentlyAssignedRolesOrGroups, appName);
    }

    /**
     * Tracks changes to a saved user application: roles and groups through
     * createTrackingForRolesOrGroups, enablement through its own method, and other changed values
     * as field tracking with display strings.
     */
    protected void createTrackingForCollectionAttributeUpdates(Persistent object, HashMap<String, Object> origValues,
                                                               HashMap<String, Object> updateCollectionValuesByAttributeName)
        throws PersistenceException
    {
        // The user comes from the map under the key "user".
        com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser) updateCollectionValuesByAttributeName.get("user");
        // Every key of the updated values.
        for (String key : updateCollectionValuesByAttributeName.keySet())
        {
            // Attribute on the application definition.
            Attribute attribute = object.getDefinition().getAttribute(key);
            // Paths are reduced to their left attribute.
            if (attribute instanceof AttributePath)
            {
                attribute = ((AttributePath) attribute).getLeft();
            }

            // Group tracking per application.
            if (attribute.equals(SuiteApplication.GROUPS))
            {
                createTrackingForRolesOrGroups(user, ((SuiteApplication) object).getName(), Group.GroupType.GROUP, _newGroupRefs);
            }
            if (attribute.equals(SuiteApplication.ROLES))
            {
                createTrackingForRolesOrGroups(user, ((SuiteApplication) object).getName(), Group.GroupType.ROLE, _newRoleRefs);
            }

            // Display forms, never null.
            Object oldValue = createTrackingStrings(object, attribute, origValues.get(key));
            Object newValue = createTrackingStrings(object, attribute, updateCollectionValuesByAttributeName.get(key));
            // Unchanged values add nothing.
            if (!oldValue.equals(newValue))
            {
                // Enablement has its own tracking.
                if (attribute.equals(SuiteApplication.ENABLED))
                {
                    doTrackingofApplicationEnablement(object, oldValue, user);
                    continue;
                }

                // Application display name, or None.
                String app = Message.NONE.toString();
                if (object instanceof SuiteApplication)
                {
                    app = object.toDisplay();
                }
                // Creates and saves the tracking.
                FieldTracking tracking = FieldTracking.createTrackingForUpdate(object, attribute, oldValue, newValue,
                                                                               Message.NONE, app);
                tracking.saveOrUpdate();
            }
        }
    }

    /**
     * Old value true means the application was disabled, otherwise enabled.
     */
    private void doTrackingofApplicationEnablement(Persistent object, Object oldValue,
                                                   com.jalvolio.model.mdm.ApplicationUser user)
    {
        // Compared with the Boolean true.
        if (oldValue.equals(true))
        {
            user.createFieldTrackingForEnabledApplications(object.toDisplay(), true, false);
        }
        else
        {
            user.createFieldTrackingForEnabledApplications(object.toDisplay(), false, true);
        }
    }

    /**
     * Returns the value to show in the field tracking for the given attribute.
     */
    private Object createTrackingStrings(Object object, Attribute attribute, Object value)
        throws NoSuchObjectException
    {
        // Null shows as None.
        if (value == null)
        {
            return Message.NONE;
        }

        // Roles and groups show as None because they are tracked separately.
        if (!attribute.equals(SuiteApplication.ROLES) && !attribute.equals(SuiteApplication.GROUPS))
        {
            // Objects show their display text.
            if (value instanceof Persistent)
            {
                return ((Persistent) value).toDisplay();
            }
            // Ids are looked up and displayed.
            if (attribute.equals(SuiteApplication.ORGANIZATION))
            {
                return Organization.findByKey((Long) value).toDisplay();
            }
            if (attribute.equals(SuiteApplication.SUPPLIER))
            {
                return Supplier.findByKey((Long) value).toDisplay();
            }
            // Select values show their display text.
            if (attribute.createDefaultControl() instanceof SelectControl)
            {
                return attribute.createDefaultControl().getDisplayValue(value);
            }
            // "a,b" becomes "a, b"; an empty value shows as None.
            if (attribute.equals(SuiteApplication.ORGANIZATION_MODULE))
            {
                if (value != null && !"".equals(value))
                {
                    value = value.toString().replace(",", ", ");
                }
                else
                {
                    value = Message.NONE.toString();
                }
            }
            return value;
        }

        // Roles and groups.
        return Message.NONE;
    }


    /**
     * Resolves the application supplier from "<app>|<value>" and checks it belongs to the user's
     * supplier: a master user supplier must be its master record, otherwise the ids must be equal;
     * errors are added and null returned on failure.
     */
    private Supplier validateApplicationSupplier(String dataSourceName, String supplierIdentifier, 
                                                 com.jalvolio.model.mdm.ApplicationUser user, List<Message> errors)
    {
      // Lookup attribute for the application.
      Attribute i_applicationSupplierAttribute = 
            i_applicationSupplierAttributes.get(dataSourceName);
        
        // "ESP" and "X" give "ESP|X".
        String identifier = dataSourceName + "|" + supplierIdentifier;

        Supplier applicationSupplier = null;
        try
        {
            // Helper lookup.
            applicationSupplier = s_validatorHelper.getSupplier(identifier, 
                                                                i_applicationSupplierAttribute,
                                                                true);
        }
        catch (ValidationException e)
        {
            errors.add(e.getReason());
            return null;
        }

        // Not found.
        if (applicationSupplier == null)
        {
            errors.add(MessageVSM.SUPPLIER_WASNT_FOUND_FOR_DATA_SOURCE.args(supplierIdentifier, dataSourceName));
            return null;
        }

        // Make sure this is the valid supplier to link to the application

        Supplier userSupplier = user.getSupplier();
        // Master supplier: the application supplier's master must be the user's supplier.
        if (userSupplier.isMaster())
        {
            // No master or another master.
            if ((applicationSupplier.getMasterRecord() == null) ||
                (!ObjectUtil.equals(applicationSupplier.getMasterRecord().getId(), userSupplier.getId()) ))
            {
                errors.add(MessageVSM.APPLICATION_SUPPLIER_DOESNT_MATCH_USER_SUPPLIER.args(supplierIdentifier, userSupplier.getCompanyName()));
                return null;
            }
        }
        else if (!ObjectUtil.equals(applicationSupplier.getId(), userSupplier.getId()) )
        {
            // Different supplier.
            errors.add(MessageVSM.APPLICATION_SUPPLIER_DOESNT_MATCH_USER_SUPPLIER.args(supplierIdentifier, userSupplier.getCompanyName()));
            return null;
        }

        return applicationSupplier;
    }

    /**
     * Finds the supplier of the application from the user's supplier.
     * @param dataSourceName
     * @param user
     * @param updateCollectionValuesByAttributeName
     */
    private void findSupplierForApplication(String dataSourceName, com.jalvolio.model.mdm.ApplicationUser user, Map<String, Object> updateCollectionValuesByAttributeName,
                                            List<Message> errors)
    {
        // Picks the application supplier from the user's supplier: a master supplier needs exactly
        // one internal source record in the data source named like the application, otherwise the
        // user's supplier must belong to that data source.
        Supplier userSupplier = user.getSupplier();
        // No user supplier adds nothing.
        if (userSupplier != null)
        {
            // Master: search the source records.
            if (userSupplier.isMaster())
            {
                // Internal data source, same name, same master.
                ObjectList<Supplier> suppliers = Supplier.select().where(Supplier.dataSource().isInternal().isTrue())
                                                              .and(Supplier.dataSource().name().isEqualTo(dataSourceName))
                                                              .and(Supplier.masterRecord().id().isEqualTo(userSupplier.getId())).execute();

                // Exactly one.
                if (suppliers.size() == 1 )
                {
                  // Get the source record
                  updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, suppliers.get(0));
                }
                else if (suppliers.size() > 1 )
                {
                  // More than one.
                  errors.add(MessageVSM.MASTER_RECORD_HAS_MORE_THAN_ONE_SOURCE_RECORD.args(dataSourceName));
                }
                else
                {
                  // None.
                  errors.add(MessageVSM.MASTER_RECORD_HAS_NO_SOURCE_RECORDS.args(dataSourceName));
                }
            }
            else if (userSupplier.getDataSource().getName().equalsIgnoreCase(dataSourceName))
            {
              // User supplier matches the data source
              updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, userSupplier);
            }
            else
            {
              // Different data source.
              errors.add(MessageVSM.SUPPLIER_WASNT_FOUND_FOR_DATA_SOURCE.args(userSupplier.getCompanyName(), dataSourceName));
            }
        }

    }

    /**
     * Resolves the application organization from "<app>|<value>" and throws unless exactly one
     * matches.
     */
    private Organization validateApplicationOrganization(String applicationName, String organizationIdentifier)
      throws ValidationException
    {
        // Lookup attribute for the application.
        Attribute i_applicationOrganizationAttribute = 
          i_applicationOrganizationAttributes.get(applicationName);

        // Identifier passed to the helper.
        String identifier = applicationName + "|" + organizationIdentifier;

        // Helper lookup.
        ObjectList<Organization> applicationOrganizations = s_validatorHelper.getOrganizations(identifier,
                                                                                               i_applicationOrganizationAttribute,
                                                                                               true);

        // None found.
        if (applicationOrganizations == null || applicationOrganizations.size() == 0)
        {
               throw new ValidationException(MessageVSM.ORGANIZATION_WASNT_FOUND_FOR_SUITE_APP.args(organizationIdentifier, applicationName));
        }
        else if (applicationOrganizations.size() > 1)
        {
            // Several found.
            throw new ValidationException(MessageAdministration.MORE_THAN_ONE_RECORD_FOUND_MATCHING_THE_GIVEN_LOOKUP_CRITERIA_0.args(Organization.DEFINITION.getName()));
        }

        // The only one.
        return applicationOrganizations.get(0);
    }

    /**
     * True only for an installed application name; null returns false without an error, an unknown
     * name adds one.
     */
    private boolean validateApplication(Object applicationName, List<Message> errors)
    {
        boolean valid = false;

        // Null check.
        if (applicationName != null)
        {
            // Installed apps.
            List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();

            for (String appName : installedAppNames)
            {
                // Exact match.
                if (appName.equals(applicationName))
                {
                    valid = true;
                    break;
                }
            }

            if (!valid)
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.APPLICATION, applicationName));
            }
        }

        return valid;
    }


    /**
     * User applications are updated in place and never deleted.
     */
    @Override
    protected boolean shouldDeleteExistingCollectionObject(
                BusinessObjectDefinition bod,
                com.jalvolio.metadata.Attribute attribute)
    {
        // Applications kept.
        if (bod == SuiteApplication.DEFINITION)
        {
            return false;   // applications are updated, not replaced
        }

        // Others as usual.
        return super.shouldDeleteExistingCollectionObject(bod, attribute);
    }


    /**
     * User applications are looked up by name and user; other collections use the superclass
     * lookup.
     */
    @Override
    protected HashMap<String, Object> getCollectionLookupAttributes(
                BusinessObjectDefinition collectionBod,
                HashMap<String, Object> updateCollectionValuesByAttributeName)
    {
        // Application lookup.
        if (collectionBod == SuiteApplication.DEFINITION)
        {
            // Lookup based on application name and user
            HashMap<String, Object> lookupValuesByAttributeName = new HashMap<String, Object>();
            // Name and user keys.
            lookupValuesByAttributeName.put(SuiteApplication.NAME.getName(),
                            updateCollectionValuesByAttributeName.get(SuiteApplication.NAME.getName()));
            lookupValuesByAttributeName.put(SuiteApplication.USER.getName(),
                            updateCollectionValuesByAttributeName.get(SuiteApplication.USER.getName()));
            return lookupValuesByAttributeName;
        }

        // Others as usual.
        return super.getCollectionLookupAttributes(collectionBod, updateCollectionValuesByAttributeName);
    }


		/**
     * Skips the password columns and downloads the user supplier as plain text.
     */
    public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException
    {

        // Copied before sorting so the definition's list is not changed.
        List<BatchUploadColumnDefinition> columnDefinitions = new ArrayList<BatchUploadColumnDefinition>(batchDefn.getColumnDefinitions());
        // Sorted by the definition's order.
        Collections.sort(columnDefinitions);

        List<DownloadColumn> columns = new ArrayList<DownloadColumn>();
        String attributeName;
        String columnLabel;
        Attribute attribute;
        Format format;
        // Only the first supplier column is turned into text.
        boolean processedSupplierAttribute = false;
        // One download column per definition, minus password columns.
        for (BatchUploadColumnDefinition columnDefinition : columnDefinitions)
        {
        	attributeName = columnDefinition.getAttributeName();
        	columnLabel = columnDefinition.getColumnLabel();
        	// Reset for each column.
        	attribute = null;
        	format = Format.NONE;
        	// Columns without attribute get no format.
        	if ( attributeName!=null )
        	{
        		// Top-level groups and roles are downloaded by assigned name.
        		if(attributeName.equals(ApplicationUser.GROUPS.getFullName()))
                {
	        		attributeName = com.jalvolio.model.mdm.ApplicationUser.assignedGroups().name().getFullName();
                }
                else if(attributeName.equals(ApplicationUser.ROLES.getFullName()))
                {
	        		attributeName = com.jalvolio.model.mdm.ApplicationUser.assignedRoles().name().getFullName();
                }
                // Attribute lookup.
                attribute = ApplicationUser.DEFINITION.getAttribute(attributeName);
                format = attribute.getFormat();
        	}
        	 
        	// Password columns are never downloaded.
        	if (com.jalvolio.model.mdm.ApplicationUser.HASHED_PASSWORD.equals(attribute) ||
                com.jalvolio.model.mdm.ApplicationUser.PASSWORD_SOURCE.equals(attribute) )
            {
                // Skip this column
                continue;
            }
			// This should make supplier attributes simply text attributes for creating mapping spreadsheets
        	if (!processedSupplierAttribute &&
            	  !ApplicationUser.DEFINITION.isAttributeOfType(attribute, SuiteApplication.DEFINITION))
            {
                // First supplier column outside applications.
                Attribute supplierAttribute = ApplicationUser.DEFINITION.getSubAttributeOfType(attribute, Supplier.DEFINITION);
                if (supplierAttribute != null)
                {
                   // Wrapped so the supplier downloads as plain text.
                   attribute = new SupplierDSAttribute(attribute);
                   format = Format.NONE;
                   // Only once.
                   processedSupplierAttribute = true;
                }
            }
            
            // Code values unless the definition asks for display values.
            columns.add(new DownloadColumn(columnLabel, format, attribute, !ObjectUtil.equals("display", batchDefn.getDownloadReference()), batchDefn.isDownloadCurrency().booleanValue()));
        }

        // The table produces the data.
        return table.getDownloadData(columns);
    }

    /**
     * Saves field tracking for a user action only when the row updates an existing record, so new
     * users get no entry.
     */
    protected void createFieldTrackingForUserActions(UploadRow uploadRow,
        Persistent object, Attribute attribute,
        Message actionName,
        Object oldValue, Object newValue,
        Message desc) throws PersistenceException
    {
        // Create a tracking object only when an existing record is being modified
        if(uploadRow.exists())
        {
            // Tracking with the untranslated action name.
            FieldTracking tracking = (FieldTracking) FieldTracking.createTrackingForDataAction(object, actionName.getUnTranslatedText(),
                                                                               attribute, oldValue, newValue, desc);
            tracking.saveOrUpdate();
        }
    }

    /**
     * Application, category, group, role and linked organization columns are handled by this class
     * and skip the index check.
     */
    @Override
    protected boolean ignoreColumnDefinitionForIndexValidaiton(BatchUploadColumnDefinition batchUploadColumnDefinition)
    {
        String attributeName = batchUploadColumnDefinition.getAttributeName();
        // Prefix match.
        if (attributeName != null &&
            (attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.applications().getFullName()) ||
             attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.assignedCategories().getFullName()) ||
             attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.assignedGroups().getFullName()) ||
             attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.assignedRoles().getFullName()) ||
             attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.LINKED_CATEGORIES.getFullName()) ||
             attributeName.startsWith(com.jalvolio.model.mdm.ApplicationUser.LINKED_CHILD_ORGS.getFullName()) ||
             attributeName.startsWith(ApplicationUser.GROUPS.getFullName()) ||
             attributeName.startsWith(ApplicationUser.ROLES.getFullName())))
        {
            return true;
        }

        return super.ignoreColumnDefinitionForIndexValidaiton(batchUploadColumnDefinition);
    }

    /**
     * Resets all per-row state, lets the superclass process the row, then reloads and syncs the
     * user; persistence errors show a dialog and skip the row, and renamed columns are always
     * restored.
     */
    @Override
    protected void uploadRow(UploadRow uploadRow)
        throws UploadRowErrorException,
               UploadRowSkippedException
    {
        // Fresh per-row maps and lists.
        _modifiedBatchUploadColumnDefinition = new HashMap<BatchUploadColumnDefinition, String>();
        _updateAdditionalAttributesPostUpload = new HashMap<String, Object>();
        _newRoleRefs = new ArrayList<AdfGroup>();
        _newGroupRefs = new ArrayList<AdfGroup>();
        // No snapshot yet.
        _allUserGroups=null;
    	com.jalvolio.model.mdm.ApplicationUser user = null;
    	// The finally block runs even when the superclass throws.
    	try
        {
            // Superclass processing.
            super.uploadRow(uploadRow);
            // Reloaded by key.
            user = (com.jalvolio.model.mdm.ApplicationUser)
                    PersistenceService.getInstance().load( com.jalvolio.model.mdm.ApplicationUser.class,
                                             uploadRow.getKey().toString());
            // Synced once after the row.
            user.sync();
        }
        catch (PersistenceException e)
        {
            // Dialog, then the row is skipped.
            new ErrorDialog(e).setVisible(true);
            return;
        }
        finally
        {
            // Restores renamed columns.
            try
			{
				revertAttributeName();
			}
			catch (PersistenceException ex)
			{
        		// A restore failure fails the row.
        		throw new UploadRowErrorException(ex);
			}
        	// Clears the user's flag.
        	if ( user!=null )
        	{
            user.setUsesInternalAuth( false );
        	}
        	// Reset for the next row.
        	usesInternalAuth = false;
        }
    }


    /**
     * Restores every column whose attribute name was rewritten during the row, logging each at
     * warn level with a stack trace when debug is on.
     */
    private void revertAttributeName() throws PersistenceException
    {
    	// Null before the first row.
    	if ( _modifiedBatchUploadColumnDefinition!=null )
    	{
    		for ( Map.Entry<BatchUploadColumnDefinition, String> entry : _modifiedBatchUploadColumnDefinition.entrySet() )
    		{
    			BatchUploadColumnDefinition columnDef = entry.getKey();
    			String oldAttributeName = entry.getValue();
       			// Unchanged names are skipped.
       			if ( !oldAttributeName.equals( columnDef.getAttributeName() ) )
       			{
       				columnDef.setAttributeName(oldAttributeName);
                    // Logging only in debug.
                    if (s_log.isDebugEnabled())
                    {
                      String msg = new StringBuilder("Found changed attribute name.  was: [").append(oldAttributeName).append("] is: [").append(columnDef.getAttributeName()).append("]").toString();
                      // Logged with a stack trace.
                      s_log.warn(msg, new Throwable(msg));
                    }
       			}
    		}
    	}
    }

    /**
     * Method for converting a collection of objects to a list of values based on the supplied lookup attribute.
     *
     * @param collection The collection of objects. An empty collection is acceptable.
     * @param lookupAttr The attribute used to retrieve the values from the objects. <code>null</code> not acceptable.
     */
    public static List<String> convertCollection(Collection<? extends Persistent> collection, Attribute lookupAttr)
    {
        // Turns each object's value for the attribute into a string.
        List<String> lookupValues = new ArrayList<String>();
        for(Persistent object : collection)
        {
            // toString of the value.
            lookupValues.add(object.getValue(lookupAttr).toString());
        }
        
        return lookupValues;
    }

    /**
     * Method for converting a collection of AdfGroup objects to a list of values based on the supplied lookup attribute.
     * If lookup attribute is NAME, the value is resolved in such a way that the correct translation is applied if any.
     *
     * @param collection The collection of objects. An empty collection is acceptable.
     * @param lookupAttr The attribute used to retrieve the values from the objects. <code>null</code> not acceptable.
     */
    public static List<String> convertGroupsCollectionWithTranslation(Collection<AdfGroup> collection, Attribute lookupAttr)
    {
        // Same as convertCollection, but names are shown translated.
        List<String> lookupValues = new ArrayList<String>();
        
        // Names translated.
        if(AdfGroup.NAME.equals(lookupAttr))
        {
            for(AdfGroup group : collection) 
            {
                // Translated name.
                lookupValues.add(group.getTranslatedName().toString());
            }
        }
        else
        {
            // Other attributes as plain strings.
            for(Persistent object : collection)
            {
                lookupValues.add(object.getValue(lookupAttr).toString());
            }
        }
        
        return lookupValues;
    }

    /**
     * Clears the four user-level collections instead of processing them; other collections go to
     * the superclass, after which the validated business units and associated organizations are
     * applied once.
     */
    @Override
    protected void processEachCollectionObject( HashMap<BusinessObjectDefinition, Boolean> processedBods,
                                                BusinessObjectDefinition inputBod, Persistent modifiedUploadObject,
                                                Attribute attribute, HashMap<String, Object> updateCollectionValuesByAttributeName,
                                                AbstractFormService<Persistent> abstractFormService)
            throws RMException
    {

        // Roles cleared.
        if( ApplicationUser.ROLES.equals(attribute))
        {
            // The existing set.
            Set existingCollection = (Set) modifiedUploadObject.getValue(attribute);
            existingCollection.clear();
        }
        else if(ApplicationUser.GROUPS.equals(attribute))
        {
            Set existingCollection = (Set) modifiedUploadObject.getValue(attribute);
            existingCollection.clear();
        }
        else if(com.jalvolio.model.mdm.ApplicationUser.LINKED_CATEGORIES.equals(attribute))
        {
            Set existingCollection = (Set) modifiedUploadObject.getValue(attribute);
            existingCollection.clear();
        }
        else if(com.jalvolio.model.mdm.ApplicationUser.LINKED_CHILD_ORGS.equals(attribute) )
        {
            // Combined case for both business units and associated orgs
            Set existingCollection = (Set) modifiedUploadObject.getValue(attribute);
            existingCollection.clear();
        }
        else
        {
             // Superclass processing.
             super.processEachCollectionObject( processedBods, inputBod, modifiedUploadObject, attribute, updateCollectionValuesByAttributeName, abstractFormService);
            // set the business units and associated orgs validated for the applications
            com.jalvolio.model.mdm.ApplicationUser  user = (com.jalvolio.model.mdm.ApplicationUser ) modifiedUploadObject;
            // ESP business units.
            if (i_businessUnitOrgCodes != null)
            {
                user.setLinkedChildOrgs(i_businessUnitOrgCodes, "ESP");
            }

            // ECM associated organizations.
            if (i_associatedOrgsCodes != null)
            {
                user.setLinkedChildOrgs(i_associatedOrgsCodes, "ECM");
            }
            
            // Cleared so they apply once.
            i_businessUnitOrgCodes = null;
            i_associatedOrgsCodes = null;
        }
    }

    /**
     * A row is not included in the current batch if its manager was modified in the current batch.
     */
    protected boolean isIncludedInCurrentBatch(UploadRow uploadRow)
    {
        // Check the cache for the objects identifier
        GenericBatchProcessor.LookupBatchCacheEntry cacheEntry = new GenericBatchProcessor.LookupBatchCacheEntry(this, uploadRow);

        // Protect against case sensitivities
        Attribute attribute = ApplicationUser.DEFINITION.getAttribute("manager.username");
        // Manager username read from the row.
        String managerName = getStringValue(attribute, uploadRow.getRawValue(attribute));
        // Lower-cased for comparison.
        managerName =  (managerName == null ? null : managerName.toLowerCase());
        // Included when the row key is new in this batch and the manager has not been saved in it;
        // a repeated key or an already-saved manager defers the row.
        if (userLookupBatchCache.add(cacheEntry) && !modifiedUsersUserNamesCache.contains(managerName) )
        {
          return true;
        }

        // Otherwise deferred.
        return false;
    }

    /**
     * Usernames are compared ignoring case; other attributes as usual.
     */
    @Override
    protected Object getValueForCurrentBatchCheck(UploadRow row, Attribute attribute)
    {
      // Username only.
      if (attribute == ApplicationUser.USERNAME)
      {
        String strValue = getStringValue(attribute, row.getRawValue(attribute));
        // Lower-cased.
        return  (strValue == null ? null : strValue.toLowerCase());
      }
      // Other attributes.
      return super.getValueForCurrentBatchCheck(row, attribute);
    }

    /**
     * Clears the batch caches before the rows are processed.
     */
    protected void doBeforeProcessRows(List<UploadRow> rows, boolean batch)
    {
      // Both caches cleared before rows.
      clearUserLookupBatchCache();
      clearModifiedUsersUserNamesCache();
    }

    /**
     * After a rollback the caches are cleared, since the rolled-back rows are no longer saved.
     */
    protected void onUploadRowRollback()
    {
      // on rollback, don't cache modified cached rows
      clearUserLookupBatchCache();
      // Usernames cleared.
      clearModifiedUsersUserNamesCache();

    }

    /**
     * Lookup cache.
     */
    private void clearUserLookupBatchCache()
    {
      // Cache based on a rows identifiers
      userLookupBatchCache.clear();
    }

    /**
     * Username cache.
     */
    private void clearModifiedUsersUserNamesCache()
    {
      // cache based on usernames
      modifiedUsersUserNamesCache.clear();
    }
    
    /**
     * Attributes hidden in the HR batch upload.
     */
    public static List<String> getBatchUploadAttributesToHide()
    {

      // Returns the shared list itself, not a copy.
      return s_attributesToHideInHRBatch;
    }


}
