/*
 * Related-table tab listing a record's milestones. When the owning record is a closed or complete
 * project, the table's insert action is disabled so that no milestones can be added there.
 */
package com.jalvolio.app.pm.milestone;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;

public class RelatedMilestoneTab extends RelatedTableTab
{
    private static final long serialVersionUID = 1L;

    public RelatedMilestoneTab(Attribute attribute)
    {
        super(attribute, Milestone.NAME);
        setStateful(false);
    }

    @Override
    protected Component createRelatedContent(Persistent p)
    {
        // Lets the parent build the table, then adjusts its insert action. The cast expects the
        // parent to return a BaseTable, and other owner types get the table unchanged.
        BaseTable table = (BaseTable)super.createRelatedContent(p);
        if(p instanceof Project)
        {
            Project e = (Project)p;

            if (e != null && (e.isClosed() || e.isComplete()))
            {
                InsertAction action = table.getDataAction(InsertAction.class);
                action.setEnabled(false);
                action.setIsEnabled(false);
            }
        }
        return table;
    }
}
