/*
 * Defines the overridable setting that holds the HTML body template for the project-status-changed
 * notification, with its place on the settings page and an edit control. Saved edits pass through
 * the HTML cleanup inherited from CleanHtmlProperty, and the subject is a separate setting in the
 * same group.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Project;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;

import nextapp.echo2.app.Extent;

public class ProjectStatusChangedBodyProperty extends CleanHtmlProperty {
	public ProjectStatusChangedBodyProperty() {
		// The default mixes bold tags, newlines and bracketed tokens such as [owner.displayName];
		// the final true makes the setting overridable.
		super("LOTS.pm.PROJECT_STATUS_CHANGED_BODY", "" +
				"Project \"[name]\" is now [status]:\n\n" +
				"<B>Owner:</B> [owner.displayName]\n" +
				"<B>Started:</B> [startDate]\n" +
				"<B>Scheduled End Date:</B> [scheduledEndDate]\n" +
				"<B>Projected End Date:</B> [projectedEndDate]",
				true);
		this.setCategory(MessagePGM.PROGRAM_MANAGEMENT);
		this.setGroup(MessagePGM.NOTIFICATIONS_PROJECT_STATUS_CHANGED);
		this.setControlType(ControlType.TEXT_AREA);
		this.setLabel(MessagePGM.PROJECT_STATUS_CHANGED_BODY);
		this.setDescription(MessagePGM.PROJECT_STATUS_CHANGED_BODY);
	}

	@Override
	public FormControl createControl() {
		// Built directly against Project.DEFINITION instead of through super.createControl(), then
		// given a height of 100, the current value and edit mode.
		TextAreaAttributeControl ctrl = new TextAreaAttributeControl(this.getLabel(), false, Project.DEFINITION);
		ctrl.setHeight(new Extent(100));
		ctrl.setValue(this.getValue());
		ctrl.setMode(FormMode.EDIT);
		return ctrl;
	}
}
