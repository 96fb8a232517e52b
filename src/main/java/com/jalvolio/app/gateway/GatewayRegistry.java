/*
 * Runs the gateway's start-up as one fixed sequence on the calling thread, then leaves a
 * background thread to push the system-user records once the whole system is up. The steps through
 * initSystemUsers share the PersistenceService installed at the top of run. That service is then
 * closed, an authenticated gateway application for the administrator is created, and the remaining
 * steps run under it. initSystemUsers fills _createdUserIds and the final sync step reads it, so
 * the two must keep that order. A PersistenceException from any step becomes an
 * RMRuntimeException, and the finally block resets the application and persistence service whether
 * or not the start succeeded.
 */
package com.jalvolio.app.gateway;

import com.ibm.melnenix.ssm.blueid.BlueIDCertSynchronizer;
import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.saml.IdPMetadataSynchronizer;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.gateway.org.OrganizationAddressBatchProcessor;
import com.jalvolio.app.gateway.org.OrganizationSyncJob;
import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.ContactAdministratorRole;
import com.jalvolio.app.gateway.role.ExternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.ExternalUserRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserRole;
import com.jalvolio.app.gateway.role.SystemAdministratorRole;
import com.jalvolio.app.gateway.tou.TOUContentFormHelper;
import com.jalvolio.app.mdm.address.batch.AddressBatchProcessor;
import com.jalvolio.app.mdm.category.CategoryBatchProcessor;
import com.jalvolio.app.mdm.country.CountryBatchProcessor;
import com.jalvolio.app.mdm.datarule.DataSourceRuleProcessorJob;
import com.jalvolio.app.mdm.datasource.MasterDataCopyJob;
import com.jalvolio.app.mdm.group.GroupBatchProcessor;
import com.jalvolio.app.mdm.industrycode.IndustryCodeBatchProcessor;
import com.jalvolio.app.mdm.phonenumber.batch.PhoneNumberBatchProcessor;
import com.jalvolio.app.mdm.region.RegionBatchProcessor;
import com.jalvolio.app.mdm.request.RequestFormHelper;
import com.jalvolio.app.mdm.state.StateBatchProcessor;
import com.jalvolio.app.mdm.user.HrBatchProcessor;
import com.jalvolio.app.pm.batch.MilestoneBatchProcessor;
import com.jalvolio.app.pm.batch.ProjectBatchProcessor;
import com.jalvolio.app.pm.batch.TaskBatchProcessor;
import com.jalvolio.app.pm.contract.ContractLinkageJob;
import com.jalvolio.app.pm.job.TaskMonitorJob;
import com.jalvolio.app.pm.party.PartyFormHelper;
import com.jalvolio.app.pm.task.TaskFormHelper;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.group.contracts.AuditorGroup;
import com.jalvolio.app.security.group.contracts.ContractAdministratorGroup;
import com.jalvolio.app.security.group.contracts.ContractMonitorGroup;
import com.jalvolio.app.security.group.contracts.ContractNegotiatorGroup;
import com.jalvolio.app.security.group.contracts.ContractViewerGroup;
import com.jalvolio.app.security.group.contracts.CorporateGroup;
import com.jalvolio.app.security.group.contracts.ExecutorGroup;
import com.jalvolio.app.security.group.contracts.PresenterGroup;
import com.jalvolio.app.security.group.contracts.RenewalAdministratorGroup;
import com.jalvolio.app.security.group.contracts.RenewalMonitorGroup;
import com.jalvolio.app.security.group.contracts.ReportingAdministratorGroup;
import com.jalvolio.app.security.group.contracts.SecurityManagerGroup;
import com.jalvolio.app.security.group.contracts.SystemAdminGroup;
import com.jalvolio.app.security.group.contracts.TermDefinitionViewersGroup;
import com.jalvolio.app.security.group.slm.SLMAdminGroup;
import com.jalvolio.app.security.group.slm.SLMDefaultExternalUserGroup;
import com.jalvolio.app.security.group.slm.SLMDefaultInternalUserGroup;
import com.jalvolio.app.security.group.sourcing.BusinessUnitManagerGroup;
import com.jalvolio.app.security.group.sourcing.BuyerAgentGroup;
import com.jalvolio.app.security.group.sourcing.BuyerApplicationManagerGroup;
import com.jalvolio.app.security.group.sourcing.BuyerObserverGroup;
import com.jalvolio.app.security.group.sourcing.ContentManagerGroup;
import com.jalvolio.app.security.group.sourcing.ContractorGroup;
import com.jalvolio.app.security.group.sourcing.CorporateSourcingManagerGroup;
import com.jalvolio.app.security.group.sourcing.DivisionalSourcingManagerGroup;
import com.jalvolio.app.security.group.sourcing.EventManagerGroup;
import com.jalvolio.app.security.group.sourcing.KeyCommodityManagerGroup;
import com.jalvolio.app.security.group.sourcing.OrganizationalSupplierManagerGroup;
import com.jalvolio.app.security.group.sourcing.SupplierAgentGroup;
import com.jalvolio.app.security.group.sourcing.SupplierApplicationManagerGroup;
import com.jalvolio.app.security.role.CategoryAdministratorRole;
import com.jalvolio.app.security.role.ClarityUserRole;
import com.jalvolio.app.security.role.DataObserverRole;
import com.jalvolio.app.security.role.DataRequestorRole;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.app.security.role.ProgramAdministratorRole;
import com.jalvolio.app.security.role.ProgramManagerRole;
import com.jalvolio.app.security.role.ProjectManagerRole;
import com.jalvolio.app.security.role.ProjectParticipantRole;
import com.jalvolio.app.security.role.RequestManagerRole;
import com.jalvolio.app.security.role.RequestOriginatorRole;
import com.jalvolio.app.security.role.ServicesExternalRole;
import com.jalvolio.app.security.role.ServicesInternalRole;
import com.jalvolio.app.security.role.services.WebServicesAccessRole;
import com.ibm.emptoris.ssm.saml.SignerCertificateExpirationNotificationSystemJob;
import com.ibm.melnenix.ssm.blueid.BlueIDSignerCertificateExpirationNotificationSystemJob;
import com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderJob;
import com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderRecoveryJob;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.config.property.auth.BulkUserUpdateJob;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationRegistry;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.file.FileCopyJob;
import com.jalvolio.job.JobManager;
import com.jalvolio.job.JobScheduler;
import com.jalvolio.job.system.CleanUpDeletedPGMObjectsJob;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.job.system.UpdateFolderPermissionJob;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.BatchUploadJob;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.SystemSystemUser;
import com.jalvolio.security.SystemUser;
import com.jalvolio.security.contracts.IOUploaderECMUser;
import com.jalvolio.security.contracts.SchedulerECMUser;
import com.jalvolio.security.contracts.SixPoundSignsECMUser;
import com.jalvolio.security.contracts.SourcingAdminECMUser;
import com.jalvolio.security.contracts.SystemECMUser;
import com.jalvolio.security.contracts.ThirdPartySignAdminECMUser;
import com.jalvolio.security.slm.SLMWSSystemUser;
import com.jalvolio.system.Node;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.util.ContextProvider;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.app.Application;
import com.jalvolio.version.UpgradeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the gateway (SystemInitializer creates it by class name and runs it): property
 * definitions and manager, component factory, database schema and seed data, runtime
 * parameters and preferences, roles and groups, forms, batch processors, system users, the data
 * sources of the installed suite applications and the system jobs. Records created while the
 * system starts are not pushed to the suite applications at once (synchronisation waits for the
 * end of the start); they are pushed once the start has finished.
 */
