/*
 * Upload-definition form for phone numbers: it keeps the tracking controls visible, uses Supplier
 * as the reference object, and declares that a data source is required.
 */
package com.jalvolio.app.mdm.phonenumber.batch;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.form.control.SelectControl;

public class PhoneNumberBatchUploadDefinitionForm extends BatchUploadDefinitionForm {

  public PhoneNumberBatchUploadDefinitionForm() {
    setVisibleTrackingControls(true);
  }

  protected void doBusinessObjectChanged() {
    SelectControl dataSourceControl = (SelectControl) getControl(BatchUploadDefinition.DATA_SOURCE);
    dataSourceControl.setInvalidOptionMode(2);
    // Tracking controls are shown again on each business-object change, before the superclass
    // handles the change.
    setVisibleTrackingControls(true);
    super.doBusinessObjectChanged();
  }

  protected BusinessObjectDefinition getReferenceBusinessObjectDefinition() {
    return Supplier.DEFINITION;
  }

  /**
   * Always true, matching the processor, which rejects uploads without a data source.
   */
  protected boolean hasDataSource() {
    return true;
  }
}
