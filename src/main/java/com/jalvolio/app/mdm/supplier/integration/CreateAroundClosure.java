/*
 * An AspectJ around-closure whose run executes MasterSupplierCopyJobProcessor.createBody for the
 * transaction advice.
 */
package com.jalvolio.app.mdm.supplier.integration;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;

import org.aspectj.runtime.internal.AroundClosure;

public class CreateAroundClosure extends AroundClosure
{
    public CreateAroundClosure(Object[] state)
    {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Processor from args[0]; master supplier and data source from state slots 1 and 2, the
        // order create packs them in.
        Object ret = MasterSupplierCopyJobProcessor.createBody((MasterSupplierCopyJobProcessor) args[0], 
                (Supplier) state[1], 
                (DataSource) state[2]);
        return ret;
    }
}
