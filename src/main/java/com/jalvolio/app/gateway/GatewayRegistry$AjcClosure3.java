/*
 * Lets AspectJ around advice run
 * GatewayRegistry.updateInstalledDataSourcesRecordStateTx_aroundBody2 on the registry passed as
 * args[0]; run casts that element and always returns null.
 */
package com.jalvolio.app.gateway;

import org.aspectj.runtime.internal.AroundClosure;

public class GatewayRegistry$AjcClosure3 extends AroundClosure {
	public GatewayRegistry$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		GatewayRegistry.updateInstalledDataSourcesRecordStateTx_aroundBody2(
				(GatewayRegistry)
				args[0]);
		return null;
	}
}
