/*
 * Adds the interactive steps to the headless conversion: it prompts for a username and then runs
 * the inherited performAction. actionPerformed looks only at the first selected object, makes it
 * the current user when it is a contact type, and opens the prompt. dialogClosed runs only if the
 * prompt was not cancelled. It passes the entered text on as the username, converts, refreshes the
 * form when there is one, and reports success or the exception's reason in a message dialog.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.Iterator;

import nextapp.echo2.app.event.ActionEvent;

public class ConvertContactToUserAction extends ConvertContactToUserHeadlessAction implements DialogListener {

	/**
	 * Held between actionPerformed and dialogClosed so the entered text can be read after the
	 * dialog closes.
	 */
	private PromptDialog _promptDialog;

	public void actionPerformed(ActionEvent event) {
		_promptDialog = new PromptDialog(MessageVSM.CONVERT_CONTACT_TITLE, ControlType.TEXT_FIELD, MessageVSM.CONVERT_CONTACT_PROMPT, Buttons.OK_CANCEL);
		
		TextFieldControl control = (TextFieldControl)_promptDialog.getComponent();
		// Input is limited to the USERNAME column size, so a longer name cannot be typed.
		control.setMaxLength(ApplicationUser.USERNAME.getSize());
		
		_promptDialog.addListener(this);

		Persistent oObject;

		// only the first selected object is considered
		for (Iterator iterator = getSelectedObjects().iterator(); iterator.hasNext();) {
			oObject = (Persistent) iterator.next();
			
			com.jalvolio.model.mdm.ApplicationUser user = (com.jalvolio.model.mdm.ApplicationUser) oObject;
			// A non-contact first selection leaves the current user as it was, but the prompt is
			// still shown.
			if(user.isContactType()) {
				setCurrentUser(user);
			}

			_promptDialog.setVisible(true);
			// The loop ends after the first element. An empty selection opens no dialog.
			break;
		}
	}

	public void dialogClosed(BaseDialog dialog) {
		// A cancelled prompt changes nothing.
		if(!dialog.isCanceled()) {
			String userName = _promptDialog.getEnteredText();
			setUserName(userName);
			
			try {
				performAction();
	
				if (getForm() != null) {
					getForm().doRefresh();
				}
	
				new MessageDialog(MessageVSM.CONVERT_CONTACT, MessageVSM.CONVERSION_SUCCESSFUL, Buttons.OK).setVisible(true);
			} catch (SecurityPolicyException e) {
				new MessageDialog(MessageVSM.CONVERT_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
			} catch (PersistenceException e) {
				new MessageDialog(MessageVSM.CONVERT_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
			} catch (ValidationException ve) {
				// Validation failures get the generic error title; every other failure uses the
				// conversion title.
				new MessageDialog(Message.ERROR, ve.getReason(), Buttons.OK).setVisible(true);
			} catch (RMException e) {
				new MessageDialog(MessageVSM.CONVERT_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
			}
		}
	}
}
