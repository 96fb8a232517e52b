/*
 * Defers the supplier create-or-update body behind Spring's transaction advice: the constructor
 * captures the packed call arguments, and run replays them into createOrUpdateSupplierBody.
 */
package com.melnenix.framework.remote.client.ws;

import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.jalvolio.app.mdm.supplier.integration.InboundSupplierDataSourceProcessor;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SSOServicesSoapBindingImpl$AjcClosure1 extends AroundClosure {
    public SSOServicesSoapBindingImpl$AjcClosure1(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) throws Throwable {
        Object[] state = super.state;
        // Arguments are unpacked in the order the caller packed them, and the boxed commit flag is
        // turned back into a boolean.
        return SSOServicesSoapBindingImpl.createOrUpdateSupplierBody((SSOServicesSoapBindingImpl) os[0],
                (InboundSupplierDataSourceProcessor) state[1], (SupplierOrganizationDTO) state[2],
                Conversions.booleanValue(state[3]));
    }
}
