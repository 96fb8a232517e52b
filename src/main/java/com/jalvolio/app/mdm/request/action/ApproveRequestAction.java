/*
 * Approves the selected requests after asking the user for comments. The constructor's base rule
 * limits which requests the action applies to. actionPerformed opens a comment prompt; confirming
 * it approves each selected request, saves it, records the status change with the comments and
 * triggers workflows. The table is then refreshed or the form closed, and a persistence failure is
 * shown in an error dialog.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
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
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class ApproveRequestAction extends DataAction {
	public ApproveRequestAction() {
		super(Request.DEFINITION, Message.APPROVE, Message.APPROVE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "approve"), true, true);
		// Statuses in which approval is no longer offered; the base rule below excludes requests
		// in any of them.
		List<String> statuses = new ArrayList<String>();
		statuses.add("Incomplete");
		statuses.add("Closed");
		statuses.add("Fully Executed");
		statuses.add("Approved");
		// True when the current user's roles contain the role named "Request Manager".
		Expression isRequestManager = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Manager");
		// Assignee or request manager only, and only for requests not yet in a final or approved status
		setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).or(isRequestManager).and(Request.STATUS.isNotContainedIn(statuses)));
	}

	public void actionPerformed(ActionEvent e) {
		BaseForm form = getForm();
		// Only a contract request form has a contract-created message to clear before the new
		// approval.
		if (form instanceof ContractRequestForm) {
			((ContractRequestForm)form).resetContractCreatedMsg();
		}
		PromptDialog prompt = new PromptDialog(
				MessageVSM.APPROVE_OBJECT.args(Request.DEFINITION.getName()), ControlType.TEXT_AREA, Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);
		prompt.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog dialog) {
				// Cancelling approves nothing; otherwise the typed text becomes the approval
				// comments.
				if (!dialog.isCanceled()) {
					approveRequest(((PromptDialog)dialog).getEnteredText());
				}
			}
		});
		prompt.setVisible(true);
	}

	@Transactional(readOnly = true)
	private void approveRequest(String comments) {
		try {
			// Each selected object is cast to Request, and a PersistenceException ends the loop at
			// that request.
			for (Persistent object : getSelectedObjects()) {
				approveRequest((Request)object, comments);
			}
			// A refreshed table shows the new statuses; without a table, an open form is closed.
			if (getTable() != null) {
				getTable().refresh();
			} else if (getForm() != null) {
				getForm().close();
			}
		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}

	@Transactional(rollbackFor = Throwable.class)
	private void approveRequest(Request request, String comments) throws PersistenceException {
		// Read before setApproved so the tracking entry keeps both the old and the new status.
		String oldStatus = request.getStatus();
		request.setApproved();
		request.saveOrUpdate();
		createDataActionTracking(request, Request.STATUS, oldStatus, request.getStatus(), new Message(comments));
		triggerDataActionWorkflows(request);
	}
}
