/*
 * Describes an organization upload to the generic object-based batch processing: its display name,
 * the business object each row writes, and the default columns.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.org.Organization;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads internal organizations from a file: each row creates or updates the organization with the
 * code, under the parent named by its code.
 */
public class OrganizationBatchProcessor extends ObjectBasedBatchProcessor {

    public com.jalvolio.i18n.Message getName() {
        return MessageVSM.ORGANIZATION;
    }

    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return Organization.DEFINITION;
    }

    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        // Code is the lookup column, so each row is matched to an existing organization by code;
        // only the code and name headers start with "* ".
        addColumn(columns, "* " + Organization.CODE.getFormLabel().getTranslatedText(), Organization.CODE, USAGE_LOOKUP);
        addColumn(columns, "* " + Organization.NAME.getFormLabel().getTranslatedText(), Organization.NAME);
        addColumn(columns, Organization.DESCRIPTION.getFormLabel().getTranslatedText(), Organization.DESCRIPTION);
        // The column is bound to the parent's code, so a row names its parent by code, not by
        // name.
        addColumn(columns, Organization.PARENT.getFormLabel().getTranslatedText(), Organization.parent().code());
        return columns;
    }
}
