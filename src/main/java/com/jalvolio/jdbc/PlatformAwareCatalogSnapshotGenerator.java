package com.jalvolio.jdbc;

import java.sql.SQLException;

import liquibase.database.Database;
import liquibase.exception.DatabaseException;
import liquibase.snapshot.jvm.CatalogSnapshotGenerator;

/**
 * This catalog snapshot generator gets the schema name from {@link SchemaManager}
 * instead of looking at the JDBC connection.
 */
public class PlatformAwareCatalogSnapshotGenerator extends CatalogSnapshotGenerator {
    /**
     * Returns the schema name as the only catalog name.
     */
	protected String[] getDatabaseCatalogNames(Database database) throws SQLException, DatabaseException {
        // Reports exactly one catalog, the platform schema name, ignoring what the connection
        // would report.
        return new String[] { SchemaManager.getInstance().getSchemaName() };
    }
}
