/*
 * Swaps the inherited generic forgot-username body for two configurable variants, one external and
 * one internal, and chooses between them for each recipient.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;

public class SSMForgotUsernameNotificationProperty extends ForgotUsernameNotificationProperty {

	public SSMForgotUsernameNotificationProperty() {
		// Removed before the variants are added, so the generic body no longer sits beside the two
		// variants.
		removeConfigurableMessage(Message.BODY);

		addConfigurableMessage(MessageVSM.BODY_EXTERNAL,
				MessageVSM.FORGOT_USERNAME_BODY_EXTERNAL.args("{0}", "[supplier.companyName]"),
				ApplicationUser.DEFINITION);
		addConfigurableMessage(MessageVSM.BODY_INTERNAL,
				MessageVSM.FORGOT_USERNAME_BODY_INTERNAL.args("{0}", "[organization.name]"),
				ApplicationUser.DEFINITION);
	}

	/** An external user's mail names his supplier, any other user's his organization. */
	@Override
	public ConfigurableMessage getBody(ApplicationUser user) {
		// The cast requires every user passed in to be the mdm ApplicationUser subtype; any other
		// ApplicationUser throws ClassCastException.
		return getConfigurableMessage(((com.jalvolio.model.mdm.ApplicationUser) user).isExternalUser() ? MessageVSM.BODY_EXTERNAL : MessageVSM.BODY_INTERNAL);
	}

}
