/*
 * Sets up the generic insert/update batch upload for countries: its name, the country definition
 * it writes to, its upload definition form and a default column layout. getDefaultColumns adds
 * five columns through the helper, with the country code column using "lookup", then builds the
 * currency column by hand so it can carry "update" usage and a default value.
 */
package com.jalvolio.app.mdm.country;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Country;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class CountryBatchProcessor extends GenericInsertUpdateBatchProcessor {

    @Override
    public Message getName() {
        return MessageVSM.COUNTRY_BATCH_PROCESSOR;
    }
    
    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return Country.DEFINITION;
    }

    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm() {
        return new CountryBatchUploadDefinitionForm();
    }

    @Override
    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        
        addColumn(columns, MessageVSM.CODE.getTranslatedText(), com.jalvolio.model.mdm.Country.NUMERICAL_CODE);
        addColumn(columns, MessageVSM.NAME.getTranslatedText(), Country.NAME);
        addColumn(columns, MessageVSM.ISO3_CODE.getTranslatedText(), Country.ISO3_CODE);
        addColumn(columns, MessageVSM.REGION_CODE.getTranslatedText(), com.jalvolio.model.mdm.Country.region().code());
        addColumn(columns, MessageVSM.COUNTRY_CODE_BATCH.getTranslatedText(), Country.COUNTRY_CODE, "lookup");
        
        // Built directly rather than through addColumn, because the calls above pass no default
        // value.
        BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
        column.setColumnLabel(MessageVSM.CURRENCY_CODE.getTranslatedText());
        // The attribute is the full path from the country through its currency to the currency
        // code.
        column.setAttributeName(com.jalvolio.model.mdm.Country.currency().currencyCode().getFullName());      
        column.setColumnUsage("update");
        // columns.size() is 5 at this point, the number of columns added above, so the currency
        // column gets the next position.
        column.setColumnPosition(columns.size());
        column.setDefaultValue("USD");
        columns.add(column);
        
        return columns;
    }
}
