/*
 * Seeds the IMPLEMENTATION table with one row for each of three supplier matching algorithm
 * classes, adding a row only when none exists with that class name. synchronize passes each class
 * to initMatchingAlgorithm with a localized description that names the Supplier definition. The
 * helper counts rows by fully qualified class name. On zero it takes an id from IMPLEMENTATION_SEQ
 * and inserts the row. Running it again adds nothing for classes already present.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.app.mdm.matching.MatchingAlgorithm;
import com.jalvolio.app.mdm.supplier.DefaultSupplierMatchingAlgorithm;
import com.jalvolio.app.mdm.supplier.JaroSupplierMatchingAlgorithm;
import com.jalvolio.app.mdm.supplier.LevenshteinSupplierMatchingAlgorithm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.install.seeddata.SeedData;

public class VSMSeedData extends SeedData
{
  @Override
  public void synchronize() throws RMException
  {
    initMatchingAlgorithm(DefaultSupplierMatchingAlgorithm.class, MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()));
    initMatchingAlgorithm(JaroSupplierMatchingAlgorithm.class, MessageVSM.JARO_SUPPLIER_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()));
    initMatchingAlgorithm(LevenshteinSupplierMatchingAlgorithm.class, MessageVSM.LEVENSHTEIN_SUPPLIER_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()));
  }

  private void initMatchingAlgorithm(@SuppressWarnings("rawtypes") Class implClass, Message description)
  {
    int c = JDBCUtil.executeCount("SELECT COUNT(*) FROM IMPLEMENTATION WHERE CLASS_NAME = '" + implClass.getName() + "'");
    if(c == 0)
    {
      // The sequence is drawn only when a row will really be inserted, so reruns use no ids.
      long id = SequenceManager.getInstance().getNextSequence("IMPLEMENTATION_SEQ");
      // The dialect's value is placed in the SQL without quotes, so it must be an SQL expression
      // and not a date literal.
      String creationDate = DatabaseDialect.getDialect().getSysdate();
      // quotes in the translated description are doubled so they stay inside the SQL literal
      String sql = "INSERT INTO IMPLEMENTATION " + "(IMPLEMENTATION_ID, CLASS_NAME, CREATION_DATE, DESCRIPTION, IMPLEMENTS, NAME, RECORD_STATE) VALUES" + " (" + id + ", '" + implClass.getName() + "', " + creationDate + ", '" + String.valueOf(description).replace("'", "''") + "', '" + MatchingAlgorithm.class.getName() + "', '"
          + implClass.getSimpleName() + "', 0)";
      // The row records MatchingAlgorithm as the interface it implements, the simple class name as
      // NAME and RECORD_STATE 0.
      JDBCUtil.executeInsert(sql);

    }
  }
}
