/*
 * Defers the external-user creation body behind Spring's transaction advice: the constructor
 * captures the packed call arguments, and run replays them into createExternalUserBody.
 */
package com.melnenix.framework.remote.client.ws;

import com.melnenix.framework.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.app.mdm.user.ExternalUserProcessor;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SSOServicesSoapBindingImpl$AjcClosure3 extends AroundClosure {
    public SSOServicesSoapBindingImpl$AjcClosure3(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) throws Throwable {
        Object[] state = super.state;
        // Slots follow the caller's packing order: supplier DTO, id buffer, user processor, user
        // DTO, then the boxed commit flag unboxed to a boolean.
        return SSOServicesSoapBindingImpl.createExternalUserBody((SSOServicesSoapBindingImpl) os[0],
                (SupplierOrganizationDTO) state[1], (StringBuffer) state[2], (ExternalUserProcessor) state[3],
                (UserDTO) state[4], Conversions.booleanValue(state[5]));
    }
}
