/*
 * Declares an overridable text-area setting whose default is the untranslated text of
 * REQUEST_SUBMITTED_MESSAGE_TEXT, grouped under request management, and enlarges the base control.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;

import nextapp.echo2.app.Extent;

public class RequestSubmittedMessageProperty extends PropertyDefinition {

	public RequestSubmittedMessageProperty() {
		super("LOTS.procurementportal.REQUEST_SUBMITTED_MESSAGE", MessagePGM.REQUEST_SUBMITTED_MESSAGE_TEXT.getUnTranslatedText(), true);

		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.REQUEST_MANAGEMENT);
		this.setControlType(ControlType.TEXT_AREA);
		this.setLabel(MessagePGM.REQUEST_SUBMITTED_MESSAGE);
		this.setDescription(MessagePGM.REQUEST_SUBMITTED_MESSAGE_DESCRIPTION);
	}

	@Override
	public FormControl createControl() {
		// The cast relies on the TEXT_AREA control type set above producing a TextAreaControl; any
		// other control type would throw ClassCastException. The control is then sized 475 wide by
		// 200 high.
		TextAreaControl ctrl = (TextAreaControl) super.createControl();
		ctrl.setHeight(new Extent(200));
		ctrl.setWidth(new Extent(475));
		return ctrl;
	}
}
