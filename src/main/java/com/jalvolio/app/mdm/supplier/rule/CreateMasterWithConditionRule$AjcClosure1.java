/*
 * Lets the transaction around-advice run one call of the rule's apply body. The constructor stores
 * the rule-and-supplier array, and run passes the rule and the supplier to apply_aroundBody0.
 */
package com.jalvolio.app.mdm.supplier.rule;

import com.jalvolio.model.mdm.Supplier;

import org.aspectj.runtime.internal.AroundClosure;

public class CreateMasterWithConditionRule$AjcClosure1 extends AroundClosure {

	public CreateMasterWithConditionRule$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The rule comes from the run arguments, but the supplier comes from slot 1 of the array
		// given to the constructor.
		return CreateMasterWithConditionRule.apply_aroundBody0((CreateMasterWithConditionRule) args[0],
				(Supplier) state[1]);
	}

}
