package com.jalvolio.ui.table;

import java.util.EventListener;

import com.jalvolio.or.Persistent;

/**
 * Told what happens in a BaseTable.
 */
public interface BaseTableListener extends EventListener
{
    /** A row was activated (double click or hyperlink). */
    void actionPerformed(BaseTableEvent e);

    /** The table created a new object. */
    void newObjectCreated(Persistent object);

    /** The row selection changed. */
    void selectionChanged(BaseTableEvent e);

    /** The rows changed. */
    void tableChanged(BaseTableEvent e);

    /** The look of the table changed. */
    void tableStyleChanged(BaseTableEvent e);
}
