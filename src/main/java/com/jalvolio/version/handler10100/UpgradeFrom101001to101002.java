/*
 * Reworks ECM_CONTRACT for 10.1.0.0.2 by building a task list inside doUpgrade and then handing it
 * to the inherited doUpgrade. Catalog lookups run immediately while the list is built, so they see
 * the schema as it was before any queued task runs. These lookups find foreign-key names, check
 * whether TEMPLATE_ID exists and check whether NAME is nullable. The queued steps drop foreign
 * keys, rebuild CONTRACT_NUMBER as INTEGER, copy TEMPLATE_ID, relax NAME, drop obsolete columns,
 * widen TITLE and resynchronize seed data. On DB2, a table reorg follows each structural change.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.app.gateway.seeddata.ApplicationUserUUIDIndexSeedData;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.DropColumnTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.ReorgTableTask;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.UpgradeUtil;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

import java.sql.SQLException;

public class UpgradeFrom101001to101002 extends MultiTaskUpgradeHandler
{

    public UpgradeFrom101001to101002()
    {
        super(new Version(10, 1, 0, 0, 1), new Version(10, 1, 0, 0, 2));
    }

    @Override
    public void doUpgrade() throws UpgradeException
    {
        // Foreign keys are queued for removal first, so the later drops of PROJECT_ID, REQUEST_ID
        // and TASK_ID meet no referencing constraint. Dialects other than Oracle and DB2 queue no
        // key drops here.
        DatabaseDialect dbDialect = DatabaseDialect.getDialect();
        if (dbDialect == DatabaseDialect.ORACLE)
        {
            dropOracleFK("ECM_CONTRACT", "PROJECT_ID", "PM_PROJECT", "PROJECT_ID");
            dropOracleFK("ECM_CONTRACT", "REQUEST_ID", "REQUEST", "REQUEST_ID");
            dropOracleFK("ECM_CONTRACT", "TASK_ID", "PM_TASK", "TASK_ID");
        }
        else if (dbDialect == DatabaseDialect.DB2)
        {
            dropDB2FK("ECM_CONTRACT", "PM_PROJECT");
            dropDB2FK("ECM_CONTRACT", "REQUEST");
            dropDB2FK("ECM_CONTRACT", "PM_TASK");
        }

        // Convert to numeric
        String addTempNumber = "ALTER TABLE ECM_CONTRACT ADD TEMP_NUMBER INTEGER DEFAULT 0 NOT NULL";
        // CONTRACT_NUMBER is rebuilt through a temporary column: the cast value is stashed, the
        // old column is dropped and re-added as INTEGER, and the value is copied back. Rows with a
        // null CONTRACT_NUMBER keep the TEMP_NUMBER default, so '42' becomes 42 and null becomes
        // 0.
        addTask(new SQLTask(addTempNumber, addTempNumber, true));
        String castContractNumber =
            "UPDATE ECM_CONTRACT SET TEMP_NUMBER = CAST(CONTRACT_NUMBER AS INTEGER) WHERE CONTRACT_NUMBER IS NOT NULL";
        addTask(new SQLTask(castContractNumber, castContractNumber, true));
        addTask(new DropColumnTask("ECM_CONTRACT.CONTRACT_NUMBER", true));
        String addContractNumber = "ALTER TABLE ECM_CONTRACT ADD CONTRACT_NUMBER INTEGER DEFAULT 0 NOT NULL";
        addTask(new SQLTask(addContractNumber, addContractNumber, true));
        String copyContractNumber = "UPDATE ECM_CONTRACT SET CONTRACT_NUMBER = TEMP_NUMBER";
        addTask(new SQLTask(copyContractNumber, copyContractNumber, true));
        addTask(new DropColumnTask("ECM_CONTRACT.TEMP_NUMBER", true));

        // Copy TEMPLATE_ID to ECM_TEMPLATE_ID
        boolean hasTemplateId;
        try
        {
            // This check runs now, before the queued drop of TEMPLATE_ID in dropUnusedColumns. The
            // copy is queued ahead of that drop so the values reach ECM_TEMPLATE_ID first.
            hasTemplateId = UpgradeUtil.columnExists("ECM_CONTRACT", "TEMPLATE_ID");
        }
        catch (SQLException e)
        {
            throw new UpgradeException(e);
        }
        if (hasTemplateId)
        {
            String copyTemplateId = "UPDATE ECM_CONTRACT SET ECM_TEMPLATE_ID = TEMPLATE_ID";

            addTask(new SQLTask(copyTemplateId, copyTemplateId, true));
        }

        // Add task to modify Name column to be nullable because it was previously a not-null column.
        modifyNameColumnToNullable();

        // Drops unused columns
        dropUnusedColumns();

        // The Oracle MODIFY text is both the task description and the SQL for every dialect except
        // DB2, which gets the ALTER COLUMN ... SET DATA TYPE form.
        String titleDesc = "ALTER TABLE ecm_contract MODIFY title VARCHAR2(3996)";
        String titleSql = (DatabaseDialect.getDialect() != DatabaseDialect.DB2) ? titleDesc
            : "ALTER TABLE ecm_contract ALTER COLUMN title SET DATA TYPE VARCHAR(3996)";
        addTask(new SQLTask(titleSql, titleDesc));

        // add task to synchronize and load the new reference data for contract type and
        // contract language source and contract substatus
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_TYPE));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_LANGUAGE_SOURCE));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_SUBSTATUS));

        addTask(ApplicationUserUUIDIndexSeedData.createUUIDIndexTask());

        super.doUpgrade();
    }

    /**
     * Looks up, in the current schema, the DB2 referential constraint from table to remoteTable.
     * When exactly one row matches, its first column is taken as the constraint name and a drop is
     * queued. A reorg of the table is queued whether or not a drop was.
     */
    private void dropDB2FK(String table, String remoteTable)
    {
        String schema = SchemaManager.getInstance().getSchemaName();
        String finalSql = String.format(GET_DB2_CONSTRAINT_NAME, schema, table, remoteTable);
        ResultSet rs = JDBCUtil.executeQuery(finalSql);

        // only support one constraint whose name will be deleted
        if (rs.getRowCount() == 1)
        {
            Row row = rs.getRow(0);
            String constraintName = row.getString(0);
            addTask(new SQLTask(String.format(DROP_DB2_CONSTRAINT, table, constraintName), "Drop constraint " +
                constraintName));
        }
        addTask(new ReorgTableTask(table));
    }

    /**
     * Finds the Oracle referential constraint whose column on table points at remoteColumn of
     * remoteTable. A drop is queued only when exactly one constraint matches; unlike the DB2 path,
     * no reorg is queued.
     */
    private void dropOracleFK(String table, String column, String remoteTable, String remoteColumn)
    {
        String finalSql = String.format(GET_ORACLE_CONSTRAINT_NAME, table, column, remoteTable, remoteColumn);
        ResultSet rs = JDBCUtil.executeQuery(finalSql);

        // only support one constraint whose name will be deleted
        if (rs.getRowCount() == 1)
        {
            Row row = rs.getRow(0);
            String constraintName = row.getString(0);

            addTask(new SQLTask(String.format(DROP_ORACLE_CONSTRAINT, table, constraintName), "Drop constraint " +
                constraintName));
        }
    }

    private void dropUnusedColumns()
    {
        boolean isDB2 = DatabaseDialect.getDialect() == DatabaseDialect.DB2;
        dropColumn("ECM_CONTRACT.DATE_SIGNED", isDB2);
        dropColumn("ECM_CONTRACT.NOTES", isDB2);
        dropColumn("ECM_CONTRACT.PROJECT_ID", isDB2);
        dropColumn("ECM_CONTRACT.REQUEST_ID", isDB2);
        dropColumn("ECM_CONTRACT.TASK_ID", isDB2);
        dropColumn("ECM_CONTRACT.TEMPLATE_ID", isDB2);
        dropColumn("ECM_CONTRACT.TERM", isDB2);
    }

    /**
     * Queues one column drop and, on DB2, a reorg of ECM_CONTRACT. The reorg target is fixed,
     * which fits every caller here because each one passes an ECM_CONTRACT column.
     */
    private void dropColumn(String tableColumnName, boolean isDB2)
    {
        addTask(new DropColumnTask(tableColumnName, true));
        if (isDB2)
        {
            addTask(new ReorgTableTask("ECM_CONTRACT"));
        }
    }

    public boolean shouldExecutePrePersistenceInitialization()
    {
        return true;
    }

    /**
     * Makes the NAME column of ECM_CONTRACT nullable. On Oracle this is only done if the column is currently not
     * nullable.
     */
    private void modifyNameColumnToNullable()
    {
        String nameSql = "ALTER TABLE ECM_CONTRACT MODIFY NAME NULL";
        if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)
        {
            // The MODIFY ... NULL is queued only if the dictionary still reports NAME as NOT NULL;
            // any returned row means it is.
            String getNotNullableSql =
                "SELECT COLUMN_NAME from user_tab_columns where table_name = 'ECM_CONTRACT' "
                    + "and NULLABLE='N' and COLUMN_NAME='NAME'";
            ResultSet results = JDBCUtil.executeQuery(getNotNullableSql);
            int rowCount = results.getRowCount();
            if (rowCount > 0)
            {
                addTask(new SQLTask(nameSql, nameSql, true));
            }
        }
        else
        {
            // dbms is DB2
            String db2Sql = "ALTER TABLE ECM_CONTRACT ALTER COLUMN NAME DROP NOT NULL";
            // Every dialect other than Oracle reaches this branch. The Oracle statement text is
            // reused as the description, and a reorg follows the ALTER.
            addTask(new SQLTask(db2Sql, nameSql));
            addTask(new ReorgTableTask("ECM_CONTRACT"));
        }
    }

    /**
     * The placeholders are, in order: table, its column, referenced table and referenced column.
     * Type 'R' limits the query to referential constraints, and ucc2 matches the referenced key's
     * column.
     */
    private final static String GET_ORACLE_CONSTRAINT_NAME = "select uc.constraint_name "
        + "from user_constraints uc, user_cons_columns ucc1, "
        + "user_cons_columns ucc2 where uc.table_name = '%s' "
        + "and uc.constraint_type = 'R' "
        + "and uc.constraint_name = ucc1.constraint_name "
        + "and ucc1.column_name = '%s' "
        + "and uc.r_constraint_name = ucc2.constraint_name "
        + "and ucc2.table_name = '%s' "
        + "and ucc2.column_name = '%s'";

    private final static String DROP_ORACLE_CONSTRAINT = "alter table %s drop constraint %s";

    /**
     * The placeholders are schema, table and referenced table; dropDB2FK reads column 0 of the
     * returned row.
     */
    private final static String GET_DB2_CONSTRAINT_NAME = "select * from syscat.references "
        + "where tabschema = '%s' " + "and tabname = '%s' " + "and reftabname = '%s'";

    private final static String DROP_DB2_CONSTRAINT = "alter table %s drop foreign key %s";

}
