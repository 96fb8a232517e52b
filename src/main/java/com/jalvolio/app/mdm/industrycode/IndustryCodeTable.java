package com.jalvolio.app.mdm.industrycode;

import com.jalvolio.app.mdm.hierarchy.HierarchyTable;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.BaseForm;

/**
 * The table for industry codes, which are represented as a hierarchy.
 */
public class IndustryCodeTable extends HierarchyTable {

    private static final Logger s_log = Logger.getLogger(IndustryCodeTable.class.getName());

    /**
     * Constructs the table.
     */
    public IndustryCodeTable() {

        super(IndustryCode.DEFINITION, null, "industry", "sic");

        addColumn(IndustryCode.TYPE);
    }

    @Override
    public void discontinue(Persistent object) {
        s_log.error("discontinue not supported");
    }

    @Override
    public void activate(Persistent object) {
        s_log.error("activate not supported");
    }

    @Override
    protected BaseForm createDefaultForm(Persistent object) {
        IndustryCode code     = (IndustryCode) object;
        boolean      isCreate = code.getId() == null;

        // Get the parent form.
        BaseForm frm = getParentForm();

        // When creating a code, use the type of the parent form's code.
        if (isCreate && (frm != null)) {
            IndustryCode parentCode = (IndustryCode) frm.getObject();
            code.setType(parentCode.getType());
        }
        // If still null, get from where clause
        if (code.getType() == null) {
            String industryCodeType = getIndustryCodeType();
            code.setType(industryCodeType);
        }

        return super.createDefaultForm(object);
    }

    /**
     * Helper method to get the industry code type using the where clause
     *
     * @return The industry code type
     */
    public String getIndustryCodeType() {
        // Get the type from the where clause of the row level security
        if (getRowLevelSecurity() != null) {
            // Reads only the right side of the filter expression, as set by TYPE.isEqualTo. Any
            // value other than "sic" or "industry" gives null.
            Expression where = getRowLevelSecurity().getWhere();
            if (where != null) {
                Object codeType = where.getRight();
                if (codeType.equals("sic")) {
                    return "sic";
                } else if (codeType.equals("industry")) {
                    return "industry";
                }
            }
        }
        return null;
    }

    @Override
    public void setSearchMode() {

        // Search mode offers no insert action.
        removeInsertAction();
        super.setSearchMode();
    }
}
