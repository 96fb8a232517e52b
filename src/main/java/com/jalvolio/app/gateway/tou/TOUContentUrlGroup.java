/*
 * Wraps the per-language content URL table in a form group: the constructor puts the table into
 * form-edit mode, and populateTable passes the group's current TermsOfUse to the table so it
 * rebuilds one row per enabled language.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

class TOUContentUrlGroup extends TableControlGroup
{
    TOUContentUrlGroup(BaseForm form) {
        super(form, MessageVSM.TERMS_OF_USE_URL_GROUP, new TOUContentUrlTable(), false);
        setTableEditMode(TableMode.FORM_EDIT);
    }
    
    @Override
    protected BaseTable createTable() {
        return new TOUContentUrlTable();
    }
    
    @Override
    protected void populateTable() {
        TermsOfUse term = (TermsOfUse)getObject();
        ((TOUContentUrlTable)getTable()).setTerm(term);
    }

}
