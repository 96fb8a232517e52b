package com.jalvolio.app.admin.batchupload;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;

/**
 * The Batch Upload sub-module of the Administration module: the uploads of data files run
 * against batch upload definitions.
 */
public class BatchUploadSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public BatchUploadSubModule(ModuleWithSubModules module) {
        super(module, BatchUpload.DEFINITION, MessageAdministration.BATCH_UPLOAD);
        setIconName("upload");
    }
}
