/*
 * A popup form control that lets someone edit which organizations are linked to a user as child
 * organizations for one suite application. The user, organization and application are fixed at
 * construction, though setOrganization can swap the organization before the next popup. doPopup
 * checks that an organization is set, then opens a dialog wrapping a UserChildOrgTable built from
 * those three fields. When the dialog closes, the user's current child organizations for that
 * application are passed to notifyPopupClosed.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupControl;

import java.util.List;

public class UserChildOrgControl extends PopupControl
{
    private ApplicationUser   _user;
    private Organization      _org;
    private SuiteApplication  _app;

    public UserChildOrgControl(ApplicationUser user, Organization org, SuiteApplication app)
    {
        super(ControlType.POPUP_FORM, MessageVSM.BUSINESS_UNITS, false);

        _user = user;
        _org = org;
        _app = app;
    }

    public void setOrganization(Organization org)
    {
        _org = org;
    }

    public void doPopup()
    {
        // Without an organization the popup is refused with an error, unless the application is
        // named "ECM". _app must not be null here, because getName is always called.
        if (_org == null && !_app.getName().equals("ECM"))
        {
            new MessageDialog(Message.ERROR, MessageVSM.PLEASE_SET_ORGANIZATION, Buttons.OK).setVisible(true);
            return;
        }

        UserChildOrgDialog userChildOrgDialog = new UserChildOrgDialog(this.getLabel());
        userChildOrgDialog.addListener(new DialogListener()
        {

            public void dialogClosed(BaseDialog dialog)
            {
                List<Organization> userChildOrgs = ((UserChildOrgDialog)dialog).getSelectedUserChildOrgs();
                notifyPopupClosed(userChildOrgs);
            }
        });
        userChildOrgDialog.setVisible(true);
    }

    /**
     * The inner dialog reads the outer fields when it is built, so calling setOrganization while a
     * dialog is open does not change that dialog's table.
     */
    private final class UserChildOrgDialog extends BaseDialog
    {
        private UserChildOrgTable _userChildOrg;

        public UserChildOrgDialog(Message title)
        {
            super(title, 800, 400, true, Buttons.CLOSE);

            _userChildOrg = new UserChildOrgTable(_user, _org, _app);
            setContent(_userChildOrg);
        }

        private List<Organization> getSelectedUserChildOrgs()
        {
            // The result is re-read from the user rather than taken from any row selection, so it
            // reflects whatever the table's add and remove actions stored.
            return _user.getUserChildOrgsAsList(_app.getName());
        }
    }
}
