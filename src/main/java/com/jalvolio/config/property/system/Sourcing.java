/*
 * Registers the suite application named ESP with its list of SuiteApplication settings. For each
 * new data source it creates a Supplier and a Category object. Two static helpers resolve a date
 * or number format. Each helper prefers the sourcing-level value, then the user's value only if it
 * is a key in the matching reference map, and otherwise a fixed default.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.util.StringUtil;

import java.util.Map;

public class Sourcing extends SuiteApplicationDefinition
{

  public static final String NAME = "ESP";

  public static final String DEFAULT_DATE_FORMAT = "MM/DD/YYYY";

  public static final String DEFAULT_NUMBER_FORMAT = "#,###.##";

  Sourcing()
  {

    super(NAME, MessageVSM.SOURCING, true, false, SuiteApplication.LANGUAGE, SuiteApplication.HOMEPAGE,
        SuiteApplication.DEFAULT_WIZARD_MODE, SuiteApplication.ORGANIZATION_MODULE, SuiteApplication.DATE_FORMAT,
        SuiteApplication.NUMBER_FORMAT);
  }

  @Override
  protected void createDataSourceObjects(long dsId, String aaId)
  {

    DataSource.createDataSourceObject(dsId, Supplier.class, 1, null, null);
    DataSource.createDataSourceObject(dsId, Category.class, 2, null, null);
  }

  @Override
  protected boolean hasDataSources()
  {

    return true;
  }

  public static String getDefaultDateFormat(String sourcingDateFormat, String userDateFormat)
  {
    String dateFormat = sourcingDateFormat;

    // For example, with an empty sourcing format and a user format "DD/MM/YYYY", that value is
    // returned if "sourcing_date_format" holds it as a key, and MM/DD/YYYY is returned otherwise.
    // A non-empty sourcing format is returned as is, without checking the map.
    if (StringUtil.isEmptyString(dateFormat))
    {
      dateFormat = userDateFormat;
      Map<String, Reference> sourcingDateFormatReferenceMap = Reference.getReferenceMap("sourcing_date_format");

      if (!sourcingDateFormatReferenceMap.containsKey(dateFormat))
      {
        dateFormat = DEFAULT_DATE_FORMAT;
      }
    }

    return dateFormat;
  }

  public static String getDefaultNumberFormat(String sourcingNumberFormat, String userNumberFormat)
  {
    String numberFormat = sourcingNumberFormat;

    // Follows the same rule as the date helper, using the "sourcing_number_format" reference map
    // and #,###.## as the fallback.
    if (StringUtil.isEmptyString(numberFormat))
    {
      numberFormat = userNumberFormat;
      Map<String, Reference> sourcingNumberFormatReferenceMap = Reference.getReferenceMap("sourcing_number_format");

      if (!sourcingNumberFormatReferenceMap.containsKey(numberFormat))
      {
        numberFormat = DEFAULT_NUMBER_FORMAT;
      }
    }

    return numberFormat;
  }

}
