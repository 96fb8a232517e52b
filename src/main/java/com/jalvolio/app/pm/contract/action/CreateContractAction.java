/*
 * Insert action for the contract definition, hidden from the business-objects node and the
 * administration module.
 */
package com.jalvolio.app.pm.contract.action;

import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.action.InsertAction;

public class CreateContractAction extends InsertAction
{
    public CreateContractAction() {
        super(Contract.DEFINITION);
    }

    public boolean shouldDisplayInBusinessObjectsNode() {
        return false;
    }

    public boolean shouldDisplayInAdministrationModule() {
        return false;
    }
}
