/*
 * On Oracle, for each listed column that is not already BLOB, queues a LONG-to-BLOB conversion
 * followed by a rebuild of every index on its table, then runs the queued tasks. Other dialects
 * neither queue nor run anything. Data-type and index lookups run while the list is built, before
 * any conversion executes.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * This Upgrade task generates sql to change LONG columns to BLOB on Oracle.
 * 
 */
public class UpgradeFrom101004to101005 extends MultiTaskUpgradeHandler
{

    public UpgradeFrom101004to101005()
    {
        super(new Version(10, 1, 0, 0, 4), new Version(10, 1, 0, 0, 5));
    }

    @Override
    public void doUpgrade() throws UpgradeException
    {
        // Each pair of table name and column name yields four ALTER tasks plus one rebuild per
        // index on that table.
        String[][] tablesAndColumns =
            {
                {"EMAIL", "BODY"},
                {"JOB", "JOB_DATA"},
                {"ADF_CONFIGURED_PROPERTY", "ADF_CONFIGURED_PROPERTY_DATA"},
                {"PROCESS", "PROCESS_DATA"},
                {"CUSTOMER_ACCOUNT", "CUSTOMER_ACCOUNT_DATA"},
                {"IMPLEMENTATION", "IMPLEMENTATION_DATA"},
                {"REPORT", "DESCRIPTION"},
                {"SEARCH_INDEX", "SEARCH_SQL"} };

        if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)
        {
            // Converts LONG columns to BLOB in separate steps
            for (String[] tableAndColumn : tablesAndColumns)
            {
                String table = tableAndColumn[0];
                String column = tableAndColumn[1];

                // see if the table and column have already been converted
                ResultSet rs =
                    JDBCUtil.executeQuery("SELECT data_type FROM user_tab_columns "
                        + "WHERE table_name = '" + table + "' AND column_name = '" + column + "'");
                // Only a column already reported as BLOB is skipped, so a rerun passes over
                // finished columns. A column with no dictionary row still gets conversion tasks.
                if (rs.getRowCount() > 0)
                {
                    Row row = rs.getRow(0);
                    String dataType = row.getString(0);
                    if ("BLOB".equals(dataType))
                    {
                        continue;
                    }
                }

                // Each inner array pairs the SQL with its description suffix. They run in this
                // order: table NOLOGGING, MODIFY to BLOB stored NOCACHE NOLOGGING, switch the LOB
                // to CACHE, then restore LOGGING.
                String[][] sqls =
                    {
                        {
                            "ALTER TABLE " + table + " NOLOGGING", "Disable logging for " + table},
                        {
                            "ALTER TABLE " + table + " MODIFY (" + column + " BLOB) LOB (" + column
                                + ") STORE AS (NOCACHE NOLOGGING)", "Convert " + table + "." + column + " to BLOB"},
                        {
                            "ALTER TABLE " + table + " MODIFY LOB (" + column + ") (CACHE)",
                            "Enable CACHE for " + table + "." + column},
                        {
                            "ALTER TABLE " + table + " LOGGING", "Enable LOGGING for " + table} };
                String descriptionBase = "Convert all LONG types to BLOB - ";

                for (String[] sql : sqls)
                {
                    addTask(new SQLTask(sql[0], descriptionBase + sql[1]));
                }

                // rebuild all indexes for this table
                rs =
                    JDBCUtil.executeQuery("SELECT INDEX_NAME FROM USER_INDEXES WHERE TABLE_NAME='" + table + "'");
                // In Oracle, moving a LONG column to LOB leaves the table's indexes unusable. Each
                // index found here therefore gets a REBUILD, queued after that table's four
                // conversion steps.
                int rows = rs.getRowCount();
                for (int i = 0; i < rows; i++)
                {
                    Row row = rs.getRow(i);
                    String indexName = row.getString(0);
                    String rebuildIdxQuery = "ALTER INDEX " + indexName + " REBUILD";

                    addTask(new SQLTask(rebuildIdxQuery, "Rebuild index " + table + "." + indexName));
                }
            }
            super.doUpgrade();
        }
    }
}
