/*
 * Holds one call to the conditional threshold rule's apply body for the transaction around-advice.
 * run takes the rule from its own arguments and the supplier from the stored array.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.Supplier;

import org.aspectj.runtime.internal.AroundClosure;

public class CreateMasterWithConditionalThresholdRule$AjcClosure1 extends AroundClosure {

	public CreateMasterWithConditionalThresholdRule$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The supplier is read from state slot 1, so it must be the array that apply filled as
		// {rule, supplier}.
		return CreateMasterWithConditionalThresholdRule.apply_aroundBody0((CreateMasterWithConditionalThresholdRule) args[0],
				(Supplier) state[1]);
	}

}
