/*
 * Carries a region row into the transaction aspect: run calls
 * RegionSeedData.loadRegionSeedDataTxBody with the instance from args[0] and the FileRow from
 * state[1], then returns null.
 */
package com.jalvolio.app.gateway.seeddata;

import com.jalvolio.file.FileRow;

import org.aspectj.runtime.internal.AroundClosure;

public class LoadRegionSeedDataTxClosure extends AroundClosure {
    public LoadRegionSeedDataTxClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) throws Throwable {
        Object[] state = super.state;
        RegionSeedData.loadRegionSeedDataTxBody ((RegionSeedData)args[0], (FileRow)state[1]);
        return null;
    }
}
