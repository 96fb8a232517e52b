package com.jalvolio.jdbc;

import liquibase.database.core.DB2Database;
import liquibase.exception.DatabaseException;

/**
 * This database implementation gets the schema name from {@link SchemaManager}
 * instead of looking at the JDBC connection.
 */
public class PlatformAwareDB2Database extends DB2Database {
    protected String getDefaultDatabaseSchemaName() throws DatabaseException {
        // Upper-cased because DB2 stores unquoted identifiers in upper case.
        return SchemaManager.getInstance().getSchemaName().toUpperCase();
    }
}
