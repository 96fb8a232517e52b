package com.jalvolio.app.pm.batch;

import com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts the six date-with-time formats below in addition to the formats the superclass accepts.
 */
public class TaskBatchUploadDefinitionForm extends BatchUploadDefinitionForm
{
  private static List<String> moreValidTimeFormats = new ArrayList<String>();

  static
  {
    moreValidTimeFormats.add("MM/DD/YYYY H:m:s");
    moreValidTimeFormats.add("DD/MM/YYYY H:m:s");
    moreValidTimeFormats.add("MM-DD-YYYY H:m:s");
    moreValidTimeFormats.add("DD.MM.YYYY H:m:s");
    moreValidTimeFormats.add("YYYY/MM/DD H:m:s");
    moreValidTimeFormats.add("YYYY-MM-DD H:m:s");
  }

  /**
   * For PGM, the time formats should be allowed.
   */
  @Override
  public void validateControls()
      throws ValidationException
  {
    boolean isValid = false;
    FormControl dateControl = getDateFormatControl();
    String dateFormat = (String) dateControl.getValue();

    for (String validFormat : moreValidTimeFormats)
    {
      // The match is exact and case-sensitive: "YYYY-MM-DD H:m:s" passes here, while "yyyy-mm-dd
      // H:m:s" is left to the superclass.
      if (validFormat.equals(dateFormat))
      {
        isValid = true;
        break;
      }
    }
    if (isValid)
    {
      // Set it to null so superclass won't verify it.
      dateControl.setValue(null);
    }

    try
    {
      super.validateControls();
    }
    finally
    {
      if (isValid)
      {
        // Set it back to it's original value after the validation is done.
        dateControl.setValue(dateFormat);
      }
    }
  }
}
