/*
 * Rejects the selected Requests after asking the user for a comment. The constructor's base rule
 * makes the action apply only when the current user is the assigned user or holds the Request
 * Manager role, and the status is not one of four end statuses. actionPerformed opens a comment
 * prompt. On OK, the comment goes to rejectRequest, which rejects, saves and tracks each selected
 * Request in turn and then refreshes the table or closes the form. A PersistenceException is shown
 * in an error dialog.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Rejects one or more Requests.
 * 
 */
public class RejectRequestAction extends DataAction {

	public RejectRequestAction() {
		super(Request.DEFINITION, Message.REJECT, Message.REJECT,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "reject"), true,true);
		// Statuses in which rejecting is not offered; the status check compares against these
		// exact strings.
		List statuses = new ArrayList();
		statuses.add("Incomplete");
		statuses.add("Closed");		
		statuses.add("Fully Executed");		
		statuses.add("Rejected");

		Expression isRequestManager=new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Manager");
		
		// Grouping is (assigned user OR Request Manager) AND status not in the list. For example,
		// a Request Manager looking at a Closed request fails the status part, so the action does
		// not apply.
		setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).or(isRequestManager)
				.and(Request.STATUS.isNotContainedIn(statuses)));
	}

	public void actionPerformed(ActionEvent e) {
		BaseForm form = getForm();
		// On a contract request form, the contract-created message is reset before the prompt
		// opens.
		if(form instanceof ContractRequestForm){
			((ContractRequestForm)form).resetContractCreatedMsg();
		}
		PromptDialog prompt = new PromptDialog(
				MessagePGM.REJECT_OBJECT.args(Request.DEFINITION.getName()),
				ControlType.TEXT_AREA, Message.PLEASE_ENTER_COMMENTS,
				Buttons.OK_CANCEL);
		prompt.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				// Only a non-canceled close carries the entered text on; Cancel leaves every
				// selected request unchanged.
				if (!d.isCanceled()) {
					rejectRequest(((PromptDialog) d).getEnteredText());
				}
			}
		});
		prompt.setVisible(true);
	}

	@Transactional(propagation = Propagation.REQUIRED, readOnly = true)
	private void rejectRequest(String comments) {
		try {
			Iterator it = getSelectedObjects().iterator();
			while (it.hasNext()) {
				Persistent object = (Persistent) it.next();
				// An exception on one request ends the loop, so later selected requests are not
				// processed.
				rejectRequest((Request) object, comments);
			}
			// Runs only after every selected request was handled: a table host is refreshed,
			// otherwise a form host is closed.
			if (getTable() != null) {
				getTable().refresh();
			}
			else if (getForm() != null) {
				getForm().close();
			}
		}
		catch (PersistenceException e) {
			ErrorDialog e2 = new ErrorDialog(e);
			e2.setVisible(true);
		}
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private void rejectRequest(Request request, String comments) throws PersistenceException {
		// The old status is read before setRejected, so the tracking entry records the transition
		// from the old status to the new one.
		String oldStatus = request.getStatus();
		request.setRejected();
		request.saveOrUpdate();
		createDataActionTracking(request, Request.STATUS, oldStatus,
				request.getStatus(), new Message(comments));
		// Workflows are triggered only after the save and the tracking entry for this request.
		triggerDataActionWorkflows(request);
	}
}
