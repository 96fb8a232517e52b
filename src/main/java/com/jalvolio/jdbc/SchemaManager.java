/*
 * Derives the wanted schema from the business object definitions and brings the database up to it
 * through the pooled connection. tableColumns turns the definitions, plus a fixed list of unmapped
 * tables, into table -> column -> SQL type maps. As a side effect it fills the key and index maps
 * that synchronizeTable reads, so it must run before a table is synchronized, as both public entry
 * points ensure. synchronizeTable creates a missing table with its sequence, or adds missing
 * columns and optionally widens VARCHAR2 columns, then optionally creates indexes.
 * synchronizeSchema ends by replacing a set of catalog-style views over INFORMATION_SCHEMA.
 */
package com.jalvolio.jdbc;

import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates the tables, columns, indexes and sequences (TABLE_SEQ) of the business object
 * definitions. Existing tables get their missing columns; nothing is dropped.
 */
public class SchemaManager {

    private static final SchemaManager s_instance = new SchemaManager();

    private SchemaManager() {
    }

    public static SchemaManager getInstance() {
        return s_instance;
    }

    /**
     * The schema the program's tables live in.
     */
    public String getSchemaName() {
        return System.getProperty("ssm.db.schema", "PUBLIC");
    }

    public boolean doesTableExist(String table) {
        Connection c = null;
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        try {
            c = pool.getConnection();
            // A table that does not exist yields no column rows from the metadata, so an empty map
            // is the existence test.
            return !existingColumns(c.getMetaData(), table).isEmpty();
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read the tables of the database", e);
        } finally {
            pool.returnConnection(c, false);
        }
    }

    /**
     * Creates or completes the tables of every definition.
     */
    public void synchronizeSchema(boolean alterColumns, boolean createIndexes) throws SQLException {
        // Rebuilt on each call, which also refreshes the per-table index lists that
        // synchronizeTable reads.
        Map<String, Map<String, String>> tables = tableColumns();
        for (String table : tables.keySet()) {
            synchronizeTable(table, tables.get(table), alterColumns, createIndexes);
        }
        createCatalogViews();
    }

