/*
 * Edit action limited to users who are not suite system users. It also requires that the ID
 * matches the runtime USER_ID parameter, or the manager matches the runtime USER parameter, or
 * ADMIN_LOGGED_IN is true.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.EditAction;

public class EditUserAction extends EditAction {

	public EditUserAction() {
		super(ApplicationUser.DEFINITION);
		setBaseRule(com.jalvolio.model.mdm.ApplicationUser.SUITE_SYSTEM_USER.isFalse().and(ApplicationUser.ID.isEqualTo(RuntimeParameter.USER_ID)
			.or(com.jalvolio.model.mdm.ApplicationUser.manager().isEqualTo(RuntimeParameter.USER)).or(ApplicationUser.ADMIN_LOGGED_IN.isTrue())));
	}

}
