/*
 * Upload definition form for category batches, with master data sources shown for selection.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;

public class CategoryBatchUploadDefinitionForm extends BatchUploadDefinitionForm
{
  public CategoryBatchUploadDefinitionForm()
  {
    showMasterDataSourceForSelection(true);
  }
}