    /**
     * Oracle's catalog views that the given SQL reads (USER_TAB_COLUMNS, USER_CONSTRAINTS, ...),
     * as views over H2's INFORMATION_SCHEMA.
     */
    private void createCatalogViews() throws SQLException {
        // Turns the schema name into a SQL string literal with each single quote doubled, e.g. O'X
        // becomes 'O''X'.
        String schema = "'" + getSchemaName().replace("'", "''") + "'";
        // Maps the type names INFORMATION_SCHEMA reports to the names the views expose, e.g.
        // CHARACTER VARYING to VARCHAR2 and each integer type to NUMBER; unlisted types pass
        // through unchanged.
        String dataType = "CASE C.DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN 'CHARACTER' THEN 'CHAR'"
            + " WHEN 'NUMERIC' THEN 'NUMBER' WHEN 'INTEGER' THEN 'NUMBER' WHEN 'BIGINT' THEN 'NUMBER'"
            + " WHEN 'SMALLINT' THEN 'NUMBER' WHEN 'DOUBLE PRECISION' THEN 'FLOAT' WHEN 'TIMESTAMP' THEN 'TIMESTAMP(6)'"
            + " WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN 'BINARY LARGE OBJECT' THEN 'BLOB' ELSE C.DATA_TYPE END";
        // DATA_LENGTH is the character length for text columns and falls back to numeric precision
        // for numbers; NULLABLE is reduced to Y or N.
        String columns = "SELECT C.TABLE_NAME, C.COLUMN_NAME, " + dataType + " AS DATA_TYPE,"
            + " COALESCE(C.CHARACTER_MAXIMUM_LENGTH, C.NUMERIC_PRECISION) AS DATA_LENGTH,"
            + " C.NUMERIC_PRECISION AS DATA_PRECISION, C.NUMERIC_SCALE AS DATA_SCALE,"
            + " CASE C.IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END AS NULLABLE, C.ORDINAL_POSITION AS COLUMN_ID";
        // Primary keys become P, foreign keys R, unique constraints U, and every other constraint
        // type C.
        String constraintType = "CASE T.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' WHEN 'FOREIGN KEY' THEN 'R'"
            + " WHEN 'UNIQUE' THEN 'U' ELSE 'C' END";
        // Each view filters to the configured schema; ALL_TAB_COLUMNS reuses the column list after
        // cutting its leading "SELECT " (7 characters), so that OWNER can come first.
        String[] views = {
            "CREATE OR REPLACE VIEW USER_TAB_COLUMNS AS " + columns
                + " FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA = " + schema,
            "CREATE OR REPLACE VIEW ALL_TAB_COLUMNS AS SELECT C.TABLE_SCHEMA AS OWNER, " + columns.substring(7)
                + " FROM INFORMATION_SCHEMA.COLUMNS C WHERE C.TABLE_SCHEMA = " + schema,
            "CREATE OR REPLACE VIEW USER_CONSTRAINTS AS SELECT T.CONSTRAINT_SCHEMA AS OWNER, T.CONSTRAINT_NAME,"
                + " T.TABLE_NAME, " + constraintType + " AS CONSTRAINT_TYPE, R.UNIQUE_CONSTRAINT_NAME AS R_CONSTRAINT_NAME"
                + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T LEFT OUTER JOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS R"
                + " ON R.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND R.CONSTRAINT_NAME = T.CONSTRAINT_NAME"
                + " WHERE T.TABLE_SCHEMA = " + schema,
            "CREATE OR REPLACE VIEW USER_CONS_COLUMNS AS SELECT K.CONSTRAINT_SCHEMA AS OWNER, K.CONSTRAINT_NAME,"
                + " K.TABLE_NAME, K.COLUMN_NAME, K.ORDINAL_POSITION AS POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE K"
                + " WHERE K.TABLE_SCHEMA = " + schema,
            "CREATE OR REPLACE VIEW USER_INDEXES AS SELECT I.INDEX_NAME, I.TABLE_NAME, I.INDEX_TYPE_NAME AS INDEX_TYPE"
                + " FROM INFORMATION_SCHEMA.INDEXES I WHERE I.TABLE_SCHEMA = " + schema,
            "CREATE OR REPLACE VIEW USER_SEQUENCES AS SELECT S.SEQUENCE_NAME, S.MINIMUM_VALUE AS MIN_VALUE,"
                + " S.MAXIMUM_VALUE AS MAX_VALUE, S.INCREMENT AS INCREMENT_BY, S.BASE_VALUE AS LAST_NUMBER"
                + " FROM INFORMATION_SCHEMA.SEQUENCES S WHERE S.SEQUENCE_SCHEMA = " + schema
        };
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        Connection c = pool.getConnection();
        // ok becomes true only after every view statement has run, and it is what the pool
        // receives with the connection.
        boolean ok = false;
        try {
            Statement s = c.createStatement();
            try {
                for (String view : views) {
                    s.execute(view);
                }
            } finally {
                s.close();
            }
            ok = true;
        } finally {
            pool.returnConnection(c, ok);
        }
    }

    /**
     * Creates or completes one table of the definitions.
     */
    public void synchronizeTable(String table, boolean alterColumns, boolean createIndexes) throws SQLException {
        Map<String, Map<String, String>> tables = tableColumns();
        // Upper-cases the name because tableColumns keys every table in upper case, so "orders"
        // finds ORDERS.
        Map<String, String> columns = tables.get(table.toUpperCase());
        if (columns == null) {
            throw new IllegalArgumentException("No business object is mapped to table " + table);
        }
        synchronizeTable(table.toUpperCase(), columns, alterColumns, createIndexes);
    }

