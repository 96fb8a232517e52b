/*
 * Builds the "Data Steward" role entirely in its constructor, through a fixed series of calls to
 * inherited grant methods. It grants view and grant rights on two administrator roles and CRUD on
 * twenty model definitions, then revokes create for organizations. It registers named object
 * queries for categories, data sources, industry codes, regions, suppliers and batch uploads,
 * grants a list of action instances, and grants the modules the role may open. The two private
 * helpers add the region and supplier queries; the constructor calls them partway through, so they
 * register against the same inherited role state as the calls around them. Beyond two name
 * constants, the class keeps no fields of its own.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.admin.batchupload.BatchUploadSubModule;
import com.jalvolio.app.admin.batchupload.action.CreateBatchUploadDefinitionFromFileAction;
import com.jalvolio.app.admin.batchupload.action.DownloadFileFromBatchUploadDefinitionAction;
import com.jalvolio.app.admin.batchupload.action.ExportBatchUploadDefinitionAction;
import com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionSubModule;
import com.jalvolio.app.admin.bpm.WorkflowSubModule;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.mdm.address.action.CreateMasterAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteMasterAddressAction;
import com.jalvolio.app.mdm.category.ActivateCategoryAction;
import com.jalvolio.app.mdm.category.DiscontinueCategoryAction;
import com.jalvolio.app.mdm.category.TranslateCategoryAction;
import com.jalvolio.app.mdm.datarule.EnableDataSourceRuleAction;
import com.jalvolio.app.mdm.datasource.ApplyDataSourceRulesAction;
import com.jalvolio.app.mdm.phonenumber.action.CreateMasterSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.action.DeleteMasterSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.action.DeleteSupplierPhoneAction;
import com.jalvolio.app.mdm.region.DiscontinueRegionAction;
import com.jalvolio.app.mdm.region.TranslateRegionAction;
import com.jalvolio.app.mdm.supplier.action.ActivateSupplierAction;
import com.jalvolio.app.mdm.supplier.action.ApproveSupplierAction;
import com.jalvolio.app.mdm.supplier.action.CreateMasterSupplierAction;
import com.jalvolio.app.mdm.supplier.action.DiscontinueSupplierAction;
import com.jalvolio.app.mdm.supplier.action.EnrichSupplierAction;
import com.jalvolio.app.mdm.supplier.action.LinkDataSourceSupplierToMasterAction;
import com.jalvolio.app.mdm.supplier.action.MergeSuppliersAction;
import com.jalvolio.app.mdm.supplier.action.QualifySupplierAction;
import com.jalvolio.app.mdm.supplier.action.UnapproveSupplierAction;
import com.jalvolio.app.mdm.supplier.action.UnlinkDataSourceSupplierAction;
import com.jalvolio.app.mdm.supplier.action.UnmarkDuplicateSupplierAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.Step;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Country;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.Region;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSourceObject;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.model.mdm.SupplierQualification;
import com.jalvolio.model.mdm.SupplierScoreReason;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.EditAllRecordsAction;
import com.jalvolio.ui.bpm.ActivateWorkflowAction;
import com.jalvolio.ui.bpm.CloneProcessAction;
import com.jalvolio.ui.bpm.DeactivateWorkflowAction;

/**
 * Extends InternalUserAdministratorRole, yet the constructor also grants view and grant rights on
 * that class and on the gateway AdministratorRole, so both relationships are set by explicit calls
 * and not only by subclassing.
 */
public class DataStewardRole extends InternalUserAdministratorRole {

