package com.jalvolio.jdbc.dialect;

import com.jalvolio.metadata.Attribute;

/**
 * The SQL flavour of the database. The program runs on H2 in Oracle mode, so getDialect()
 * answers ORACLE.
 */
public class DatabaseDialect {

    public static final DatabaseDialect ORACLE = new DatabaseDialect("ORACLE", "SYSDATE");
    public static final DatabaseDialect DB2 = new DatabaseDialect("DB2", "CURRENT TIMESTAMP");

    private final String _name;
    private final String _sysdate;

    private DatabaseDialect(String name, String sysdate) {
        _name = name;
        _sysdate = sysdate;
    }

    public static DatabaseDialect getDialect() {
        return ORACLE;
    }

    public String getName() {
        return _name;
    }

    /**
     * The SQL expression for the current date and time.
     */
    public String getSysdate() {
        return _sysdate;
    }

    /**
     * The right-hand side of a comparison with the attribute's column: the Oracle text as it is,
     * the DB2 text cast to the column's character type when cast is true.
     */
    public String getRightParameter(Attribute attribute, String oracleText, String db2Text, boolean cast) {
        if (this == ORACLE) {
            return oracleText;
        }
        if (cast) {
            int size = attribute.getSize() > 0 ? attribute.getSize() : 255;
            return "CAST(" + db2Text + " AS VARCHAR(" + size + "))";
        }
        return db2Text;
    }

    public String toString() {
        return _name;
    }
}
