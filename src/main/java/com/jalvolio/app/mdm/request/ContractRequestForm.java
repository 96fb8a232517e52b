package com.jalvolio.app.mdm.request;

import com.jalvolio.app.mdm.request.action.CreateRequestContractAction;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.mdm.request.action.SearchContractTemplateForRequestAction;
import com.jalvolio.app.pm.contract.ContractPopUpControl;
import com.jalvolio.app.pm.contract.ContractTemplateWrapper;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.FormControlUtil;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;

/**
 * The ContractRequestForm extends the RequestForm with the related contract: the contract can be
 * linked (contract search), or a new one described (template, name, category, ...) and then
 * created in the contract application (CreateRequestContractAction), which shows a notice here.
 */
public class ContractRequestForm extends RequestForm {

	private final ContractPopUpControl _contractPopUpCtrl;
	private final BaseLabel _contractCreatedMsg;
	private final Button _templateSearchButton;
	/** Category of the template chosen last; the template search starts with it. */
	private String _lastCategory;

	public ContractRequestForm() {
		super("Contract");

		addGroup(Request.CONTRACT.getFormLabel());
		_contractPopUpCtrl = new ContractPopUpControl(Request.CONTRACT.getFormLabel());
		addControl(Request.CONTRACT, _contractPopUpCtrl);

		LinkContractToRequestAction linkAction = new LinkContractToRequestAction();
		linkAction.setMyForm(this);
		// The popup's button runs the contract search and links the contract picked.
		_contractPopUpCtrl.getButton().addActionListener(linkAction);

		_contractCreatedMsg = new BaseLabel("");
		_contractCreatedMsg.setForeground(Color.BLUE);
		_contractCreatedMsg.setVisible(false);
		addControl(_contractCreatedMsg);

		// Description of a new contract
		addGroup(MessagePGM.CONTRACT_TEMPLATE, 2);
		SearchContractTemplateForRequestAction templateAction = new SearchContractTemplateForRequestAction();
		templateAction.setMyForm(this);
		_templateSearchButton = new Button(MessagePGM.CONTRACT_TEMPLATE_SEARCH.getTranslatedText());
		_templateSearchButton.addActionListener(templateAction);
		addControl(_templateSearchButton);
		startNewRow();
		addControl(Request.contract().templateName()).setEditable(false);
		addControl(Request.contract().contractCategory()).setEditable(false);
		addControl(Request.contract().type()).setEditable(false);
		addControl(Request.contract().origin());
		addControl(Request.contract().name());
		addControl(Request.contract().title());
		addControl(Request.contract().effectiveStartDate());
		addControl(Request.contract().effectiveEndDate());

		addDataAction(new CreateRequestContractAction());
	}

	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
		Contract contract = object instanceof Request ? ((Request) object).getContract() : null;
		if (contract != null && contract.getContractCategory() != null) {
			_lastCategory = contract.getContractCategory();
		}
		configureContractControls(contract);
	}

	@Override
	public void setMode(FormMode mode) {
		super.setMode(mode);
		if (_templateSearchButton != null) {
			Contract contract = getObject() instanceof Request ? ((Request) getObject()).getContract() : null;
			configureContractControls(contract);
		}
	}

	/**
	 * A contract that exists in the contract application (it has an ECM id) is only shown; a
	 * draft can be described while editing.
	 */
	private void configureContractControls(Contract contract) {
		boolean created = contract != null && contract.getEcmId() != null;
		_templateSearchButton.setVisible(getMode() == FormMode.EDIT && !created);
		for (FormControl ctrl : getControls()) {
			if (ctrl.getAttribute() != null && Request.DEFINITION.isRelatedAttribute(Request.CONTRACT, ctrl.getAttribute())) {
				ctrl.setMode(created ? FormMode.VIEW : getMode());
			}
		}
	}

	/** Shows the notice that the contract was created in the contract application. */
	public void setContractCreatedMsg(Message message) {
		_contractCreatedMsg.setText(message.getTranslatedText());
		_contractCreatedMsg.setVisible(true);
	}

	/** Takes the contract-created notice away. */
	public void resetContractCreatedMsg() {
		_contractCreatedMsg.setText("");
		_contractCreatedMsg.setVisible(false);
	}

	/** @return the contract category the next template search starts with */
	public String getLastCategory() {
		return _lastCategory;
	}

	/**
	 * The request's contract (a new draft when there is none) is described from the template: its
	 * template id and name, category, type and origin.
	 */
	public void setContractTemplate(ContractTemplateWrapper template) {
		Request request = (Request) getObject();
		Contract contract = request.getContract();
		if (contract == null || contract.getEcmId() != null) {
			contract = Contract.DEFINITION.newInstance();
		}
		contract.setEcmTemplateId(template.getEcmId());
		contract.setTemplateName(template.getName());
		contract.setContractCategory(template.getContractCategory());
		contract.setType(template.getType());
		if (template.getOrigin() != null) {
			contract.setOrigin(template.getOrigin());
		}
		_lastCategory = template.getContractCategory();
		FormControlUtil.updateRelatedObjectControls(contract, this, Request.DEFINITION, Request.CONTRACT);
		_contractPopUpCtrl.setValue(contract);
	}

	/** Links the contract picked in the contract search (null unlinks). */
	public void selectContract(Contract contract) {
		FormControlUtil.updateRelatedObjectControls(contract, this, Request.DEFINITION, Request.CONTRACT);
		((Request) getObject()).setContract(contract);
		resetContractCreatedMsg();
		configureContractControls(contract);
	}
}
