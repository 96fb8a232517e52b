/*
 * Table listing terms-of-use records, with the id, description, content type, start and end dates,
 * and the external and internal user enablement flags as columns.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.ui.table.BaseTable;

public class TermsOfUseTable extends BaseTable {

    /** Constructs a TermsOfUseTable */
    public TermsOfUseTable() {
        super(TermsOfUse.DEFINITION);
        addColumn(TermsOfUse.ID, true);
        addColumn(TermsOfUse.DESCRIPTION);
        addColumn(TermsOfUse.CONTENT_TYPE);
        addColumn(TermsOfUse.START_DATE);
        addColumn(TermsOfUse.END_DATE);
        addColumn(TermsOfUse.ENABLE_FOR_EXTERNAL_USER);
        addColumn(TermsOfUse.ENABLE_FOR_INTERNAL_USER);
    }
}
