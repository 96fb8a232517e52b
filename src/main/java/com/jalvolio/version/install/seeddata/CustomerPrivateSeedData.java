package com.jalvolio.version.install.seeddata;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.ApplicationAccount;

/**
 * Seed data kept per application account: synchronize() runs synchronize(account) for each
 * account.
 */
public abstract class CustomerPrivateSeedData extends SeedData {

    public abstract void synchronize(ApplicationAccount appAcct) throws RMException;

    @Override
    public void synchronize() throws RMException {
        for (ApplicationAccount account : ApplicationAccount.select().execute()) {
            synchronize(account);
        }
    }
}
