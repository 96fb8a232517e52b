package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;

import nextapp.echo2.app.Component;

/**
 * The change log of the form's object: the field tracking rows of its table and key, newest
 * first.
 */
public class TrackingTab extends RelatedTab
{
    private static final long serialVersionUID = 1L;

    public TrackingTab()
    {
        super(FieldTracking.DEFINITION, new Message("CHANGE_LOG"));
    }

    /** @return the table the change log is shown in */
    public TrackingTabFieldTrackingTable createChangeLogTable(BusinessObjectDefinition<? extends Persistent> definition)
    {
        return new TrackingTabFieldTrackingTable(FieldTracking.DEFINITION);
    }

    /**
     * @param commentsOnly only the comment rows (no field)
     * @return the query for the object's tracking rows
     */
    protected ObjectQuery<FieldTracking> createTrackingQuery(Persistent object, boolean commentsOnly)
    {
        String table = object.getDefinition().getTableMapping();
        Expression where = FieldTracking.TABLE.isEqualTo(table == null ? null : table.toUpperCase())
            .and(FieldTracking.KEY.isEqualTo(object.getId()));
        if (getForm() != null) {
            where = getForm().appendAdditionalWhereForTrackingTab(where);
        }
        if (commentsOnly) {
            where = where.and(FieldTracking.FIELD.isNull());
        }
        ObjectQuery<FieldTracking> query = FieldTracking.select();
        query.setWhere(where);
        query.orderBy(FieldTracking.DATE, SortDirection.DESCENDING);
        return query;
    }

    @Override
    protected Component createRelatedContent(Persistent object)
    {
        TrackingTabFieldTrackingTable table = createChangeLogTable(object.getDefinition());
        table.addColumns();
        table.search(createTrackingQuery(object, false));
        return table;
    }
}
