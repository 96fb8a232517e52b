package com.jalvolio.app.admin.batchupload;

import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.metadata.AdfGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads groups from a file: each row creates or updates the group with the name.
 */
public class GroupBatchProcessor extends ObjectBasedBatchProcessor {

    public Message getName() {
        return Message.GROUPS;
    }

    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return AdfGroup.DEFINITION;
    }

    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        addColumn(columns, "* " + Message.NAME.getTranslatedText(), AdfGroup.NAME, USAGE_LOOKUP);
        addColumn(columns, AdfGroup.APPLICATIONS.getFormLabel().getTranslatedText(), AdfGroup.APPLICATIONS);
        return columns;
    }
}
