/*
 * Shows, in a tab, the savings related to a form's object. It narrows the base query to savings
 * whose task has record state 0, and it hides the table's insert action.
 */
package com.jalvolio.app.pm.saving;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;

public class RelatedSavingsTab extends RelatedTableTab {

    public RelatedSavingsTab(Attribute attribute) {
        super(attribute, Saving.CREATION_DATE);
        this.setStateful(false);
    }

    @Override
    protected Component createRelatedContent(Persistent object) {
        BaseTable table = (BaseTable) super.createRelatedContent(object);
        InsertAction insertAction = table.getDataAction(InsertAction.class);
        // The base content is cast to BaseTable, and the insert action, found by its class, is
        // hidden rather than removed.
        insertAction.setVisible(false);
        return table;
    }

    @Override
    protected ObjectQuery<? extends Persistent> getQuery(Persistent object) {
        ObjectQuery<? extends Persistent> query = super.getQuery(object);
        // Joined with and(), so the base filter on the related object still applies.
        query = query.and(Saving.task().recordState().isEqualTo(0));
        return query;
    }
}   //  end class RelatedSavingsTab
