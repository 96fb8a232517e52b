/*
 * Adds three auction values from SourcingVisibilityModuleEnum (Japanese reverse, Dutch forward and
 * Japanese forward) to ORGANIZATION_MODULE for each organization. doUpgrade reads all
 * ORGANIZATION_DETAIL rows once and then runs a separate UPDATE for each row that needs a change.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1002014to1002015 extends MultiTaskUpgradeHandler {
     public UpgradeFrom1002014to1002015() {
          super(new Version(10, 0, 2, 0, 14), new Version(10, 0, 2, 0, 15));
     }

     @Override
     public void doUpgrade() throws UpgradeException {
          // The string forms of the three enum values are joined with commas, and the result is
          // used both as a new value and as a suffix.
          String addedOrgModules = SourcingVisibilityModuleEnum.JapaneseReverseAuction + "," + SourcingVisibilityModuleEnum.DutchForwardAuction + "," + SourcingVisibilityModuleEnum.JapaneseForwardAuction;
          String existingSql = "select ORGANIZATION_DETAIL_ID, ORGANIZATION_MODULE from ORGANIZATION_DETAIL";
          String updateSql = "update ORGANIZATION_DETAIL set organization_module = ";
          ResultSet results = JDBCUtil.executeQuery(existingSql);
          int rowCount = results.getRowCount();
          for (int i = 0; i < rowCount; i++) {
               Row row = results.getRow(i);
               Object id = row.getValue("ORGANIZATION_DETAIL_ID");
               String orgModules = (String) row.getValue("ORGANIZATION_MODULE");
               // An empty or null module list becomes just the three values. For a list "X" that
               // holds none of the three, the result is "X," followed by the three values.
               if (StringUtil.isEmptyString(orgModules)) {
                    orgModules = addedOrgModules;
               } else if ((orgModules.indexOf(SourcingVisibilityModuleEnum.JapaneseReverseAuction.toString()) == -1) && (orgModules.indexOf(SourcingVisibilityModuleEnum.DutchForwardAuction.toString()) == -1) && (orgModules.indexOf(SourcingVisibilityModuleEnum.JapaneseForwardAuction.toString()) == -1)) {
                    orgModules = orgModules + "," + addedOrgModules;
               } else {
                    // organization already has one of the auction modules
                    continue;
               }
               StringBuilder updateSqlBuilder = new StringBuilder(updateSql);
               updateSqlBuilder.append("'");
               updateSqlBuilder.append(orgModules);
               updateSqlBuilder.append("' ");
               updateSqlBuilder.append("where ORGANIZATION_DETAIL_ID = ");
               // The id is added to the WHERE clause without quotes, so the statement works only
               // as long as ORGANIZATION_DETAIL_ID is numeric.
               updateSqlBuilder.append(String.valueOf(id));
               JDBCUtil.executeUpdate(updateSqlBuilder.toString());
          }
     }
}
