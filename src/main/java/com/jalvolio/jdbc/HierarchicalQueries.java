package com.jalvolio.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The part of the Oracle stand-in that H2 lacks: Oracle hierarchical queries. The given SQL is
 * written for Oracle and H2 cannot parse START WITH ... CONNECT BY, so the connections of the
 * program's pool (ConnectionPool) turn each statement of the form
 *
 * <pre>
 * [INSERT INTO t (cols) (] SELECT list FROM tables [WHERE conditions]
 *     START WITH condition CONNECT BY PRIOR a.id = a.parent_id [)]
 * </pre>
 *
 * into an H2 recursive query (WITH RECURSIVE at the head of the query) that answers Oracle's
 * rows in Oracle's order: the joins of the WHERE clause (a.x = b.y over two tables) are done
 * before the walk, the walk starts at the START WITH rows and goes depth first (each parent before
 * its children, siblings by id), and the other WHERE conditions are applied after it. Only these
 * forms, which the given SQL holds, are handled; any other statement is left as it is.
 */
public final class HierarchicalQueries {

    private static final Pattern CONNECT_BY = Pattern.compile("\\bCONNECT\\s+BY\\s+PRIOR\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern START_WITH = Pattern.compile("\\bSTART\\s+WITH\\b");
    private static final Pattern JOIN = Pattern.compile("\\s*(\\w+)\\.\\w+\\s*=\\s*(\\w+)\\.\\w+\\s*");
    private static final String WALK = "CB_WALK";

    private HierarchicalQueries() {
    }

    /**
     * Wraps a connection so that the SQL of its statements is translated.
     */
    static Connection wrap(final Connection connection) {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                    if (m.getName().equals("equals") && args != null && args.length == 1) {
                        return Boolean.valueOf(proxy == args[0]);
                    }
                    Object result = call(connection, m, args);
                    if (result instanceof Statement && m.getName().equals("createStatement")) {
                        final Statement statement = (Statement) result;
                        return Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] {Statement.class},
                            new InvocationHandler() {
                                public Object invoke(Object p, Method sm, Object[] sargs) throws Throwable {
                                    return call(statement, sm, sargs);
                                }
                            });
                    }
                    return result;
                }
            });
    }

    private static Object call(Object target, Method m, Object[] args) throws Throwable {
        if (args != null && args.length > 0 && args[0] instanceof String
                && (m.getName().startsWith("prepare") || m.getName().startsWith("execute") || m.getName().equals("addBatch"))) {
            args[0] = translate((String) args[0]);
        }
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * The statement with its hierarchical query made a recursive one; other statements unchanged.
     */
    public static String translate(String sql) {
        if (!CONNECT_BY.matcher(sql).find()) {
            return sql;
        }
        String literalsMasked = mask(sql, false);
        Matcher connectBy = CONNECT_BY.matcher(literalsMasked);
        if (!connectBy.find()) {
            return sql;
        }
        // the query is the parenthesized group (or the whole statement) that holds CONNECT BY
        int start = 0;
        int end = sql.length();
        int depth = 0;
        for (int i = connectBy.start() - 1; i >= 0; i--) {
            char c = literalsMasked.charAt(i);
            if (c == ')') {
                depth++;
            } else if (c == '(' && depth-- == 0) {
                start = i + 1;
                break;
            }
        }
        depth = 0;
        for (int i = connectBy.end(); i < sql.length(); i++) {
            char c = literalsMasked.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && depth-- == 0) {
                end = i;
                break;
            }
        }
        String query = sql.substring(start, end);
        String top = mask(query, true).toUpperCase(Locale.ROOT);
        int select = indexOf(top, "SELECT", 0);
        int from = indexOf(top, "FROM", select);
        Matcher startWith = START_WITH.matcher(top);
        Matcher prior = CONNECT_BY.matcher(top);
        if (select < 0 || from < 0 || !startWith.find(from) || !prior.find(startWith.end())
                || top.substring(0, select).trim().length() > 0) {
            return sql;
        }
        int where = indexOf(top, "WHERE", from);
        if (where > startWith.start()) {
            return sql;
        }
        String[] ids = query.substring(prior.end()).split("=");
        if (ids.length != 2) {
            return sql;
        }
        String id = ids[0].trim();
        String parentId = ids[1].trim();
        String list = query.substring(select + 6, from);
        String tables = query.substring(from + 4, where < 0 ? startWith.start() : where).trim();
        String root = query.substring(startWith.end(), prior.start()).trim();

        // the joins of the WHERE clause before the walk, all its conditions after it
        StringBuilder joins = new StringBuilder();
        String conditions = "";
        if (where >= 0) {
            conditions = " AND (" + query.substring(where + 5, startWith.start()).trim() + ")";
            for (String condition : split(query.substring(where + 5, startWith.start()), top.substring(where + 5, startWith.start()))) {
                Matcher join = JOIN.matcher(condition);
                if (join.matches() && !join.group(1).equalsIgnoreCase(join.group(2))) {
                    joins.append(condition.trim()).append(" AND ");
                }
            }
        }
        String key = "LPAD(" + id + ", 20, '0')";
        // H2 takes WITH only at the head of a query: an INSERT's query goes without its parentheses
        return sql.substring(0, Math.max(start - 1, 0))
            + "WITH RECURSIVE " + WALK + "(CB_ID, CB_PATH) AS ("
            + "SELECT " + id + ", CAST(" + key + " AS VARCHAR) FROM " + tables + " WHERE " + joins + "(" + root + ")"
            + " UNION ALL SELECT " + id + ", " + WALK + ".CB_PATH || '/' || " + key + " FROM " + tables + ", " + WALK
            + " WHERE " + joins + parentId + " = " + WALK + ".CB_ID) "
            + "SELECT" + list + "FROM " + tables + ", " + WALK + " WHERE " + id + " = " + WALK + ".CB_ID" + conditions
            + " ORDER BY " + WALK + ".CB_PATH"
            + sql.substring(Math.min(end + 1, sql.length()));
    }

    /**
     * The text with string literals (and, with nested true, everything inside parentheses)
     * blanked out, so that keywords are found only at the top level of the query.
     */
    private static String mask(String sql, boolean nested) {
        StringBuilder masked = new StringBuilder(sql);
        boolean literal = false;
        int depth = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                literal = !literal;
                masked.setCharAt(i, ' ');
            } else if (literal) {
                masked.setCharAt(i, ' ');
            } else if (nested) {
                if (c == '(') {
                    depth++;
                }
                if (depth > 0) {
                    masked.setCharAt(i, ' ');
                }
                if (c == ')') {
                    depth--;
                }
            }
        }
        return masked.toString();
    }

    private static int indexOf(String masked, String keyword, int from) {
        if (from < 0) {
            return -1;
        }
        Matcher m = Pattern.compile("\\b" + keyword + "\\b").matcher(masked);
        return m.find(from) ? m.start() : -1;
    }

    /**
     * The top-level AND conditions of a WHERE clause.
     */
    private static List<String> split(String conditions, String masked) {
        List<String> parts = new ArrayList<String>();
        Matcher and = Pattern.compile("\\bAND\\b").matcher(masked);
        int from = 0;
        while (and.find()) {
            parts.add(conditions.substring(from, and.start()));
            from = and.end();
        }
        parts.add(conditions.substring(from));
        return parts;
    }
}
