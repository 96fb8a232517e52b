/*
 * Declares a checkbox setting for request comment-change notification, off by default, under
 * request management.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;

public class RequestNotifyCommentChangeProperty extends PropertyDefinition {

	public RequestNotifyCommentChangeProperty() {
		// The default is the string "false", not a Boolean; the last argument false makes the
		// setting non-overridable.
		super("LOTS.pm.REQUEST_NOTIFY_COMMENT_CHANGE", "false", false);

		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.REQUEST_MANAGEMENT);
		this.setControlType(ControlType.CHECKBOX);
		this.setLabel(MessagePGM.REQUEST_NOTIFY_COMMENT_CHANGE);
		this.setDescription(MessagePGM.REQUEST_NOTIFY_COMMENT_CHANGE_HELPTEXT);
	}

}
