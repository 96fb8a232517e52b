/*
 * Lets AspectJ around advice run GatewayRegistry.initSystemUsers_aroundBody0 on the registry
 * passed as args[0]; run casts that element and always returns null.
 */
package com.jalvolio.app.gateway;

import org.aspectj.runtime.internal.AroundClosure;

public class GatewayRegistry$AjcClosure1 extends AroundClosure {
	public GatewayRegistry$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		GatewayRegistry.initSystemUsers_aroundBody0(
				(GatewayRegistry)
				args[0]);
		return null;
	}
}
