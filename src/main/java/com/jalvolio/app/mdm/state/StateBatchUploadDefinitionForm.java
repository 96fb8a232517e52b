/*
 * Empty subclass giving state uploads their own form type, which StateBatchProcessor returns.
 */
package com.jalvolio.app.mdm.state;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;

public class StateBatchUploadDefinitionForm extends BatchUploadDefinitionForm
{
	
}
