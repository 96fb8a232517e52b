package com.jalvolio.app.admin.batchupload;

import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;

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

    /**
     * Saves the group, generic unless the row binds it to an application; a new group gets its
     * reference from its name, as one made on the screen does.
     */
    protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException {
        AdfGroup group = (AdfGroup) object;
        if (group.getRef() == null) {
            group.setRef("Default.Root." + group.getName());
        }
        group.setGeneric(Boolean.valueOf(group.getApplications() == null || group.getApplications().trim().length() == 0));
        return super.doCreateOrUpdate(object, isCreateOrUpdate);
    }
}