    /**
     * Passed to the superclass constructor as the role name and also used to build ROLE_REF.
     */
    public static final String NAME = "Data Steward";
    /**
     * Path-style reference to this role, computed at class load: with NAME as shown it is
     * "Roles.Root.Data Steward", so renaming NAME changes this reference too.
     */
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public DataStewardRole() {
        super(NAME);

        //
        // Inherit System Admin + Administrator configurations
        //
        grantView(InternalUserAdministratorRole.class);
        grantGrant(InternalUserAdministratorRole.class);

        // Fully qualified because only InternalUserAdministratorRole is imported from the gateway
        // role package; AdministratorRole is not imported.
        grantView(com.jalvolio.app.gateway.role.AdministratorRole.class);
        grantGrant(com.jalvolio.app.gateway.role.AdministratorRole.class);

        //
        // CRUD access to the data models.
        //
        grantCRUD(Address.DEFINITION);
        // Twenty definitions receive CRUD here, but six of them (BusinessProcess, Step,
        // DataSourceProcessData, DataSourceRule, OrganizationAddress and TrustedAttributeRule) get
        // no EditAllRecordsAction below, so adding a model means deciding on both lists
        // separately.
        grantCRUD(BusinessProcess.DEFINITION);
        grantCRUD(Step.DEFINITION);
        grantCRUD(BatchUploadDefinition.DEFINITION);
        grantCRUD(BatchUpload.DEFINITION);
        grantCRUD(Category.DEFINITION);
        grantCRUD(Country.DEFINITION);
        grantCRUD(DataSource.DEFINITION);
        grantCRUD(DataSourceObject.DEFINITION);
        grantCRUD(DataSourceProcessData.DEFINITION);
        grantCRUD(DataSourceRule.DEFINITION);
        grantCRUD(IndustryCode.DEFINITION);
        grantCRUD(OrganizationAddress.DEFINITION);
        grantCRUD(Region.DEFINITION);
        grantCRUD(State.DEFINITION);
        grantCRUD(Supplier.DEFINITION);
        grantCRUD(SupplierPhoneNumber.DEFINITION);
        grantCRUD(SupplierScoreReason.DEFINITION);
        grantCRUD(SupplierQualification.DEFINITION);
        grantCRUD(TrustedAttributeRule.DEFINITION);

        // Don't let data stewards create organizations
        revokeCreate(Organization.DEFINITION);

        //
        // Category Rules
        //
        ObjectQuery<Category> allCategories = Category.select()
            .where(Category.dataSource().id().isContainedIn(GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS))
            .orderBy(Category.NAME);
        // Both category queries restrict rows to categories whose data source id is in
        // GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS, so a category from any
        // other data source appears in neither; this is the only row-level query in the class with
        // a where clause.
        allCategories.setName(Message.ALL_OBJECTS.args(Category.DEFINITION.getPlural()));
        // Each model in this class gets one setRowLevelSecurity call with its "all objects" query,
        // while the narrower lists for the same model are registered with addBaseQuery instead.
        setRowLevelSecurity(allCategories);

        // Record state 2 = discontinued
        ObjectQuery<Category> discontinued = Category.select()
            .where(Category.RECORD_STATE.isEqualTo(2))
            .and(Category.dataSource().id().isContainedIn(GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS))
            .orderBy(Category.NAME);
        // The category and supplier discontinued queries match the literal record state 2, whereas
        // the region version uses Region.RECORD_STATE_DISCONTINUED.
        discontinued.setName(MessageVSM.DISCONTINUED);
        // Set true, as in every discontinued query here; the supplier duplicates query sets the
        // same flag false.
        discontinued.setShowLogicalDeletes(true);
        addBaseQuery(discontinued);

        //
        // Data Source rules
        //
        ObjectQuery<DataSource> allDataSources = com.jalvolio.model.mdm.DataSource.select().orderBy(DataSource.NAME);
        // The name is built from the definition's plural label through Message.ALL_OBJECTS, the
        // pattern every "all" query in this class follows.
        allDataSources.setName(Message.ALL_OBJECTS.args(DataSource.DEFINITION.getPlural()));
        setRowLevelSecurity(allDataSources);

        //
        // Industry Code Queries
        //
        ObjectQuery<IndustryCode> allIndustryCodes = IndustryCode.select().orderBy(IndustryCode.NAME);
        allIndustryCodes.setName(Message.ALL_OBJECTS.args(IndustryCode.DEFINITION.getPlural()));
        setRowLevelSecurity(allIndustryCodes);

        // Region Grants and Queries
        grantRegionQueries();

        // Supplier Queries
        grantSupplierQueries();

        //
        // All Batch Upload Definitions
        //
        ObjectQuery<BatchUploadDefinition> allBatchUploadDefinitions = com.jalvolio.model.mdm.BatchUploadDefinition.select().orderBy(BatchUploadDefinition.ID);
        // Sorted by ID ascending, while batch uploads below sort by ID descending: for ids 3, 7
        // and 5 the definitions list reads 3, 5, 7 and the uploads list reads 7, 5, 3.
        allBatchUploadDefinitions.setName(Message.ALL_OBJECTS.args(BatchUploadDefinition.DEFINITION.getPlural()));
        setRowLevelSecurity(allBatchUploadDefinitions);

        //
        // All Batch Uploads
        //
        ObjectQuery<BatchUpload> batchUploads = BatchUpload.select().orderBy(BatchUpload.ID, SortDirection.DESCENDING);
        batchUploads.setName(Message.ALL_OBJECTS.args(BatchUpload.DEFINITION.getPlural()));
        setRowLevelSecurity(batchUploads);

        //
        // Data Steward Actions
        //
        grantDataAction(new ActivateCategoryAction());
        grantDataAction(new ActivateSupplierAction());
        grantDataAction(new ActivateWorkflowAction());
        grantDataAction(new ApplyDataSourceRulesAction());
        grantDataAction(new CloneProcessAction());
        grantDataAction(new CreateMasterSupplierAction());
        // The master address and master phone actions are granted in create and delete pairs,
        // while the non-master DeleteAddressAction and DeleteSupplierPhoneAction are granted
        // further down with no matching create action.
        grantDataAction(new CreateMasterAddressAction());
        grantDataAction(new DeleteMasterAddressAction());
        grantDataAction(new CreateMasterSupplierPhoneAction());
        grantDataAction(new DeleteMasterSupplierPhoneAction());
        grantDataAction(new CreateBatchUploadDefinitionFromFileAction());
        grantDataAction(new DeactivateWorkflowAction());
        grantDataAction(new DiscontinueCategoryAction());
        grantDataAction(new DiscontinueSupplierAction());
        grantDataAction(new DiscontinueRegionAction());
        grantDataAction(new DownloadFileFromBatchUploadDefinitionAction());
        grantDataAction(new ExportBatchUploadDefinitionAction());
        // The fourteen definitions given EditAllRecordsAction are a subset of the twenty given
        // CRUD above.
        grantDataAction(new EditAllRecordsAction(Address.DEFINITION));
        grantDataAction(new EditAllRecordsAction(BatchUploadDefinition.DEFINITION));
        grantDataAction(new EditAllRecordsAction(BatchUpload.DEFINITION));
        grantDataAction(new EditAllRecordsAction(Category.DEFINITION));
        grantDataAction(new EditAllRecordsAction(Country.DEFINITION));
        grantDataAction(new EditAllRecordsAction(DataSource.DEFINITION));
        grantDataAction(new EditAllRecordsAction(DataSourceObject.DEFINITION));
        grantDataAction(new EditAllRecordsAction(IndustryCode.DEFINITION));
        grantDataAction(new EditAllRecordsAction(Region.DEFINITION));
        grantDataAction(new EditAllRecordsAction(State.DEFINITION));
        grantDataAction(new EditAllRecordsAction(Supplier.DEFINITION));
        grantDataAction(new EditAllRecordsAction(SupplierPhoneNumber.DEFINITION));
        grantDataAction(new EditAllRecordsAction(SupplierScoreReason.DEFINITION));
        grantDataAction(new EditAllRecordsAction(SupplierQualification.DEFINITION));
        grantDataAction(new EnableDataSourceRuleAction());
        grantDataAction(new StartBatchUploadAction());
        grantDataAction(new EnrichSupplierAction());
        grantDataAction(new LinkDataSourceSupplierToMasterAction());
        grantDataAction(new MergeSuppliersAction());
        grantDataAction(new TranslateCategoryAction());
        grantDataAction(new TranslateRegionAction());
        grantDataAction(new QualifySupplierAction());
        grantDataAction(new UnlinkDataSourceSupplierAction());
        grantDataAction(new UnmarkDuplicateSupplierAction());
        grantDataAction(new DeleteAddressAction());
        grantDataAction(new DeleteSupplierPhoneAction());
        // Approve and unapprove are granted together here, as link and unlink of data source
        // suppliers are above, so each state change granted has its reverse granted too.
        grantDataAction(new ApproveSupplierAction());
        grantDataAction(new UnapproveSupplierAction());

        //
        // Modules and submodules
        //
        VirtualSupplierMasterModule mdm = new VirtualSupplierMasterModule();
        // The same mdm instance is granted here and passed to setDefaultModule at the end, so the
        // default module is one the role has been granted.
        grantModule(mdm);

        // This AdministrationModule is never passed to grantModule in this class; it serves only
        // as the parent argument for the three submodule grants that follow.
        AdministrationModule admin = new AdministrationModule();
        grantSubModule(new BatchUploadDefinitionSubModule(admin));
        grantSubModule(new BatchUploadSubModule(admin));
        grantSubModule(new WorkflowSubModule(admin));
        setDefaultModule(mdm);
    }

