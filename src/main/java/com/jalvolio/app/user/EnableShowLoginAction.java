package com.jalvolio.app.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

/**
 * A permission rather than a button: the users of a group or role granted it may sign in with a
 * user name and password (the login page is shown to them). It is granted and checked under its
 * reference "ApplicationUser.EnableShowLoginAction"; it is offered neither on tables nor on
 * forms.
 */
public class EnableShowLoginAction extends DataAction {

    private static final long serialVersionUID = 1L;

    public static final Message ENABLE_SHOW_LOGIN = new Message("ENABLE_SHOW_LOGIN");

    public EnableShowLoginAction() {
        super(ApplicationUser.DEFINITION, ENABLE_SHOW_LOGIN, ENABLE_SHOW_LOGIN,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "login"), true, false);
        setShowOnTable(false);
        setVisible(false);
    }

    public boolean shouldDisplayAsWorkflowAction() {
        return false;
    }
}
