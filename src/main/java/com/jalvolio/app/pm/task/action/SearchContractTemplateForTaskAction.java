/*
 * Offers a task action that opens a contract template search dialog and gives the chosen template
 * to the task form. The constructor sets a base rule that applies the action only when the user's
 * enabled apps contain ECM and the task status is neither Closed nor Complete. actionPerformed
 * needs a form set first, through the form constructor or setMyForm, and casts that form to
 * ContractTaskForm. The dialog starts from the form's last category and contract origin, and its
 * close listener writes the selection back to the same form.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.contract.ContractTemplateSearchDialog;
import com.jalvolio.app.pm.contract.ContractTemplateWrapper;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;

import nextapp.echo2.app.event.ActionEvent;

public class SearchContractTemplateForTaskAction extends DataAction
{
	private BaseForm _myForm;

	/**
	 * Constructor for the action.
	 */
	public SearchContractTemplateForTaskAction()
	{
		super(Task.DEFINITION, MessagePGM.CONTRACT_TEMPLATE_SEARCH, MessagePGM.CONTRACT_TEMPLATE_SEARCH, null, false, false);
		Expression isECMEnabled = new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM");
		// Both status checks are chained under the ECM check with and, so all three conditions
		// must hold.
		setBaseRule(isECMEnabled.and(Task.STATUS.isNotEqualTo("Closed") //
				.and(Task.STATUS.isNotEqualTo("Complete"))));
	}

	public SearchContractTemplateForTaskAction(BaseForm form)
	{
		this();
		_myForm = form;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalvolio.ui.action.BaseActionSupport#resetState()
	 */
	@Override
	public void resetState()
	{
		// Resetting hides and disables the action instead of restoring a visible state.
		setEnabled(false);
		setVisible(false);
	}

	/**
	 * @param myform the form this action works on
	 */
	public void setMyForm(BaseForm myform)
	{
		_myForm = myform;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see nextapp.echo2.app.event.ActionListener#
	 * actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent e)
	{
		// With no form, or no object on the form, a click does nothing and shows no message.
		if (_myForm != null && _myForm.getObject() != null)
		{
			if (!isEnabledFor(_myForm.getObject()))
			{
				new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_ENABLED_TO_PERFORM_THIS_ACTION, Buttons.OK).setVisible(true);
				return;
			}

			// isAllowed runs after isEnabledFor, so an object outside the base rule gets the
			// not-enabled message even if permission is also missing.
			if (!isAllowed())
			{
				new MessageDialog(Message.ERROR, MessagePGM.CONTRACT_TEMPLATE_SEARCH_ERROR_YOU_ARE_NOT_PERMITTED, Buttons.OK).setVisible(true);
				return;
			}

			ContractTemplateSearchDialog dialog = new ContractTemplateSearchDialog(MessagePGM.CONTRACT_TEMPLATE_SEARCH);
			// A form that is not a ContractTaskForm fails here with a ClassCastException.
			dialog.setContractCategory(((ContractTaskForm) _myForm).getLastCategory());
			dialog.setOrigin((String) ((ContractTaskForm) _myForm).getControl(Task.contract().origin()).getValue());
			dialog.addListener(
					new DialogListener()
					{

						@Override
						public void dialogClosed(BaseDialog d)
						{
							// A cancelled dialog leaves the form's current template unchanged.
							if (!d.isCanceled())
							{
								// retrieve the object selected in the dialog
								ContractTemplateWrapper template = ((ContractTemplateSearchDialog) d).getSelectedContractTemplate();
								((ContractTaskForm) _myForm).setContractTemplate(template);
							}
						}
					});
			dialog.setVisible(true);
		}
	}

}
