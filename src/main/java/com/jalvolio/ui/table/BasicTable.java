package com.jalvolio.ui.table;

/**
 * A table of plain values without a business object: no search, no queries, no actions.
 */
public class BasicTable extends BaseTable
{
    private static final long serialVersionUID = 1L;

    public BasicTable()
    {
        super();
        setSearchable(false);
        setQueriesVisible(false);
        setActionBarVisible(false);
        setPageSize(0);
        setPagingBarVisible(false);
    }
}