public class GatewayRegistry implements Runnable {

    private static final Logger s_log = Logger.getLogger(GatewayRegistry.class);

    /** How long the push of the records created during the start waits for the start to end. */
    private static final long SYNC_WAIT_MILLIS = 10L * 60L * 1000L;

    /** Ids of the user records the start created or touched (the system users). */
    private final List<String> _createdUserIds = new ArrayList<String>();

    /**
     * Does nothing: all work happens in run, and _createdUserIds starts empty for each new
     * instance.
     */
    public GatewayRegistry() {
    }

    /**
     * Order matters in several places: initForms asks the component factory for the branding
     * helper, initJobs reads the account id from the application created after initSystemUsers,
     * and the sync step needs the ids initSystemUsers collected.
     */
    public void run() {
        s_log.info("Initializing the gateway");
        // A fresh service is installed before any step touches the database, so the steps through
        // initSystemUsers share it until it is closed below.
        PersistenceService.setInstance(new PersistenceService());
        try {
            initProperties();
            // Must stay ahead of initForms, which calls
            // ComponentFactory.getInstance().createBrandingFormHelper().
            initComponentFactory();
            initDatabase();
            initRuntimeParameters();
            initPreferences();
            initRolesAndGroups();
            initForms();
            initBatchProcessors();
            // Commits the system-user records and adds their ids to _createdUserIds for the sync
            // step at the end.
            initSystemUsers();
            // Closed once the system users are committed; the steps below run under the
            // administrator's authenticated application instead.
            PersistenceService.closeInstance();
            // initJobs reads the account id through Application.getInstance(), so this call has to
            // come before it.
            GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
            updateInstalledDataSourcesRecordStateTx();
            initSearchIndexes();
            initTrustStore();
            initJobs();
            // Returns as soon as its background thread starts; the push itself happens later,
            // after run has finished.
            syncEntitiesCreatedDuringInitialization();
        } catch (PersistenceException e) {
            // Only PersistenceException is caught here; an RMRuntimeException from a step, such as
            // a failed upgrade, passes through unchanged after the finally block.
            throw new RMRuntimeException(e);
        } finally {
            // Runs on success and on failure, so the calling thread never keeps the start's
            // application or persistence service; the second closeInstance also covers a failure
            // that happens before the close above.
            Application.setInstance(null);
            PersistenceService.closeInstance();
        }
        // Logged only when every step returned normally.
        s_log.info("Gateway initialized");
    }

