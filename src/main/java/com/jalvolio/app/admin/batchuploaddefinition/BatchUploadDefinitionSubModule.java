package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;

/**
 * The Batch Upload Definitions sub-module of the Administration module: which processor loads a
 * file and which columns it has.
 */
public class BatchUploadDefinitionSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public BatchUploadDefinitionSubModule(ModuleWithSubModules module) {
        super(module, BatchUploadDefinition.DEFINITION);
        setIconName("upload");
    }
}
