/*
 * Seeds one database table from a CSV resource named after the table, adding only rows whose key
 * is not yet present. synchronize reads the header, builds a parameterized INSERT over all header
 * columns and a COUNT query on the first column, then checks and inserts row by row and commits
 * once through UpgradeUtil. A missing resource only logs a warning and leaves the table untouched.
 * The SeedData constructor registers each instance with SeedDataRegistry, which is how a table is
 * seeded at most once per run.
 */
package com.jalvolio.version.install.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.log.Logger;
import com.jalvolio.version.UpgradeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Rows of one table, read from the resource com/jalvolio/version/install/seeddata/TABLE.csv. The
 * header names the columns; the first column is the key. Rows whose key is already in the table
 * are left as they are, the others are inserted.
 */
public class TableSeedData extends SeedData {

    private static final Logger s_log = Logger.getLogger(TableSeedData.class.getName());

    private final String _table;

    public TableSeedData(String table) {
        _table = table;
    }

    public String getTable() {
        return _table;
    }

    public String getName() {
        return "Table " + _table;
    }

    protected String getResourcePath() {
        return "com/jalvolio/version/install/seeddata/" + _table + ".csv";
    }

    @Override
    public void synchronize() throws RMException {
        InputStream is = TableSeedData.class.getClassLoader().getResourceAsStream(getResourcePath());
        if (is == null) {
            s_log.warn("No seed data file " + getResourcePath() + "; table " + _table + " not seeded");
            return;
        }
        CsvIterator iter = null;
        try {
            iter = new CsvIterator(is, true, ',');
            List<String> columns = iter.getHeader();
            Connection con = UpgradeUtil.getConnection();
            // The first header column is the key, and each row's first value is looked up under
            // it, so the CSV must list the key column first.
            String key = columns.get(0);
            StringBuilder insert = new StringBuilder("INSERT INTO ").append(_table).append(" (");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < columns.size(); i++) {
                if (i > 0) {
                    insert.append(", ");
                    marks.append(", ");
                }
                insert.append(columns.get(i));
                marks.append('?');
            }
            // For the header CODE,NAME and the table LANGUAGE this gives INSERT INTO LANGUAGE
            // (CODE, NAME) VALUES (?, ?).
            insert.append(") VALUES (").append(marks).append(')');
            PreparedStatement exists = con.prepareStatement("SELECT COUNT(*) FROM " + _table + " WHERE " + key + " = ?");
            PreparedStatement ins = con.prepareStatement(insert.toString());
            int added = 0;
            try {
                while (iter.hasNext()) {
                    FileRow row = iter.next();
                    exists.setString(1, row.getString(0));
                    ResultSet rs = exists.executeQuery();
                    // COUNT(*) always yields exactly one row, so next() is not checked.
                    rs.next();
                    boolean present = rs.getInt(1) > 0;
                    rs.close();
                    if (present)
                        continue;
                    for (int i = 0; i < columns.size(); i++)
                        ins.setString(i + 1, row.getString(i));
                    ins.executeUpdate();
                    added++;
                }
            } finally {
                // The statements are closed whether or not a row fails.
                exists.close();
                ins.close();
            }
            // The commit comes only after all rows are done, so a failing row raises SQLException,
            // skips the commit and reaches the caller as RMException.
            UpgradeUtil.commit();
            s_log.info("Seed data " + _table + ": " + added + " rows added");
        } catch (IOException e) {
            throw new RMException(e);
        } catch (SQLException e) {
            throw new RMException(e);
        } finally {
            // iter is still null if the CsvIterator constructor throws, hence the check.
            if (iter != null)
                iter.close();
        }
    }
}
