/*
 * Popup chooser for industry codes that filters the listed codes by type. Codes of type "sic" are
 * shown when the control is labelled as the primary SIC, and codes of type "industry" are shown
 * otherwise.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.table.BaseTable;

public class SupplierPrimaryIndustruyCodesPopupListControl
        extends PopupListControl
{
    public SupplierPrimaryIndustruyCodesPopupListControl(Message label, boolean required,
            BusinessObjectDefinition<? extends Persistent> bod)
    {
        super(label, required, (BusinessObjectDefinition) bod);
    }

    @Override
    protected void initTable(BaseTable table)
    {
        Expression where = null;

        super.initTable(table);
        // The label is the only input that decides which kind of code the control offers.
        if (getLabel().equals(MessageVSM.PRIMARY_SIC))
        {
            where = IndustryCode.TYPE.isEqualTo("sic");
        }
        else
        {
            where = IndustryCode.TYPE.isEqualTo("industry");
        }

        // Runs after super.initTable so this filter replaces any condition already set on the
        // table's row-level security.
        table.getRowLevelSecurity().setWhere(where);
    }
}
