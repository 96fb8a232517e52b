/*
 * Around-advice closure for DiscontinueSupplierAction.performAction: run casts args[0] to the
 * action, hands it to performActionBody and returns null, since performAction is void.
 */
package com.jalvolio.app.mdm.supplier.action;

import org.aspectj.runtime.internal.AroundClosure;

public class PerformActionClosure extends AroundClosure {

    public PerformActionClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) throws Throwable {
    	DiscontinueSupplierAction.performActionBody((DiscontinueSupplierAction) args[0]);
		
		return null;
    }
}