    /** Creates the property definitions and makes the gateway's manager the property manager. */
    private void initProperties() {
        // The constructor does the work; the instance itself is not kept.
        new GatewayPropertyManager();
    }

    private void initComponentFactory() {
        ComponentFactory.setInstance(new GatewayComponentFactory());
    }

    /** Creates or upgrades the schema and loads the seed data (the gateway's and the framework's). */
    private void initDatabase() {
        // Seed data is set up before the upgrade runs; an UpgradeException stops the whole start,
        // since run does not catch RMRuntimeException.
        GatewaySeedData.init();
        try {
            UpgradeManager.getInstance().upgrade();
        } catch (UpgradeException e) {
            throw new RMRuntimeException("Cannot install or upgrade the database", e);
        }
    }

    /** Makes the gateway's runtime parameters known (each registers itself when created). */
    private void initRuntimeParameters() {
        // Reading USER_ROLES initialises GatewayRuntimeParameter and with it the parameters it
        // declares; the concatenation is built even when debug logging is off, so this happens at
        // any log level.
        s_log.debug("Runtime parameter " + GatewayRuntimeParameter.USER_ROLES.getName() + " and the others registered");
    }

    /** Makes the gateway's preferences known (each registers itself when created). */
    private void initPreferences() {
        // Same method as above: reading the preference constant initialises ApplicationUser
        // whatever the log level.
        s_log.debug("Preference " + ApplicationUser.LANDING_APPLICATION_PREFERENCE.getName() + " registered");
    }

