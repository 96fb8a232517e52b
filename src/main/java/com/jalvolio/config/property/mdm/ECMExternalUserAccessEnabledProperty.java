/*
 * Defines the boolean setting for ECM access by external users, defaulting to true and registered
 * as a listener on its own changes. getChangeWarning counts external users with an enabled ECM
 * application and warns with that count when the value really changes. After system
 * initialization, propertyChanged repeats the count and, if it is nonzero, schedules
 * BulkUserUpdateJob with the new value and shows an info dialog. The static s_previousValue is
 * shared by all instances and filters out repeated events.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.property.auth.BulkUserUpdateJob;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.AttributeList;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.util.ObjectUtil;

public class ECMExternalUserAccessEnabledProperty extends PropertyDefinition implements PropertyChangeListener {
	public static Logger s_log = Logger.getLogger(ECMExternalUserAccessEnabledProperty.class.getName());
	public static final String NAME = "LOTS.system.ECM_EXTERNAL_USER_ACCESS";
	/**
	 * This holds the last value propagated; it starts null, so the first non-null event always
	 * passes the check.
	 */
	public static String s_previousValue = null;

	public ECMExternalUserAccessEnabledProperty() {
		super(NAME, Boolean.TRUE, true);

		setControlType(ControlType.CHECKBOX);
		setCategory(Message.SYSTEM);
		setGroup(Message.SYSTEM_ADMINISTRATION);
		setLabel(MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS);
		setDescription(MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS_NOTE);

		addListener(this);
	}

	@Override
	public void validate(final PropertyDefinition property, final Object proposedValue) throws ValidationException {
		// any value is accepted
	}

	@Override
	public Message getChangeWarning(final Object oldValue, final Object newValue) {
		// String.valueOf turns null into "null" and the comparison ignores case, so "TRUE" against
		// "true" gives no warning.
		final String oldString = String.valueOf(oldValue);
		final String newString = String.valueOf(newValue);

		// no warning when the value is unchanged
		if (newString.equalsIgnoreCase(oldString)) {
			return null;
		}

		final AttributeList<String> affectedUserIds = ApplicationUser.select(ApplicationUser.ID).where(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name())
				.and(ApplicationUser.applications().name().isEqualTo("ECM")).and(ApplicationUser.applications().enabled().isTrue())).execute();
		final int affectedUsers = affectedUserIds.size();

		if (affectedUsers == 0) {
			return null;
		}

		return MessageVSM.ECM_ACCESS_FOR_EXTERNAL_USERS_WARNING.args(affectedUsers);
	}

	@Override
	public void propertyChanged(final PropertyChangeEvent e) {
		final String newValue = (String) ((PropertyDefinition) e.getSource()).getValue();

		if (ObjectUtil.equalsIgnoreCase(s_previousValue, newValue)) {
			return;
		}

		// The value is recorded before the initialization check, so a change seen during startup
		// is not acted on again when the same value arrives later.
		s_previousValue = newValue;

		if (!SystemInitializer.isInitialized()) {
			return;
		}

		final AttributeList<String> affectedUserIds = ApplicationUser.select(ApplicationUser.ID).where(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name())
				.and(ApplicationUser.applications().name().isEqualTo("ECM")).and(ApplicationUser.applications().enabled().isTrue())).execute();

		final int affectedUsers = affectedUserIds.size();

		if (affectedUsers == 0) {
			return;
		}

		// scheduleJob throws on anything but "true" or "false", so the dialog only appears after
		// the job is committed.
		BulkUserUpdateJob.scheduleJob(NAME, newValue);
		(new MessageDialog(Message.INFO, MessagePGM.OBJECT_SCHEDULED.args(MessageVSM.BULK_USER_UPDATE_JOB), Buttons.OK)).setVisible(true);
	}
}
