/*
 * Opens a contract template search for the Request in a contract request form and writes the
 * chosen template back to that form. The base rule makes the action apply only to users with ECM
 * among their enabled apps, and only when the status is neither Closed nor Complete. The form
 * comes from the one-argument constructor or from setMyForm and must be set before actionPerformed
 * can do anything. Enablement and permission are checked before the dialog opens, and each failure
 * shows its own error message.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.app.pm.contract.ContractTemplateSearchDialog;
import com.jalvolio.app.pm.contract.ContractTemplateWrapper;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;

import nextapp.echo2.app.event.ActionEvent;

public class SearchContractTemplateForRequestAction extends DataAction {
	/**
	 * Host form. actionPerformed casts it to ContractRequestForm, so it must be one whenever it
	 * holds an object.
	 */
	private BaseForm _myForm;
	public SearchContractTemplateForRequestAction(){
		super(Request.DEFINITION, MessagePGM.CONTRACT_TEMPLATE_SEARCH, MessagePGM.CONTRACT_TEMPLATE_SEARCH,
				null, false,false);
		
		Expression isECMEnabled=new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM");
		
		//If ECM user and status != close , complete
		
		setBaseRule(isECMEnabled.and((Request.STATUS.isNotEqualTo("Closed")).and(Request.STATUS.isNotEqualTo("Complete"))));
	}
	public SearchContractTemplateForRequestAction(BaseForm form) {
		this();
		_myForm=form;
	}
	
	@Override
	public void resetState(){
		setEnabled(false);
		setVisible(false);
	}
	public void setMyForm(BaseForm myform){
		_myForm=myform;
	}
	public void actionPerformed(ActionEvent e) {
		// With no form or no loaded object, the click does nothing and shows no message.
		if(_myForm!=null && _myForm.getObject()!=null){
			// The base rule is checked against the form's own object first. For example, a
			// Complete request gets the not-enabled message before permission is checked.
			if (!isEnabledFor(_myForm.getObject())) {
				new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_ENABLED_TO_PERFORM_THIS_ACTION, Buttons.OK).setVisible(true);
			} else if (!isAllowed()) {
				new MessageDialog(Message.ERROR, MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_YOU_ARE_NOT_PERMITTED, Buttons.OK).setVisible(true);
			} else {
				ContractTemplateSearchDialog dialog = new ContractTemplateSearchDialog(MessagePGM.CONTRACT_TEMPLATE_SEARCH);
				// The dialog starts with the form's last category and the value of the contract
				// origin control.
				dialog.setContractCategory(((ContractRequestForm)_myForm).getLastCategory());
				
				dialog.setOrigin((String) ((ContractRequestForm)_myForm).getControl(Request.contract().origin()).getValue());
				dialog.addListener(new DialogListener() {
					public void dialogClosed(BaseDialog d) {
						// A canceled search leaves the form untouched; otherwise the selected
						// template is passed to the form.
						if (!d.isCanceled()) {
							ContractTemplateWrapper template = ((ContractTemplateSearchDialog) d).getSelectedContractTemplate();
							((ContractRequestForm)_myForm).setContractTemplate(template);
						}
					}
				});
				dialog.setVisible(true);
			}
		}
	}
}
