/*
 * Offers a create-sourcing-event action on requests. The base rule enables it only for the
 * assigned user of a request with status Analysis, Planning or Submitted and no contract. Running
 * it just shows an under-construction message and changes no data.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class CreateRequestSourcingEventAction extends DataAction {
	
	public CreateRequestSourcingEventAction() {
		super	(	Request.DEFINITION
				,	MessageVSM.CREATE_SOURCING_EVENT
				,	MessageVSM.CREATE_SOURCING_EVENT
				, 	BaseImage.getImage(ResourcePath.IMAGE_ICON, "new")
				,	false
				,	true
				);

		// isContainedIn checks against this list, so a request in any other status, such as
		// "Closed", fails the rule.
		List<String> validStatuses = new ArrayList<String>();
		validStatuses.add("Analysis");
		validStatuses.add("Planning");
		validStatuses.add("Submitted");
		
		setBaseRule	(	Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER)
						.and(Request.STATUS.isContainedIn(validStatuses))
						.and(Request.CONTRACT.isNull())
					);
	}

	public void actionPerformed(ActionEvent e) {
		// The same message is used for title and text; the dialog offers OK only.
		new MessageDialog(Message.UNDER_CONSTRUCTION, Message.UNDER_CONSTRUCTION, Buttons.OK).setVisible(true);
	}
}
