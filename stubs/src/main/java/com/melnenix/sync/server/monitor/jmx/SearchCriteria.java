// Stand-in for the data-sync library's JMX search criteria: a small working replacement written from its callers.
package com.melnenix.sync.server.monitor.jmx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A filter over sync records, turned into a SQL WHERE text with ? placeholders
 * ({@link #getWhere()}) and its values ({@link #getValues()}). Either given ready-made (the
 * five-argument constructor) or built as a tree: left operand (a column name or a nested
 * criteria), operator, right operand (a value, a collection/array of values for IN, or a nested
 * criteria). Also carries the ordering and free-form properties for the view.
 */
public class SearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /** Operators of the tree form. */
    public enum Operator {
        AND, OR, NOT,
        EQUAL_TO, NOT_EQUAL_TO, EQUAL_TO_IGNORE_CASE, NOT_EQUAL_TO_IGNORE_CASE,
        GREATER_THAN, GREATER_THAN_OR_EQUAL_TO, LESS_THAN, LESS_THAN_OR_EQUAL_TO,
        NOT_GREATER_THAN, NOT_LESS_THAN,
        CONTAINS, NOT_CONTAINS, CONTAINS_IGNORE_CASE, NOT_CONTAINS_IGNORE_CASE,
        STARTS_WITH, NOT_STARTS_WITH, ENDS_WITH, NOT_ENDS_WITH,
        IN, NOT_IN, IS_NULL, IS_NOT_NULL
    }

    /** One sort key. */
    public static class OrderBy implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String field;
        private final boolean ascending;

        public OrderBy(String field, boolean ascending) {
            this.field = field;
            this.ascending = ascending;
        }

        public String getField() {
            return field;
        }

        public boolean isAscending() {
            return ascending;
        }
    }

    private Object left;
    private Operator opp;
    private Object right;
    private String fixedWhere;
    private List<Object> fixedValues;
    private List<OrderBy> orderBy;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public SearchCriteria() {
    }

    public SearchCriteria(String where, Object[] values, String[] orderBy, Boolean[] orderByAscending,
            Map<String, Object> properties) {
        this.fixedWhere = where;
        this.fixedValues = values == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(values));
        if (orderBy != null) {
            for (int i = 0; i < orderBy.length; i++) {
                addOrderBy(orderBy[i], orderByAscending == null || orderByAscending[i] == null || orderByAscending[i].booleanValue());
            }
        }
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    public void setLeft(Object left) {
        this.left = left;
    }

    public void setOpp(Operator opp) {
        this.opp = opp;
    }

    public void setRight(Object right) {
        this.right = right;
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /** Adds a sort key; the field must be a plain column name. */
    public void addOrderBy(String field, boolean ascending) {
        if (orderBy == null) {
            orderBy = new ArrayList<OrderBy>();
        }
        orderBy.add(new OrderBy(column(field), ascending));
    }

    /** The sort keys in the order added, or null when there are none. */
    public List<OrderBy> getOrderBy() {
        return orderBy;
    }

    /** The WHERE text (without the keyword), or null when the criteria filters nothing. */
    public String getWhere() {
        if (fixedWhere != null || fixedValues != null) {
            return fixedWhere;
        }
        if (opp == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        build(sb, new ArrayList<Object>());
        return sb.toString();
    }

    /** The values for the placeholders of {@link #getWhere()}, in order. */
    public List<Object> getValues() {
        if (fixedWhere != null || fixedValues != null) {
            return fixedValues;
        }
        List<Object> values = new ArrayList<Object>();
        if (opp != null) {
            build(new StringBuilder(), values);
        }
        return values;
    }

    private void build(StringBuilder sb, List<Object> values) {
        switch (opp) {
        case AND:
        case OR:
            sb.append('(');
            nested(left, sb, values);
            sb.append(") ").append(opp.name()).append(" (");
            nested(right, sb, values);
            sb.append(')');
            return;
        case NOT:
            sb.append("NOT (");
            nested(left != null ? left : right, sb, values);
            sb.append(')');
            return;
        default:
        }
        String col = column(left);
        switch (opp) {
        case IS_NULL:
            sb.append(col).append(" IS NULL");
            return;
        case IS_NOT_NULL:
            sb.append(col).append(" IS NOT NULL");
            return;
        case IN:
        case NOT_IN:
            Collection<?> items = right instanceof Collection ? (Collection<?>) right
                    : right instanceof Object[] ? Arrays.asList((Object[]) right) : Collections.singletonList(right);
            if (items.isEmpty()) {
                sb.append(opp == Operator.IN ? "1 = 0" : "1 = 1");
                return;
            }
            sb.append(col).append(opp == Operator.IN ? " IN (" : " NOT IN (");
            int i = 0;
            for (Object item : items) {
                sb.append(i++ == 0 ? "?" : ", ?");
                values.add(item);
            }
            sb.append(')');
            return;
        case EQUAL_TO: compare(sb, values, col, "=", right); return;
        case NOT_EQUAL_TO: compare(sb, values, col, "<>", right); return;
        case GREATER_THAN: compare(sb, values, col, ">", right); return;
        case GREATER_THAN_OR_EQUAL_TO: compare(sb, values, col, ">=", right); return;
        case LESS_THAN: compare(sb, values, col, "<", right); return;
        case LESS_THAN_OR_EQUAL_TO: compare(sb, values, col, "<=", right); return;
        case NOT_GREATER_THAN: compare(sb, values, col, "<=", right); return;
        case NOT_LESS_THAN: compare(sb, values, col, ">=", right); return;
        case EQUAL_TO_IGNORE_CASE: upper(sb, values, col, "=", String.valueOf(right)); return;
        case NOT_EQUAL_TO_IGNORE_CASE: upper(sb, values, col, "<>", String.valueOf(right)); return;
        case CONTAINS: like(sb, values, col, "LIKE", "%" + right + "%", false); return;
        case NOT_CONTAINS: like(sb, values, col, "NOT LIKE", "%" + right + "%", false); return;
        case CONTAINS_IGNORE_CASE: like(sb, values, col, "LIKE", "%" + right + "%", true); return;
        case NOT_CONTAINS_IGNORE_CASE: like(sb, values, col, "NOT LIKE", "%" + right + "%", true); return;
        case STARTS_WITH: like(sb, values, col, "LIKE", right + "%", false); return;
        case NOT_STARTS_WITH: like(sb, values, col, "NOT LIKE", right + "%", false); return;
        case ENDS_WITH: like(sb, values, col, "LIKE", "%" + right, false); return;
        case NOT_ENDS_WITH: like(sb, values, col, "NOT LIKE", "%" + right, false); return;
        default:
            throw new IllegalArgumentException("Unsupported operator: " + opp);
        }
    }

    private static void nested(Object operand, StringBuilder sb, List<Object> values) {
        if (!(operand instanceof SearchCriteria) || ((SearchCriteria) operand).opp == null) {
            sb.append("1 = 1");
            return;
        }
        ((SearchCriteria) operand).build(sb, values);
    }

    private static void compare(StringBuilder sb, List<Object> values, String col, String op, Object value) {
        if (value == null) {
            sb.append(col).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        sb.append(col).append(' ').append(op).append(" ?");
        values.add(value);
    }

    private static void upper(StringBuilder sb, List<Object> values, String col, String op, String value) {
        sb.append("UPPER(").append(col).append(") ").append(op).append(" UPPER(?)");
        values.add(value);
    }

    private static void like(StringBuilder sb, List<Object> values, String col, String op, String pattern, boolean ignoreCase) {
        if (ignoreCase) {
            sb.append("UPPER(").append(col).append(") ").append(op).append(" UPPER(?)");
        } else {
            sb.append(col).append(' ').append(op).append(" ?");
        }
        values.add(pattern);
    }

    private static String column(Object name) {
        String s = String.valueOf(name);
        if (!COLUMN.matcher(s).matches()) {
            throw new IllegalArgumentException("Not a column name: [" + s + "]");
        }
        return s;
    }
}
