/*
 * Holds one row's values in column order, beside the label list that its ResultSet shares with
 * every row, so value i lines up with label i. Name lookups scan the labels without regard to
 * case. The typed getters convert the stored value and turn null into 0 for primitives and null
 * for objects.
 */
package com.jalvolio.jdbc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row of a ResultSet: values by 0-based column index or by column name (any case).
 */
public class Row {

    private final List<String> _columns;
    private final List<Object> _values = new ArrayList<Object>();

    Row(List<String> columns) {
        _columns = columns;
    }

    void add(Object value) {
        _values.add(value);
    }

    public int getColumnCount() {
        return _values.size();
    }

    public Object getValue(int index) {
        return _values.get(index);
    }

    /**
     * Scans in order, so when two labels differ only in case the earlier column wins; an unknown
     * name throws rather than returning null.
     */
    public Object getValue(String column) {
        for (int i = 0; i < _columns.size(); i++) {
            if (_columns.get(i).equalsIgnoreCase(column)) {
                return _values.get(i);
            }
        }
        throw new IllegalArgumentException("No column " + column);
    }

    public String getString(int index) {
        Object v = _values.get(index);
        return v == null ? null : v.toString();
    }

    public String getString(String column) {
        Object v = getValue(column);
        return v == null ? null : v.toString();
    }

    public int getInt(int index) {
        Object v = _values.get(index);
        // A Number is narrowed with intValue and anything else is parsed from its trimmed text, so
        // " 42 " gives 42 while "4.2" throws NumberFormatException; null gives 0, the same as a
        // stored zero.
        return v == null ? 0 : (v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim()));
    }

    public long getLong(int index) {
        Object v = _values.get(index);
        return v == null ? 0L : (v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim()));
    }

    public double getDouble(int index) {
        Object v = _values.get(index);
        return v == null ? 0d : (v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim()));
    }

    public BigDecimal getBigDecimal(int index) {
        Object v = _values.get(index);
        return v == null ? null : (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim()));
    }

    public Date getDate(int index) {
        Object v = _values.get(index);
        // Any value that is not a java.util.Date, or a subclass such as java.sql.Timestamp, throws
        // ClassCastException. The result is a new Date with the same millis, so changing it leaves
        // the stored value alone.
        return v == null ? null : new Date(((Date) v).getTime());
    }
}
