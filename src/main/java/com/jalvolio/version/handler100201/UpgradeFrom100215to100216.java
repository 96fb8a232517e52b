/*
 * Drops foreign keys from CITY, JOB and LOG and then synchronizes the schema, moving from
 * 10.0.2.1.5 to 10.0.2.1.6. doUpgrade chooses a path by dialect. On Oracle, each key is looked up
 * by table and column pairs in the user constraint views. On DB2, it is looked up by table pair in
 * syscat.references. Other dialects skip the drops. Each key found becomes a queued SQL task, the
 * schema task is queued after them, and the parent's doUpgrade then runs the queue.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.ReorgTableTask;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom100215to100216 extends MultiTaskUpgradeHandler {
    /**
     * The format arguments are, in order: child table, child column, referenced table, referenced
     * column. constraint_type 'R' limits matches to foreign keys, and the two column views check
     * each side's column.
     */
    private static final String GET_ORACLE_CONSTRAINT_NAME = "select uc.constraint_name from user_constraints uc, user_cons_columns ucc1," + " user_cons_columns ucc2 where uc.table_name = '%s' and uc.constraint_type = 'R' and" + " uc.constraint_name = ucc1.constraint_name and ucc1.column_name = '%s' and" + " uc.r_constraint_name = ucc2.constraint_name and ucc2.table_name = '%s' and" + " ucc2.column_name = '%s'";

    private static final String DROP_ORACLE_CONSTRAINT = "alter table %s drop constraint %s";

    /**
     * The format arguments are schema, child table and referenced table. No column is given, so
     * every foreign key between the two tables matches.
     */
    private static final String GET_DB2_CONSTRAINT_NAME = "select * from syscat.references " + "where tabschema = '%s' and tabname = '%s' and reftabname = '%s'";

    private static final String DROP_DB2_CONSTRAINT = "alter table %s drop foreign key %s";

    public UpgradeFrom100215to100216() {
        super(new Version(10, 0, 2, 1, 5),
              new Version(10, 0, 2, 1, 6));

    }

    @Override
    public void doUpgrade() throws UpgradeException {
        DatabaseDialect dbDialect = DatabaseDialect.getDialect();

        if (dbDialect == DatabaseDialect.ORACLE) {
            dropOracleFK("CITY", "STATE_ID", "SITE", "SITE_ID");
            dropOracleFK("JOB", "USER_SESSION_ID", "STATE", "STATE_ID");
            dropOracleFK("LOG", "USER_SESSION_ID", "STATE", "STATE_ID");
        }
        else if (dbDialect == DatabaseDialect.DB2) {
            dropDB2FK("CITY", "SITE");
            dropDB2FK("JOB", "STATE");
            dropDB2FK("LOG", "STATE");
        }

        // Queued after any drop tasks, so the drops sit ahead of the schema synchronization in the
        // task list.
        addTask(new SynchronizeSchemaTask(true, true));
        super.doUpgrade();
    }

    private void dropDB2FK(String table, String remoteTable) {
        // The DB2 catalog spans schemas, so the query is filtered by the current schema name. The
        // Oracle user views already cover only the connected user's objects.
        String schema = SchemaManager.getInstance().getSchemaName();
        String finalSql = String.format(GET_DB2_CONSTRAINT_NAME, schema, table, remoteTable);
        ResultSet rs = JDBCUtil.executeQuery(finalSql);
        // A drop is queued only for exactly one match. Zero rows queue nothing, and so do two or
        // more: two keys from CITY to SITE would both be left in place.
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String constraintName = row.getString(0);
            addTask(new SQLTask(String.format(DROP_DB2_CONSTRAINT, table, constraintName),
                                "Drop constraint " + constraintName));
        }
        // Queued for each DB2 table whether or not a drop task was added.
        addTask(new ReorgTableTask(table));
    }

    private void dropOracleFK(String table, String column, String remoteTable, String remoteColumn) {

        String finalSql = String.format(GET_ORACLE_CONSTRAINT_NAME, table, column, remoteTable, remoteColumn);

        ResultSet rs = JDBCUtil.executeQuery(finalSql);

        // Uses the same single-match rule as the DB2 path, but no reorganization task follows on
        // Oracle.
        if (rs.getRowCount() == 1) {
            Row row = rs.getRow(0);
            String constraintName = row.getString(0);

            addTask(new SQLTask(String.format(DROP_ORACLE_CONSTRAINT, table, constraintName),
                                "Drop constraint " + constraintName));
        }
    }

}
