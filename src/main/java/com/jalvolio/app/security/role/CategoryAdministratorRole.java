/*
 * Defines the role for keeping the category tree, all inside the constructor. It grants CRUD on
 * categories, with row-level security limiting them to publish-only data sources, adds a second
 * query for record state 2, and grants the category actions. It then grants CRUD on batch-upload
 * definitions and batch uploads, each with a row-level query, plus their actions. Finally it
 * grants the supplier-master and administration sub-modules and sets the supplier-master module as
 * the default.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.admin.batchupload.BatchUploadSubModule;
import com.jalvolio.app.admin.batchupload.action.CreateBatchUploadDefinitionFromFileAction;
import com.jalvolio.app.admin.batchupload.action.DownloadFileFromBatchUploadDefinitionAction;
import com.jalvolio.app.admin.batchupload.action.ExportBatchUploadDefinitionAction;
import com.jalvolio.app.admin.batchupload.action.StartBatchUploadAction;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionSubModule;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.role.GatewayRole;
import com.jalvolio.app.mdm.category.ActivateCategoryAction;
import com.jalvolio.app.mdm.category.CategorySubModule;
import com.jalvolio.app.mdm.category.DiscontinueCategoryAction;
import com.jalvolio.app.mdm.category.TranslateCategoryAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.EditAllRecordsAction;

/**
 * Role of users who keep the category tree: categories, and batch uploads of categories
 * (BatchUploadDefinitionForm offers such a user only the category batch processor).
 */
public class CategoryAdministratorRole extends GatewayRole {

    public static final String NAME = "Category Administrator";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public CategoryAdministratorRole() {
        super(NAME);

        //
        // Categories: those of the publish-only data sources, as for data stewards
        //
        grantCRUD(Category.DEFINITION);
        // Row-level security keeps only categories whose data source id is in the
        // CATEGORY_PUBLISHONLY_DATASOURCE_IDS runtime parameter, sorted by name; the query is
        // named with the translated all-objects label for the plural.
        ObjectQuery<Category> allCategories = Category.select()
            .where(Category.dataSource().id().isContainedIn(GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS))
            .orderBy(Category.NAME);
        allCategories.setName(Message.ALL_OBJECTS.args(Category.DEFINITION.getPlural()));
        setRowLevelSecurity(allCategories);

        // A second named base query lists categories of record state 2 from the same data sources;
        // setShowLogicalDeletes(true) makes it include logically deleted rows.
        ObjectQuery<Category> discontinued = Category.select()
            .where(Category.RECORD_STATE.isEqualTo(2))
            .and(Category.dataSource().id().isContainedIn(GatewayRuntimeParameter.CATEGORY_PUBLISHONLY_DATASOURCE_IDS))
            .orderBy(Category.NAME);
        discontinued.setName(MessageVSM.DISCONTINUED);
        discontinued.setShowLogicalDeletes(true);
        addBaseQuery(discontinued);

        // These category actions come on top of CRUD; EditAllRecordsAction is bound to the
        // category definition only.
        grantDataAction(new ActivateCategoryAction());
        grantDataAction(new DiscontinueCategoryAction());
        grantDataAction(new TranslateCategoryAction());
        grantDataAction(new EditAllRecordsAction(Category.DEFINITION));

        //
        // Batch uploads (of categories)
        //
        grantCRUD(BatchUploadDefinition.DEFINITION);
        grantCRUD(BatchUpload.DEFINITION);
        // Definitions are listed by id ascending, batch uploads by id descending, so the highest
        // upload id is shown first.
        ObjectQuery<BatchUploadDefinition> definitions = com.jalvolio.model.mdm.BatchUploadDefinition.select().orderBy(BatchUploadDefinition.ID);
        definitions.setName(Message.ALL_OBJECTS.args(BatchUploadDefinition.DEFINITION.getPlural()));
        setRowLevelSecurity(definitions);
        ObjectQuery<BatchUpload> batchUploads = BatchUpload.select().orderBy(BatchUpload.ID, SortDirection.DESCENDING);
        batchUploads.setName(Message.ALL_OBJECTS.args(BatchUpload.DEFINITION.getPlural()));
        setRowLevelSecurity(batchUploads);
        grantDataAction(new CreateBatchUploadDefinitionFromFileAction());
        grantDataAction(new DownloadFileFromBatchUploadDefinitionAction());
        grantDataAction(new ExportBatchUploadDefinitionAction());
        grantDataAction(new StartBatchUploadAction());

        //
        // Modules and submodules
        //
        VirtualSupplierMasterModule mdm = new VirtualSupplierMasterModule();
        // The supplier-master module is granted, and within it only the category sub-module is
        // granted explicitly.
        grantModule(mdm, false);
        grantSubModule(new CategorySubModule(mdm));

        // The administration module itself is not granted here; only its two batch-upload
        // sub-modules are, both built on this one instance.
        AdministrationModule admin = new AdministrationModule();
        grantSubModule(new BatchUploadDefinitionSubModule(admin));
        grantSubModule(new BatchUploadSubModule(admin));
        // Users holding only this role open on the supplier-master module.
        setDefaultModule(mdm);
    }
}
