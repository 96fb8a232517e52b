package com.jalvolio.jdbc;

import java.util.ArrayList;
import java.util.List;

import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.core.DB2Database;
import liquibase.exception.LiquibaseException;
import liquibase.integration.spring.SpringLiquibase;
import liquibase.snapshot.SnapshotGeneratorFactory;
import liquibase.snapshot.jvm.CatalogSnapshotGenerator;

/**
 * This Liquibase registers platform-aware snapshot generator and database implementation
 * for those Liquibase instances used by the Platform.
 */
public class PlatformAwareSpringLiquibase extends SpringLiquibase {
    /**
     * Both factories are JVM-wide singletons, so this changes behavior for every Liquibase use in
     * the process, and each new instance repeats it.
     */
    public PlatformAwareSpringLiquibase() {
        SnapshotGeneratorFactory sgFactory = SnapshotGeneratorFactory.getInstance();
        // Unregistered first so only the platform-aware generator answers catalog requests.
        sgFactory.unregister(CatalogSnapshotGenerator.class);
        sgFactory.register(new PlatformAwareCatalogSnapshotGenerator());

        // Replace DB2 implementation with a platform-aware one    	  
        DatabaseFactory dbFactory = DatabaseFactory.getInstance();
        List<Database> existingRegistrations = dbFactory.getImplementedDatabases();
        // Copied before clearing so the loop does not depend on whether the factory returned its
        // live list.
        List<Database> dbs = new ArrayList<Database>(existingRegistrations.size());
        dbs.addAll(existingRegistrations);
        dbFactory.clearRegistry();

        for (Database database : dbs) {
            // Also matches an already platform-aware instance from an earlier construction, so DB2
            // stays registered once.
            if (database instanceof DB2Database) {
                database = new PlatformAwareDB2Database();
            }

            dbFactory.register(database);
        }
    }

    public void afterPropertiesSet() throws LiquibaseException {
        // If the default schema has not been set explicitly, set it to the platform's schema name.
        if (this.getDefaultSchema() == null) {
            this.setDefaultSchema(SchemaManager.getInstance().getSchemaName());
        }

        super.afterPropertiesSet();
    }
}