    /**
     * Called once from the constructor; registers an unfiltered region list, sorted by name, as
     * the row-level query and a discontinued list as a base query.
     */
    private void grantRegionQueries() {

        // All Regions
        ObjectQuery<Region> allRegions = com.jalvolio.model.mdm.Region.select().orderBy(com.jalvolio.model.mdm.Region.NAME);
        allRegions.setName(Message.ALL_OBJECTS.args(Region.DEFINITION.getPlural()));
        setRowLevelSecurity(allRegions);

        // Discontinued Regions
        ObjectQuery<Region> discontinued = com.jalvolio.model.mdm.Region.select().where(Region.RECORD_STATE.isEqualTo(com.jalvolio.model.mdm.Region.RECORD_STATE_DISCONTINUED));
        // Unlike the category and supplier discontinued queries, this one sets no sort order.
        discontinued.setName(MessageVSM.DISCONTINUED);
        discontinued.setShowLogicalDeletes(true);
        addBaseQuery(discontinued);

    }

    /**
     * Called once from the constructor; registers all suppliers as the row-level query and six
     * filtered lists as base queries, every one sorted by company name.
     */
    private void grantSupplierQueries() {

        //
        // Supplier Queries
        //

        // All
        ObjectQuery<Supplier> allSuppliers = Supplier.select().orderBy(Supplier.COMPANY_NAME);
        allSuppliers.setName(Message.ALL_OBJECTS.args(Supplier.DEFINITION.getPlural()));
        setRowLevelSecurity(allSuppliers);

        // Discontinued (record state 2)
        ObjectQuery<Supplier> discontinued = Supplier.select().where(Supplier.RECORD_STATE.isEqualTo(2))
            .orderBy(Supplier.COMPANY_NAME);
        discontinued.setName(MessageVSM.DISCONTINUED);
        discontinued.setShowLogicalDeletes(true);
        addBaseQuery(discontinued);

        // Duplicates
        ObjectQuery<Supplier> duplicates = Supplier.select().where(Supplier.DUPLICATE_OF.isNotNull()).orderBy(Supplier.COMPANY_NAME);
        // Selects any supplier whose DUPLICATE_OF is set; the logical-delete flag is set false
        // here, the opposite of the discontinued list.
        duplicates.setName(MessageVSM.DUPLICATES);
        duplicates.setShowLogicalDeletes(false);
        addBaseQuery(duplicates);

        // Master data
        ObjectQuery<Supplier> masterData = Supplier.select().where(Supplier.dataSource().name().isEqualTo("Master")).orderBy(Supplier.COMPANY_NAME);
        // Matches by data source name, so only a data source named exactly "Master" qualifies;
        // renaming that data source would empty this list and widen the unmapped list below.
        masterData.setName(MessageVSM.MASTER_DATA);
        addBaseQuery(masterData);

        // Manually entered
        ObjectQuery<Supplier> manuallyEntered = Supplier.select().where(Supplier.DATA_SOURCE.isNull()).orderBy(Supplier.COMPANY_NAME);
        // A supplier with no data source lands here, and it also lands in the unmapped list when
        // it has no master record.
        manuallyEntered.setName(MessageVSM.MANUALLY_ENTERED);
        addBaseQuery(manuallyEntered);

        // Unmapped
        ObjectQuery<Supplier> unmapped = Supplier.select().where(
            Supplier.MASTER_RECORD.isNull()
            .and(Supplier.DATA_SOURCE.isNull().or(Supplier.dataSource().name().isNotEqualTo("Master")))
            ).orderBy(Supplier.COMPANY_NAME);
        // Keeps suppliers with no master record unless they come from the "Master" data source:
        // one from a source named "Imports" without a master record matches, one with neither data
        // source nor master record matches through the isNull branch, and one with a master record
        // never matches.
        unmapped.setName(MessageVSM.UNMASTERED_DATA);
        addBaseQuery(unmapped);

        // Pending review
        ObjectQuery<Supplier> pendingSuppliers = Supplier.select().where(Supplier.STATUS.isEqualTo("Pending"))
                .orderBy(Supplier.COMPANY_NAME);
        // Selects suppliers whose STATUS equals the string "Pending"; it is the only supplier list
        // filtered on STATUS rather than on record state or data source links.
        pendingSuppliers.setName(MessageVSM.PENDING_REVIEW);
        addBaseQuery(pendingSuppliers);
    }
}