    private void initRolesAndGroups() {
        GroupManager groups = GroupManager.getInstance();
        // roles
        groups.register(DefaultRole.getInstance());
        groups.register(new AdministratorRole());
        // This is the gateway subclass from com.jalvolio.app.gateway.role, whose constructor adds
        // the organization, terms-of-use and monitor grants on top of the security role it
        // extends.
        groups.register(new SystemAdministratorRole());
        groups.register(new InternalUserAdministratorRole());
        groups.register(new ExternalUserAdministratorRole());
        groups.register(new ContactAdministratorRole());
        groups.register(new InternalUserRole());
        groups.register(new ExternalUserRole());
        groups.register(new DataStewardRole());
        groups.register(new ServicesInternalRole());
        groups.register(new ServicesExternalRole());
        groups.register(new WebServicesAccessRole());
        groups.register(new CategoryAdministratorRole());
        groups.register(new ClarityUserRole());
        groups.register(new DataObserverRole());
        groups.register(new DataRequestorRole());
        groups.register(new ProgramAdministratorRole());
        groups.register(new ProgramManagerRole());
        groups.register(new ProjectManagerRole());
        groups.register(new ProjectParticipantRole());
        groups.register(new RequestManagerRole());
        groups.register(new RequestOriginatorRole());
        // groups
        groups.register(DefaultGroup.getInstance());
        // contract management
        groups.register(AuditorGroup.getInstance());
        groups.register(ContractAdministratorGroup.getInstance());
        groups.register(ContractMonitorGroup.getInstance());
        groups.register(ContractNegotiatorGroup.getInstance());
        groups.register(ContractViewerGroup.getInstance());
        groups.register(CorporateGroup.getInstance());
        groups.register(ExecutorGroup.getInstance());
        groups.register(PresenterGroup.getInstance());
        groups.register(RenewalAdministratorGroup.getInstance());
        groups.register(RenewalMonitorGroup.getInstance());
        groups.register(ReportingAdministratorGroup.getInstance());
        groups.register(SecurityManagerGroup.getInstance());
        groups.register(SystemAdminGroup.getInstance());
        groups.register(TermDefinitionViewersGroup.getInstance());
        // supplier lifecycle management
        groups.register(SLMAdminGroup.getInstance());
        groups.register(SLMDefaultExternalUserGroup.getInstance());
        groups.register(SLMDefaultInternalUserGroup.getInstance());
        // sourcing
        groups.register(BusinessUnitManagerGroup.getInstance());
        groups.register(BuyerAgentGroup.getInstance());
        groups.register(BuyerApplicationManagerGroup.getInstance());
        groups.register(BuyerObserverGroup.getInstance());
        groups.register(ContentManagerGroup.getInstance());
        groups.register(ContractorGroup.getInstance());
        groups.register(CorporateSourcingManagerGroup.getInstance());
        groups.register(DivisionalSourcingManagerGroup.getInstance());
        groups.register(EventManagerGroup.getInstance());
        groups.register(KeyCommodityManagerGroup.getInstance());
        groups.register(OrganizationalSupplierManagerGroup.getInstance());
        groups.register(SupplierAgentGroup.getInstance());
        groups.register(SupplierApplicationManagerGroup.getInstance());
    }

    /** Registers the forms chosen by an object's type (tasks, parties, terms of use, requests, branding). */
    private void initForms() {
        TaskFormHelper.registerForms();
        PartyFormHelper.registerForms();
        TOUContentFormHelper.registerForms();
        RequestFormHelper.registerForms();
        ComponentFactory.getInstance().createBrandingFormHelper().registerForms();
    }

    /**
     * Registers a new instance of each processor with the BatchProcessorManager singleton.
     */
    private void initBatchProcessors() {
        BatchProcessorManager processors = BatchProcessorManager.getInstance();
        processors.register(new AddressBatchProcessor());
        processors.register(new CategoryBatchProcessor());
        processors.register(new CountryBatchProcessor());
        processors.register(new GroupBatchProcessor());
        processors.register(new HrBatchProcessor());
        processors.register(new IndustryCodeBatchProcessor());
        processors.register(new OrganizationAddressBatchProcessor());
        processors.register(new PhoneNumberBatchProcessor());
        processors.register(new RegionBatchProcessor());
        processors.register(new StateBatchProcessor());
        processors.register(new TaskBatchProcessor());
        processors.register(new ProjectBatchProcessor());
        processors.register(new MilestoneBatchProcessor());
    }

    /** Makes sure the records of the system users exist (each creates its record when missing). */
    private void initSystemUsers() {
        // Passes this registry so the static body can add to its _createdUserIds.
        initSystemUsers_aroundBody0(this);
    }

