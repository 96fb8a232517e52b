/*
 * Closes the selected requests after asking the user for comments. A prompt dialog collects the
 * text, and on OK each selected request is marked closed and saved. A tracking entry records its
 * old status and the comments, and its data-action workflows are triggered. Afterwards the table
 * is refreshed, or the form is closed when there is no table. A persistence failure is shown in an
 * error dialog instead of being passed on.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CloseRequestAction extends DataAction {
	public CloseRequestAction() {
		super(Request.DEFINITION, Message.CLOSE.append("..."), Message.CLOSE, 
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "folder"), true, true);
		// Base rule: the action applies only to requests whose status is not "Closed".
		setBaseRule(Request.STATUS.isNotEqualTo("Closed"));
	}
  
	public void actionPerformed(ActionEvent evt) {
        	BaseForm form = getForm();
        	// Any contract-created message on a contract request form is cleared before the prompt
        	// opens, so it does not stay on screen after this action.
        	if(form instanceof ContractRequestForm) {
        	    ((ContractRequestForm)form).resetContractCreatedMsg();
        	}
		PromptDialog dialog = new PromptDialog(MessagePGM.CLOSE_OBJECT.args(Request.DEFINITION.getName()), ControlType.TEXT_AREA, 
			Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog dialog) {
				// Cancel leaves every request untouched; only OK reaches closeRequest with the
				// entered text.
				if (dialog.isCanceled()) return;
				closeRequest(((PromptDialog)dialog).getEnteredText());
			}
		});
		dialog.setVisible(true);
	}

	@Transactional(propagation=Propagation.REQUIRED, readOnly=true)
	private void closeRequest(final String comments) {
		try {
			// An exception on one request ends the loop, so requests later in the selection are
			// not processed in this call.
			for (Persistent object : getSelectedObjects()) {
				closeRequest((Request)object, comments);
			}
			// The table takes precedence: the form is closed only when the action has no table.
			if (getTable() != null) getTable().refresh();
			else if (getForm() != null) getForm().close();
		}
		catch (PersistenceException pe) {
			new ErrorDialog(pe).setVisible(true);
		}
	}

	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void closeRequest(Request request, String comments) throws PersistenceException {
		// The status is read before setClosed so the tracking entry keeps the previous value, e.g.
		// "Submitted" to Closed.
		String oldvalue = request.getStatus();
		request.setClosed();
		request.saveOrUpdate();
		createDataActionTracking(request, Request.STATUS, oldvalue, Message.CLOSED, new Message(comments));
		triggerDataActionWorkflows(request);
	}
}
