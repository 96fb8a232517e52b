/*
 * Batch upload form for categories whose setObject only delegates to the base form.
 */
package com.jalvolio.app.mdm.category;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.or.Persistent;

public class CategoryBatchUploadForm extends BatchUploadForm
{
  public void setObject(Persistent object)
  {
    super.setObject(object);
  }
}
