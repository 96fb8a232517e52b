package com.jalvolio.ui.form;

import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;

/**
 * A Utility class to refresh forms and their related tables
 */
public class FormUtil
{

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private FormUtil()
    {
    }

    /**
     * Finds all open forms that match the object passed in and refreshes them
     * 
     * @param object a persistent object that will be compared to open forms
     * 
     * @throws RMException
     */
    public static void updateForms(Persistent object)
        throws RMException
    {
        // Every open dialog whose form object equals the given object is refreshed, so a single
        // call can refresh several dialogs.
        for (FormDialog dialog : Application.getInstance().getOpenFormDialogs()) {
            if (ObjectUtil.equals(dialog.getForm().getObject(), object)) {
                BaseForm form = dialog.getForm();

                // Project forms have their own refresh that takes a flag, and it is always passed
                // false here.
                if (form instanceof ProjectForm) {
                    ((ProjectForm)form).doRefresh(false);
                } else {
                    form.doRefresh();

                }
            }
        }
    }

    /**
     * This method updates the RelatedTableTab and it's table if the attribute is
     * a Related Collection
     * 
     * @param object
     * @param attribute
     */
    public static void updateRelatedTabTable(Persistent object, Attribute attribute)
    {
        // A null object does nothing, so forms without an object are never matched.
        if (object == null) {
            return;
        }

        for (FormDialog dialog : Application.getInstance().getOpenFormDialogs()) {
            BaseForm form = dialog.getForm();

            if (ObjectUtil.equals(form.getObject(), object)) {
                BaseTab tab = form.getRelatedTab(attribute);

                // Only table tabs are refreshed. A missing tab, another kind of tab, or a table
                // tab without a table is left as it is.
                if (tab instanceof RelatedTableTab) {
                    BaseTable table = ((RelatedTableTab)tab).getTable();
                    if (table != null) {
                        table.refresh();
                    }
                }
            }
        }
    }

    /**
     * This method updates the RelatedTableTab and its contained table if the related tab
     * passed in matches
     * 
     * @param object
     * @param relatedTabClass
     */
    public static void updateRelatedTabTable(Persistent object, Class<? extends RelatedTab> relatedTabClass)
    {
        // Same as the attribute overload, but the tab is looked up by its class instead.
        if (object == null) {
            return;
        }

        for (FormDialog dialog : Application.getInstance().getOpenFormDialogs()) {
            BaseForm form = dialog.getForm();

            if (ObjectUtil.equals(form.getObject(), object)) {
                BaseTab tab = form.getRelatedTab(relatedTabClass);

                if (tab instanceof RelatedTableTab) {
                    BaseTable table = ((RelatedTableTab)tab).getTable();
                    if (table != null) {
                        table.refresh();
                    }
                }
            }
        }
    }

}
