/*
 * An organization table that lists the organizations linked to one user for one application and
 * lets them be added or removed. The constructor sets add/remove mode, hides saved queries and
 * advanced search, and swaps the inherited data actions for child-org add and remove actions, each
 * only when allowed. It then limits rows to the user's child-org query and runs the default query.
 * refresh rebuilds that limit before each reload.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.gateway.org.OrganizationTable;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.table.TableMode;

public class UserChildOrgTable extends OrganizationTable
{
    private ApplicationUser   _user;
    private Organization      _org;
    private SuiteApplication  _app;

    public UserChildOrgTable(ApplicationUser user, Organization org, SuiteApplication app)
    {
        _user = user;
        _org = org;
        _app = app;

        setMode(TableMode.FORM_ADD_REMOVE);

        setQueriesVisible(false);
        setAdvanceSearchLinkVisible(false);

        // Clearing first leaves only the two child-org actions below in the table.
        removeAllDataActions();

        AddChildOrgsToUserAction add = UserChildOrg.DEFINITION.createDataAction(AddChildOrgsToUserAction.class);
        if (add.isAllowed())
        {
            add.setUser(_user);
            add.setOrganization(_org);
            add.setApplication(_app);

            addDataAction(add);
        }

        RemoveChildOrgsFromUserAction remove = UserChildOrg.DEFINITION.createDataAction(RemoveChildOrgsFromUserAction.class);
        if (remove.isAllowed())
        {
            remove.setUser(_user);
            remove.setApplicationName(_app);
            // If this fails, the error is shown and the constructor returns at once, so the remove
            // action is not added and the row limit and default query below never run.
            try
            {
                remove.setOrganization(_org);
            }
            catch (PersistenceException e)
            {
                new ErrorDialog(e).setVisible(true);
                return;
            }

            addDataAction(remove);
        }

        setRowLevelSecurity(_user.getUserChildOrgsQuery(_app));
        executeDefaultQuery();
    }

    @Override
    public void refresh()
    {
        // The query is rebuilt on every refresh so rows reflect links added or removed since the
        // last load.
        setRowLevelSecurity(_user.getUserChildOrgsQuery(_app));

        super.refresh();
    }
}
