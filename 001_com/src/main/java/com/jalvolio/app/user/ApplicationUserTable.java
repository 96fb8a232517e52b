package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.table.BaseTable;

/**
 * The table of users: display name, user name, status and last access.
 */
public class ApplicationUserTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    public ApplicationUserTable() {
        super(ApplicationUser.DEFINITION);
        addColumn(ApplicationUser.DISPLAY_NAME);
        addColumn(ApplicationUser.USERNAME);
        addColumn(ApplicationUser.USER_STATUS);
        addColumn(ApplicationUser.LAST_ACCESS_DATE);
    }

    /** A table of users without columns yet, showing the given number of rows a page. */
    protected ApplicationUserTable(int pageSize) {
        super(ApplicationUser.DEFINITION);
        setPageSize(pageSize);
    }
}
