package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.table.BaseTable;

/**
 * The table of users: display name, user name, status and last access; its actions activate
 * users and add them to or remove them from a group.
 */
public class ApplicationUserTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    public ApplicationUserTable() {
        this(0);
        addColumn(ApplicationUser.DISPLAY_NAME);
        addColumn(ApplicationUser.USERNAME);
        addColumn(ApplicationUser.USER_STATUS);
        addColumn(ApplicationUser.LAST_ACCESS_DATE);
    }

    /** A table of users without columns yet, showing the given number of rows a page. */
    protected ApplicationUserTable(int pageSize) {
        super(ApplicationUser.DEFINITION);
        if (pageSize > 0) {
            setPageSize(pageSize);
        }
        addDataAction(ApplicationUser.DEFINITION.createDataAction(ActivateUserAction.class));
        addDataAction(ComponentFactory.getInstance().createAddUsersToGroupAction());
        addDataAction(ComponentFactory.getInstance().createRemoveUsersFromGroupAction());
    }
}