    /** The body of initSystemUsers (also run by the woven transaction closure). */
    static void initSystemUsers_aroundBody0(GatewayRegistry registry) {
        // Per the Javadoc above, each getInstance creates that user's record when it is missing,
        // so building the list also creates the records.
        List<SystemUser> systemUsers = new ArrayList<SystemUser>();
        systemUsers.add(AdminUser.getInstance());
        systemUsers.add(SystemSystemUser.getInstance());
        systemUsers.add(SystemECMUser.getInstance());
        systemUsers.add(SchedulerECMUser.getInstance());
        systemUsers.add(IOUploaderECMUser.getInstance());
        systemUsers.add(SixPoundSignsECMUser.getInstance());
        systemUsers.add(SourcingAdminECMUser.getInstance());
        systemUsers.add(ThirdPartySignAdminECMUser.getInstance());
        systemUsers.add(SLMWSSystemUser.getInstance());
        // Nine users give nine ids here; ids are appended, so a second run on the same registry
        // would list each user twice.
        for (SystemUser systemUser : systemUsers) {
            registry._createdUserIds.add(systemUser.getUser().getId());
        }
        // the administrator uses every installed suite application (-Dsuite.apps)
        AdminUser.getInstance().getUser().getOrCreateSuiteApplications();
        try {
            // One commit covers the user records and the administrator's suite applications
            // created above.
            PersistenceService.getInstance().commit();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * The data sources named after the suite applications are active when the application is
     * installed and deleted otherwise; an installed application that has data sources gets its
     * data source when it has none yet.
     */
    private void updateInstalledDataSourcesRecordStateTx() {
        // Passes this registry to the static body, which does the work.
        updateInstalledDataSourcesRecordStateTx_aroundBody2(this);
    }

    /** The body of updateInstalledDataSourcesRecordStateTx (also run by the woven transaction closure). */
    static void updateInstalledDataSourcesRecordStateTx_aroundBody2(GatewayRegistry registry) {
        // The account may be null; then no data source is created, but the record-state pass below
        // still runs.
        ApplicationAccount account = AdminUser.getInstance().getUser().getApplicationAccount();
        PersistenceService ps = PersistenceService.getInstance();
        for (SuiteApplicationDefinition app : SuiteApplicationRegistry.getInstance().getApplications()) {
            boolean installed = SuiteApplicationsProperty.getInstance().isAppInstalled(app);
            if (installed && account != null) {
                app.getOrCreateDataSource(account);
            }
            // Matches data sources by name against the suite application's name.
            ObjectQuery<DataSource> query = DataSource.select().where(DataSource.NAME.isEqualTo(app.getName()));
            // Dropping the dataset filter and showing logical deletes lets the query find rows
            // already marked deleted, which an install must bring back to state 0.
            query.setApplyDatasetExpression(false);
            query.setShowLogicalDeletes(true);
            // Example: an installed application whose data source is in the deleted state gets 0
            // and is saved; an uninstalled one at 0 gets RECORD_STATE_DELETED.
            Integer state = installed ? Integer.valueOf(0) : DataSource.RECORD_STATE_DELETED;
            for (DataSource dataSource : query.execute()) {
                // Rows already in the target state are not saved again; a null record state
                // differs from state and is saved.
                if (!state.equals(dataSource.getRecordState())) {
                    dataSource.setRecordState(state);
                    try {
                        ps.saveOrUpdate(dataSource);
                    } catch (PersistenceException e) {
                        throw new RMRuntimeException(e);
                    }
                }
            }
        }
        try {
            // A single commit at the end covers every application; an exception thrown inside the
            // loop skips it.
            ps.commit();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Makes the job classes known (offered when an administrator submits a job), schedules the
     * daily system jobs not yet scheduled from this node and starts the scheduler.
     */
    private void initJobs() {
        // Registration makes each class available for submission; only TaskMonitorJob and
        // UpdateFolderPermissionJob are scheduled below.
        JobManager jobs = JobManager.getInstance();
        jobs.register(FileCopyJob.class);
        jobs.register(OrganizationSyncJob.class);
        jobs.register(ContractLinkageJob.class);
        jobs.register(CleanUpDeletedPGMObjectsJob.class);
        jobs.register(TaskMonitorJob.class);
        jobs.register(UpdateFolderPermissionJob.class);
        jobs.register(DataSourceRuleProcessorJob.class);
        jobs.register(MasterDataCopyJob.class);
        jobs.register(BulkUserUpdateJob.class);
        jobs.register(BatchUploadJob.class);
        jobs.register(SSMIndexBuilderJob.class);
        jobs.register(SSMIndexBuilderRecoveryJob.class);
        jobs.register(SignerCertificateExpirationNotificationSystemJob.class);
        jobs.register(BlueIDSignerCertificateExpirationNotificationSystemJob.class);
        Node node = Node.getInstance();
        // The account id comes from the authenticated application that run created before this
        // step.
        String accountId = Application.getInstance().getApplicationAccountId();
        // The check keeps a restart from adding a second daily TaskMonitorJob on this node.
        if (!SystemJob.isScheduled(TaskMonitorJob.PROTOTYPE, node)) {
            SystemJob.scheduleDaily(node, TaskMonitorJob.PROTOTYPE, 1, 0, accountId);
        }
        // A new instance stands in for the job in both isScheduled and scheduleDaily, just as
        // TaskMonitorJob.PROTOTYPE does above.
        UpdateFolderPermissionJob folderPermissions = new UpdateFolderPermissionJob();
        if (!SystemJob.isScheduled(folderPermissions, node)) {
            SystemJob.scheduleDaily(node, folderPermissions, 2, 0, accountId);
        }
        // Started last, after both daily jobs have been checked and scheduled.
        JobScheduler.getInstance().start();
    }

    /** Turns on the search indexes stored as enabled and gives each searchable type its index record. */
    private void initSearchIndexes() {
        EnterpriseSolrSearchServer.initSearchIndexes();
    }

    /** Puts the newest archived IdP metadata and BlueID certificate back into the trust store. */
    private void initTrustStore() {
        // Each synchroniser applies its archived item only when one exists; otherwise nothing
        // changes.
        new IdPMetadataSynchronizer().applyMetadataIfExists();
        new BlueIDCertSynchronizer().applyCertIfExists();
    }

    /**
     * Pushes the user records the start created to the suite applications once the start has
     * finished (records are not synchronised while the system starts).
     */
    private void syncEntitiesCreatedDuringInitialization() {
        // Passes this registry so the body can read its _createdUserIds.
        syncEntitiesCreatedDuringInitialization_aroundBody4(this);
    }

    /** The body of syncEntitiesCreatedDuringInitialization (also run by the woven closure). */
    static void syncEntitiesCreatedDuringInitialization_aroundBody4(GatewayRegistry registry) {
        // Copying the ids gives the thread its own list, so later changes to _createdUserIds do
        // not reach it.
        final List<String> userIds = new ArrayList<String>(registry._createdUserIds);
        Thread thread = new Thread("GatewayRegistry-sync") {
            public void run() {
                // The deadline is 10 × 60 × 1000 = 600000 ms after the thread starts, not after
                // run started.
                long end = System.currentTimeMillis() + SYNC_WAIT_MILLIS;
                try {
                    // the data-sync services are Spring beans, whose context starts after the system
                    while ((!SystemInitializer.isInitialized() || ContextProvider.getApplicationContext() == null)
                            && System.currentTimeMillis() < end) {
                        // Checks every 500 ms, so about 1200 checks before the deadline.
                        Thread.sleep(500L);
                    }
                    // Checked again because the loop also ends at the deadline; on timeout the
                    // thread returns without syncing or logging, and the finally block still runs.
                    if (!SystemInitializer.isInitialized() || ContextProvider.getApplicationContext() == null) {
                        return;
                    }
                    // The thread sets up its own authenticated administrator application, since
                    // run's finally block sets the application to null when the start ends.
                    GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
                    for (String userId : userIds) {
                        ((ApplicationUser) ApplicationUser.findByKey(userId)).sync();
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; any ids not yet synced are skipped.
                    Thread.currentThread().interrupt();
                } catch (NoSuchObjectException e) {
                    // The catch is outside the loop, so one missing user also skips every id after
                    // it.
                    s_log.error("A user created during the start is gone", e);
                } catch (Exception e) {
                    // Any other failure is logged and likewise ends the loop early.
                    s_log.error("Cannot push the records created during the start", e);
                } finally {
                    // Resets this thread's application and persistence service on every exit path.
                    Application.setInstance(null);
                    PersistenceService.closeInstance();
                }
            }
        };
        // As a daemon, the thread does not keep the JVM alive; if the JVM exits while it waits,
        // the push never happens.
        thread.setDaemon(true);
        thread.start();
    }
}