    private void synchronizeTable(String table, Map<String, String> columns, boolean alterColumns, boolean createIndexes)
            throws SQLException {
        ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
        Connection c = pool.getConnection();
        boolean ok = false;
        try {
            DatabaseMetaData md = c.getMetaData();
            // An empty map decides between creating the table and completing it.
            Map<String, Integer> existing = existingColumns(md, table);
            Statement s = c.createStatement();
            try {
                // Null when no attribute named id maps to this table; in that case no column gets
                // the primary key.
                String key = _keys.get(table);
                // Runs on every call whether or not the table exists, relying on IF NOT EXISTS; it
                // starts at the same first value SequenceManager uses, so both ways of creating
                // TABLE_SEQ agree.
                s.execute("CREATE SEQUENCE IF NOT EXISTS " + quote(table + "_SEQ") + " START WITH " + SequenceManager.FIRST_VALUE);
                if (existing.isEmpty()) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(table)).append(" (");
                    boolean first = true;
                    for (Map.Entry<String, String> col : columns.entrySet()) {
                        // Columns come out in insertion order, which is the order the definitions
                        // list them.
                        sql.append(first ? "" : ", ").append(quote(col.getKey())).append(' ').append(col.getValue());
                        if (col.getKey().equals(key)) {
                            // Only a NUMBER key gets the sequence default; a VARCHAR2 key is still
                            // NOT NULL PRIMARY KEY, so inserts must supply it.
                            if (col.getValue().startsWith("NUMBER")) {
                                // rows inserted by given SQL without an id take the next number
                                sql.append(" DEFAULT NEXT VALUE FOR ").append(quote(table + "_SEQ"));
                            }
                            sql.append(" NOT NULL PRIMARY KEY");
                        }
                        first = false;
                    }
                    sql.append(')');
                    s.execute(sql.toString());
                } else {
                    for (Map.Entry<String, String> col : columns.entrySet()) {
                        // Both sides are upper case, so the match ignores case; a column missing
                        // from the table is added with its type but with no key constraint.
                        Integer size = existing.get(col.getKey());
                        if (size == null) {
                            s.execute("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(col.getKey()) + " " + col.getValue());
                        } else if (alterColumns && col.getValue().startsWith("VARCHAR2(")) {
                            // "VARCHAR2(" is 9 characters, so "VARCHAR2(255)" yields 255. It is
                            // compared with the size the metadata reports: an existing 100 is
                            // widened to 255, while an existing 300 is left alone.
                            int wanted = Integer.parseInt(col.getValue().substring(9, col.getValue().length() - 1));
                            if (wanted > size.intValue()) {
                                s.execute("ALTER TABLE " + quote(table) + " ALTER COLUMN " + quote(col.getKey()) + " " + col.getValue());
                            }
                        }
                    }
                }
                if (createIndexes) {
                    // IF NOT EXISTS means a rerun with createIndexes set adds only the indexes
                    // that are missing.
                    for (String col : _indexed.get(table)) {
                        s.execute("CREATE INDEX IF NOT EXISTS " + indexName(table, col) + " ON " + quote(table) + " (" + quote(col) + ")");
                    }
                }
            } finally {
                s.close();
            }
            ok = true;
        } finally {
            pool.returnConnection(c, ok);
        }
    }

    /** Words H2 reserves; columns or tables named so are written quoted. */
    private static final java.util.Set<String> KEYWORDS = new java.util.HashSet<String>(java.util.Arrays.asList(
        "ALL", "AND", "ANY", "ARRAY", "AS", "ASYMMETRIC", "AUTHORIZATION", "BETWEEN", "BOTH", "CASE", "CAST", "CHECK",
        "CONSTRAINT", "CROSS", "CURRENT_CATALOG", "CURRENT_DATE", "CURRENT_PATH", "CURRENT_ROLE", "CURRENT_SCHEMA",
        "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER", "DAY", "DEFAULT", "DISTINCT", "ELSE", "END", "EXCEPT",
        "EXISTS", "FALSE", "FETCH", "FOR", "FOREIGN", "FROM", "FULL", "GROUP", "GROUPS", "HAVING", "HOUR", "IF", "ILIKE",
        "IN", "INNER", "INTERSECT", "INTERVAL", "IS", "JOIN", "KEY", "LEADING", "LEFT", "LIKE", "LIMIT", "LOCALTIME",
        "LOCALTIMESTAMP", "MINUS", "MINUTE", "MONTH", "NATURAL", "NOT", "NULL", "OFFSET", "ON", "OR", "ORDER", "OVER",
        "PARTITION", "PRIMARY", "QUALIFY", "RANGE", "REGEXP", "RIGHT", "ROW", "ROWNUM", "ROWS", "SECOND", "SELECT",
        "SESSION_USER", "SET", "SOME", "SYMMETRIC", "SYSTEM_USER", "TABLE", "TO", "TOP", "TRAILING", "TRUE", "UESCAPE",
        "UNION", "UNIQUE", "UNKNOWN", "USER", "USING", "VALUE", "VALUES", "WHEN", "WHERE", "WINDOW", "WITH", "YEAR",
        "_ROWID_"));

    /**
     * The identifier as SQL text: quoted (upper case) when H2 reserves the word, else as it is.
     */
    public static String quote(String identifier) {
        // The match ignores case, and a reserved word comes back upper-cased in double quotes, so
        // order becomes "ORDER"; any other name, and null, is returned unchanged.
        if (identifier != null && KEYWORDS.contains(identifier.toUpperCase())) {
            return "\"" + identifier.toUpperCase() + "\"";
        }
        return identifier;
    }

    /**
     * Table and column go in unquoted; names longer than 120 characters are cut to 120.
     */
    private static String indexName(String table, String column) {
        String name = "IX_" + table + "_" + column;
        return name.length() > 120 ? name.substring(0, 120) : name;
    }

    /**
     * Tables that given SQL reads and writes and that no business object maps: name, then its
     * columns with their types (the first is the key).
     */
    private static final String[][] PLAIN_TABLES = {
        {"USER_TOU", "USER_TOU_ID NUMBER(19)", "TOU_ID NUMBER(10)", "AU_ID VARCHAR2(255)", "REACCEPT_TOU NUMBER(10) DEFAULT 0",
            "RECORD_STATE NUMBER(10) DEFAULT 0", "CREATION_DATE TIMESTAMP", "MODIFICATION_DATE TIMESTAMP"},
        {"SEARCH_INDEX_RECOVERY", "SEARCH_INDEX_RECOVERY_ID NUMBER(19)", "ENTITY_TYPE VARCHAR2(100)", "ENTITY_KEY_VALUE NUMBER(19)",
            "ENTITY_KEY_STRING_VALUE VARCHAR2(255)", "CREATION_DATE TIMESTAMP"},
        {"PUBLISHED_FILE", "PUBLISHED_FILE_ID NUMBER(19)", "AA_ID VARCHAR2(255)", "CREATED_BY VARCHAR2(255)", "CREATION_DATE TIMESTAMP",
            "DIRECTORY VARCHAR2(1000)", "FILE_SIZE NUMBER(19)", "NAME VARCHAR2(255)", "STATUS VARCHAR2(20)", "STATUS_DATE TIMESTAMP",
            "STATUS_DESCRIPTION VARCHAR2(4000)"},
        {"INVOICE_FILE", "INVOICE_FILE_ID NUMBER(19)", "PUBLISHED_FILE_ID NUMBER(19)", "AA_ID VARCHAR2(255)", "DIRECTORY VARCHAR2(1000)",
            "NAME VARCHAR2(255)", "RECORD_STATE NUMBER(10) DEFAULT 0"}
    };

    /** Key column and indexed columns per table, filled by tableColumns. */
    private final Map<String, String> _keys = new HashMap<String, String>();
    /**
     * Lists keep the order in which columns were found; tableColumns keeps duplicates out.
     */
    private final Map<String, List<String>> _indexed = new HashMap<String, List<String>>();

    /**
     * Column name -> SQL type, per table, from the definitions.
     */
    private synchronized Map<String, Map<String, String>> tableColumns() {
        // Insertion-ordered, so tables are synchronized in the order they are first met.
        Map<String, Map<String, String>> tables = new LinkedHashMap<String, Map<String, String>>();
        for (BusinessObjectDefinition<? extends Persistent> bod : MetadataManager.getInstance().getDefinitions()) {
            String table = bod.getTableMapping();
            if (table == null) {
                continue;
            }
            table = table.toUpperCase();
            Map<String, String> columns = tables.get(table);
            if (columns == null) {
                columns = new LinkedHashMap<String, String>();
                tables.put(table, columns);
                // A table's index list is reset only when the table is first met in this call, so
                // each call starts from empty lists while definitions that share a table add to
                // the same list.
                _indexed.put(table, new ArrayList<String>());
            }
            // A lookup copy, so a column that several definitions of one table map is queued for
            // indexing only once.
            Set<String> indexed = new HashSet<String>(_indexed.get(table));
            for (AttributeDefinition a : bod.getAttributeDefinitions()) {
                // Collections reach the schema only through a join table, in the loop below.
                if (a.getMapping() == null || a.getMappingType() == MappingType.NONE || a.isCollection()) {
                    continue;
                }
                String column = a.getMapping().toUpperCase();
                // The attribute named id marks the column that synchronizeTable makes the primary
                // key.
                if ("id".equals(a.getName())) {
                    _keys.put(table, column);
                }
                // When several definitions map one table, the first type seen for a column wins.
                if (!columns.containsKey(column)) {
                    columns.put(column, sqlType(a));
                }
                // Each many-to-one column holds a target's key and gets an index.
                if (a.getMappingType() == MappingType.MANY_TO_ONE && !indexed.contains(column)) {
                    _indexed.get(table).add(column);
                    indexed.add(column);
                }
            }
            if (bod.getDiscriminatorColumn() != null && !columns.containsKey(bod.getDiscriminatorColumn().toUpperCase())) {
                columns.put(bod.getDiscriminatorColumn().toUpperCase(), "VARCHAR2(50)");
            }
            for (AttributeDefinition a : bod.getAttributeDefinitions()) {
                if (a.getJoinTable() == null) {
                    continue;
                }
                // A join table gets two columns: the join column typed like this definition's id
                // and the inverse column typed like the target's id. Each is indexed when first
                // added.
                String link = a.getJoinTable().toUpperCase();
                Map<String, String> linkColumns = tables.get(link);
                if (linkColumns == null) {
                    linkColumns = new LinkedHashMap<String, String>();
                    tables.put(link, linkColumns);
                    _indexed.put(link, new ArrayList<String>());
                }
                if (!linkColumns.containsKey(a.getJoinColumn().toUpperCase())) {
                    linkColumns.put(a.getJoinColumn().toUpperCase(), sqlType((AttributeDefinition) bod.getAttribute("id")));
                    _indexed.get(link).add(a.getJoinColumn().toUpperCase());
                }
                if (!linkColumns.containsKey(a.getInverseJoinColumn().toUpperCase())) {
                    linkColumns.put(a.getInverseJoinColumn().toUpperCase(),
                        sqlType((AttributeDefinition) a.getTargetDefinition().getAttribute("id")));
                    _indexed.get(link).add(a.getInverseJoinColumn().toUpperCase());
                }
            }
        }
        for (String[] plain : PLAIN_TABLES) {
            // A plain table that a definition already maps keeps the definition's columns.
            if (tables.containsKey(plain[0])) {
                continue;
            }
            Map<String, String> columns = new LinkedHashMap<String, String>();
            for (int i = 1; i < plain.length; i++) {
                // Splits each entry at its first space into name and type, so "REACCEPT_TOU
                // NUMBER(10) DEFAULT 0" gives REACCEPT_TOU with type "NUMBER(10) DEFAULT 0".
                columns.put(plain[i].substring(0, plain[i].indexOf(' ')), plain[i].substring(plain[i].indexOf(' ') + 1));
            }
            tables.put(plain[0], columns);
            // The first column is the key; it is NUMBER(19) in every entry, so these tables also
            // get the sequence default.
            _keys.put(plain[0], plain[1].substring(0, plain[1].indexOf(' ')));
            _indexed.put(plain[0], new ArrayList<String>());
        }
        return tables;
    }

    /**
     * The SQL type of an attribute's column.
     */
    public static String sqlType(AttributeDefinition a) {
        // A many-to-one column stores the target's key and takes the key's type; a key that is
        // itself many-to-one is typed NUMBER(19) directly instead of following the chain.
        if (a.getMappingType() == MappingType.MANY_TO_ONE) {
            // the column holds the target's key (its id unless it names another key)
            BusinessObjectDefinition<? extends Persistent> target = a.getTargetDefinition();
            AttributeDefinition key = (AttributeDefinition) target.getKeyAttribute();
            return key.getMappingType() == MappingType.MANY_TO_ONE ? "NUMBER(19)" : sqlType(key);
        }
        Type t = a.getType();
        if (t == SimpleType.STRING) {
            // A size of 0 or less falls back to 255; size 40 gives VARCHAR2(40).
            return "VARCHAR2(" + (a.getSize() > 0 ? a.getSize() : 255) + ")";
        } else if (t == SimpleType.CLOB) {
            return "CLOB";
        } else if (t == SimpleType.INTEGER) {
            return "NUMBER(10)";
        } else if (t == SimpleType.LONG) {
            return "NUMBER(19)";
        } else if (t == SimpleType.DECIMAL) {
            // getPrecision becomes the scale with 31 total digits: precision 2 gives NUMBER(31,2),
            // and 0 gives NUMBER(31,6).
            return "NUMBER(31," + (a.getPrecision() > 0 ? a.getPrecision() : 6) + ")";
        } else if (t == SimpleType.DOUBLE || t == SimpleType.CURRENCY) {
            return "DOUBLE PRECISION";
        } else if (t == SimpleType.BOOLEAN) {
            return "NUMBER(1)";
        } else if (t == SimpleType.DATE || t == SimpleType.DATETIME) {
            return "TIMESTAMP";
        } else if (t == SimpleType.BLOB) {
            return "BLOB";
        }
        // Any type not matched above falls back to VARCHAR2(4000).
        return "VARCHAR2(4000)";
    }

    /**
     * Existing column name -> size of the table ([] when the table does not exist).
     */
    private Map<String, Integer> existingColumns(DatabaseMetaData md, String table) throws SQLException {
        Map<String, Integer> columns = new HashMap<String, Integer>();
        // Looks up the upper-cased name in the configured schema, with no catalog and every
        // column. Returned names are upper-cased again, so they compare with the upper-case wanted
        // columns.
        java.sql.ResultSet rs = md.getColumns(null, getSchemaName(), table.toUpperCase(), null);
        try {
            while (rs.next()) {
                // For text columns COLUMN_SIZE is the declared length, which is what the VARCHAR2
                // widening compares against.
                columns.put(rs.getString("COLUMN_NAME").toUpperCase(), Integer.valueOf(rs.getInt("COLUMN_SIZE")));
            }
        } finally {
            rs.close();
        }
        return columns;
    }
}
