/*
 * Country upload definition form that adds nothing to its base form.
 */
package com.jalvolio.app.mdm.country;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;

@SuppressWarnings("serial")
public class CountryBatchUploadDefinitionForm extends BatchUploadDefinitionForm {
    
}
