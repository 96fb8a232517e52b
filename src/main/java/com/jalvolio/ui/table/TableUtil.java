package com.jalvolio.ui.table;

import java.util.ArrayList;
import java.util.List;

import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Window;

/**
 * Finds the tables shown in the application's window.
 */
public class TableUtil
{
    private TableUtil()
    {
    }

    /** @return every BaseTable shown in the application's window (dialogs included) */
    private static List<BaseTable> getTables()
    {
        List<BaseTable> tables = new ArrayList<BaseTable>();
        Application app = Application.getInstance();
        Window window = app == null ? null : app.getDefaultWindow();
        if (window != null) {
            collect(window, tables);
        }
        return tables;
    }

    private static void collect(Component c, List<BaseTable> tables)
    {
        if (c instanceof BaseTable) {
            tables.add((BaseTable)c);
        }
        for (Component child : c.getComponents()) {
            collect(child, tables);
        }
    }

    /**
     * Shows again the rows of every table listing objects of the object's type.
     */
    public static void updateTables(Persistent object)
    {
        for (BaseTable table : getTables()) {
            if (table.getBusinessObjectDefinition() != null
                && table.getBusinessObjectDefinition().getJavaClass().isInstance(object)) {
                table.refresh();
            }
        }
    }

    /**
     * @return the table from which the object's open form was opened, or null
     */
    public static BaseTable getTable(Persistent object)
    {
        for (BaseTable table : getTables()) {
            for (BaseForm form : table.getOpenForms()) {
                if (form.getObject() != null && form.getObject().equals(object)) {
                    return table;
                }
            }
        }
        return null;
    }
}
