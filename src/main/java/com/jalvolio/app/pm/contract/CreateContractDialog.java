/*
 * Hosts a contract form in edit mode on a freshly created Contract and records the outcome. A save
 * stores the form's object and closes the dialog. A cancel clears it and closes, so
 * getCreatedContract returns a contract only after a save.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.form.FormMode;

public class CreateContractDialog extends BaseDialog implements FormListener {

	/**
	 * Stays null until formSaved runs, and is reset to null by a cancel.
	 */
	private Contract _createdContract = null;

	public CreateContractDialog() {
		super(MessageVSM.CREATE_CONTRACT, 900, 500, true, Buttons.NONE);
		// Create the form for editing new business object
		ContractForm contractForm = new ContractForm();
		contractForm.setObject(Contract.DEFINITION.newInstance());
		contractForm.setMode(FormMode.EDIT);
		contractForm.addListener(this);
		setContent(contractForm);
		setClosable(true);
	}

	public Contract getCreatedContract() {
		return _createdContract;
	}

	public void formSaved(BaseForm form) {
		// The form's object is read only after the save event, so the caller gets the contract as
		// saved.
		_createdContract = (Contract) form.getObject();
		close();
	}

	public void formCancelled(BaseForm form) {
		_createdContract = null;
		close();
	}

	public void formDeleted(BaseForm form) {
	}

	@Override
	public void formObjectSet(BaseForm form) {
	}

	@Override
	public void formReplaced(BaseForm oldForm, BaseForm newForm) {
	}

	@Override
	public void formModeChanged(BaseForm form) {
	}

	@Override
	public void formRelatedDataChanged(BaseForm form) {
	}

}
