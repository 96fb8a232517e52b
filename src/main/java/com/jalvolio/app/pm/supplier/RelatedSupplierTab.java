/*
 * Supplies the Suppliers tab on a related form, choosing the supplier query by the kind of form
 * that owns the tab and always showing the rows in a TaskSupplierTable.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.app.mdm.request.RequestForm;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.task.TaskForm;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.BaseTable;

/**
 * @see TaskForm
 * @see Supplier#DEFINITION
 */
public class RelatedSupplierTab extends RelatedTableTab {
    private BaseForm _form;

    public RelatedSupplierTab(BaseForm form) {
        super(Supplier.DEFINITION, MessagePGM.SUPPLIERS);
        _form = form;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ObjectQuery<? extends Persistent> getQuery(Persistent object) {
        // The query is built from the owning form's object, not from the object argument. For a
        // project it finds suppliers through any of the project's tasks whose record state is 0,
        // made distinct so a supplier on several tasks appears once. For a task it finds that
        // task's suppliers, and for a request the distinct suppliers linked to it. Each query is
        // ordered by company name, and any other form leaves the query null.
        ObjectQuery<?> query = null;
        if (_form instanceof ProjectForm) {
            query = Supplier.select().
                        where(Supplier.supplierTasks().task().project().isEqualTo(_form.getObject())).
                        orderBy(Supplier.COMPANY_NAME);
            query = query.and(Supplier.supplierTasks().task().recordState().isEqualTo(0));
            query.setShowLogicalDeletes(true);
            query.setDistinct(true);
        } else if (_form instanceof TaskForm) {
            query = Supplier.select().
                        where(Supplier.supplierTasks().task().isEqualTo(_form.getObject())).
                        orderBy(Supplier.COMPANY_NAME);
            query.setShowLogicalDeletes(true);
        } else if (_form instanceof RequestForm) {
            query = Supplier.select().
                        where(Supplier.supplierRequest().request().isEqualTo(_form.getObject())).
                        orderBy(Supplier.COMPANY_NAME);
            query.setShowLogicalDeletes(true);
            query.setDistinct(true);
        }
        return (ObjectQuery<Persistent>) query;
    }

    @Override
    public BaseTable createTable(Persistent object) {
        return new TaskSupplierTable();
    }
}
