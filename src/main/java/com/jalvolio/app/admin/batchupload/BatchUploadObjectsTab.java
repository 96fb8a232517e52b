package com.jalvolio.app.admin.batchupload;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTableTab;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of a batch upload's form listing the objects the upload left in one of the given states
 * (e.g. mastered, duplicate). The states are read from the change log: a record of the object's
 * table and key whose field is {@link #FIELD}, whose old value is the upload's id and whose new
 * value is the state.
 */
public class BatchUploadObjectsTab extends RelatedTableTab {

    private static final long serialVersionUID = 1L;

    /** The change-log field under which an upload records the state it left an object in. */
    public static final String FIELD = "batch upload status";

    private final BatchUpload _batchUpload;
    private final List<String> _statuses;
    private final Message _label;
    private boolean _showDataActions = true;

    public BatchUploadObjectsTab(BusinessObjectDefinition<? extends Persistent> definition, BatchUpload batchUpload,
            List<String> statuses, Message label) {
        super(definition, label);
        _batchUpload = batchUpload;
        _statuses = new ArrayList<String>(statuses);
        _label = label;
    }

    /** Whether the table of the tab offers its data actions. */
    public void setShowDataActions(boolean showDataActions) {
        _showDataActions = showDataActions;
        if (getTable() != null) {
            getTable().setActionBarVisible(showDataActions);
        }
    }

    private List<Long> getKeys() {
        List<Long> keys = new ArrayList<Long>();
        List<FieldTracking> rows = FieldTracking.select().where(FieldTracking.TABLE.isEqualTo(getBusinessObjectDefinition().getTableMapping())
                .and(FieldTracking.FIELD.isEqualTo(FIELD))
                .and(FieldTracking.OLD_VALUE.isEqualTo(String.valueOf(_batchUpload.getId())))
                .and(FieldTracking.NEW_VALUE.isContainedIn(_statuses))).execute();
        for (FieldTracking row : rows) {
            Object key = row.getValue(FieldTracking.KEY, false);
            if (key != null && !keys.contains(Long.valueOf(key.toString()))) {
                keys.add(Long.valueOf(key.toString()));
            }
        }
        if (keys.isEmpty()) {
            keys.add(Long.valueOf(-1L));
        }
        return keys;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected ObjectQuery<? extends Persistent> getQuery(Persistent object) {
        ObjectQuery query = getBusinessObjectDefinition().select();
        return query.where(getBusinessObjectDefinition().getKeyAttribute().isContainedIn(getKeys()));
    }

    /** Shows the number of objects in the tab's label, e.g. "Mastered (3)". */
    public void displayCount(Persistent object) {
        List<Long> keys = getKeys();
        int count = keys.size() == 1 && keys.get(0).longValue() == -1L ? 0 : keys.size();
        setLabel(_label.append(" (" + count + ")"));
    }

    public com.jalvolio.ui.table.BaseTable createTable(Persistent object) {
        com.jalvolio.ui.table.BaseTable table = super.createTable(object);
        table.setActionBarVisible(_showDataActions);
        return table;
    }
}
