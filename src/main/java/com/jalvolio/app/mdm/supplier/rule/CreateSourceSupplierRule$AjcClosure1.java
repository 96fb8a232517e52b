/*
 * Closure that lets the transaction advice run the source-supplier rule's apply body with the rule
 * and the stored supplier.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.Supplier;

import org.aspectj.runtime.internal.AroundClosure;

public class CreateSourceSupplierRule$AjcClosure1 extends AroundClosure {

	public CreateSourceSupplierRule$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The supplier comes from state slot 1, as apply filled it.
		return CreateSourceSupplierRule.apply_aroundBody0((CreateSourceSupplierRule) args[0], (Supplier) state[1]);
	}

}
