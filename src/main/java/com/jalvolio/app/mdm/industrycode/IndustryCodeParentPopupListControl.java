package com.jalvolio.app.mdm.industrycode;

import com.jalvolio.app.mdm.hierarchy.HierarchyTable;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.table.BaseTable;

/**
 * A popup list form control that can be used to select a parent industry code.
 */
public class IndustryCodeParentPopupListControl extends PopupListControl {

    /**
     * Constructs a new IndustryCodeParentPopupListControl.
     * 
     * @param label
     *            The label.
     * @param required
     *            True if the control has to provide a value.
     * @param bod
     *            The BO definition associated with the control.
     */
    public IndustryCodeParentPopupListControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod) {

        // Raw cast so the wildcard definition fits the superclass constructor.
        super(label, required, (BusinessObjectDefinition) bod);
    }

    @Override
    public BaseTable getTable() {
        // The exclusion is set again on each call, so it follows whatever object the form holds
        // now. The form's object must be a Hierarchy.
        HierarchyTable table = (HierarchyTable) super.getTable();
        table.setExcludedHierarchy((Hierarchy) getForm().getObject());
        return table;
    }
}
