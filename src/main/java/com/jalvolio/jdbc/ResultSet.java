/*
 * Copies a JDBC result set completely into memory when constructed. Column labels are read first,
 * then each row becomes a Row that shares the one label list. CLOB and BLOB values are read out as
 * String and byte array. After construction the getters only read the two lists.
 */
package com.jalvolio.jdbc;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of a query, read completely into memory (JDBCUtil.executeQuery).
 */
public class ResultSet {

    private final List<String> _columns = new ArrayList<String>();
    private final List<Row> _rows = new ArrayList<Row>();

    /**
     * Reads every row of the JDBC result set (CLOBs become Strings, BLOBs byte arrays).
     */
    public ResultSet(java.sql.ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        for (int i = 1; i <= n; i++) {
            // Uses labels rather than names, so a column alias in the query is the name that Row
            // lookups match against.
            _columns.add(md.getColumnLabel(i));
        }
        while (rs.next()) {
            Row row = new Row(_columns);
            for (int i = 1; i <= n; i++) {
                Object v = rs.getObject(i);
                if (v instanceof Clob) {
                    Clob c = (Clob) v;
                    // JDBC LOB positions start at 1, so this reads the whole value; the length is
                    // narrowed to int.
                    v = c.getSubString(1, (int) c.length());
                } else if (v instanceof Blob) {
                    Blob b = (Blob) v;
                    v = b.getBytes(1, (int) b.length());
                }
                row.add(v);
            }
            _rows.add(row);
        }
    }

    public int getRowCount() {
        return _rows.size();
    }

    public Row getRow(int index) {
        return _rows.get(index);
    }

    public List<Row> getRows() {
        return Collections.unmodifiableList(_rows);
    }

    public List<String> getColumnNames() {
        return Collections.unmodifiableList(_columns);
    }
}
