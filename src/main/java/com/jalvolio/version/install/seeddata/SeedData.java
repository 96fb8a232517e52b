package com.jalvolio.version.install.seeddata;

import com.jalvolio.exception.RMException;

/**
 * Data the installer and the upgrade handlers load into the database. Every instance registers
 * itself with the SeedDataRegistry; synchronize must be safe to run on a database that already
 * holds the data (it adds what is missing).
 */
public abstract class SeedData {

    protected SeedData() {
        SeedDataRegistry.register(this);
    }

    public abstract void synchronize() throws RMException;

    public String getName() {
        return getClass().getSimpleName();
    }

    public String toString() {
        return getName();
    }
}
