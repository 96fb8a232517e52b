/*
 * Lets AspectJ around advice run
 * GatewayRegistry.syncEntitiesCreatedDuringInitialization_aroundBody4 on the registry passed as
 * args[0]; run casts that element and always returns null.
 */
package com.jalvolio.app.gateway;

import org.aspectj.runtime.internal.AroundClosure;

public class GatewayRegistry$AjcClosure5 extends AroundClosure {
	public GatewayRegistry$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		GatewayRegistry.syncEntitiesCreatedDuringInitialization_aroundBody4(
				(GatewayRegistry)
				args[0]);
		return null;
	}
}
